/*
 * Groups a locale with success and error URLs, all three required strings.
 */
package com.weltatia.superreservations.request

data class Web(
    val errorUrl: String,
    val locale: String,
    val successUrl: String
)
