/*
 * Pairs a Boolean outcome with a message that may be null.
 */
package com.weltatia.sp_reservations.fragments.join.code

data class ResendCodeResult(
    val result: Boolean,
    val message: String?
)
