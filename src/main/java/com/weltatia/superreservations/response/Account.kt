/*
 * Holds one nullable account id, with no serialisation annotations.
 */
package com.weltatia.superreservations.response

data class Account(
    val id: String?
)
