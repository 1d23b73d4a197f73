/*
 * Holds one nullable token, with no serialisation annotations.
 */
package com.weltatia.superreservations.response

data class Sdk(
    val token: String?
)
