/*
 * Wraps one value of any type, null unless given.
 */
package com.weltatia.superreservations.response

data class ImuData(
    val any: Any? = null
)
