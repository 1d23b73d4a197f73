/*
 * Holds an error description as five non-null strings, including status and title.
 */
package com.weltatia.superreservations.response.ixrerex

data class IxrerexAccountError(
    val detail: String,
    val instance: String,
    val status: String,
    val title: String,
    val type: String
)
