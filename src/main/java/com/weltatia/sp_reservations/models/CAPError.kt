/*
 * Holds an error message and code, plus a required customer agreement packet that stays mutable.
 */
package com.weltatia.sp_reservations.models

data class CAPError(
    val errorMessage: String,
    val errorCode: String,
    var requiredCustomerAgreementPacket: String,
)
