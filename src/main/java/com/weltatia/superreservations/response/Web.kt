/*
 * Holds an href together with separate success and error URL strings.
 */
package com.weltatia.superreservations.response

data class Web(
    val errorUrl: String,
    val href: String,
    val successUrl: String
)
