/*
 * Holds three required strings named back, face and front, with none allowed to be null.
 */
package com.weltatia.superreservations.response

data class Parts(
    val back: String,
    val face: String,
    val front: String
)
