/*
 * Carries an error body as five strings, with status held as text.
 */
package com.weltatia.superreservations.response

data class IxrerexErrorResponse (
    val detail: String,
    val instance: String,
    val status: String,
    val title: String,
    val type: String
)
