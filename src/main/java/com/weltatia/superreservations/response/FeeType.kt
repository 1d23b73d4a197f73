/*
 * Pairs each fee kind with the lowercase string that names it.
 */
package com.weltatia.superreservations.response

enum class FeeType(val type: String) {
    FIXED("fixed"),
    PERCENTAGE("percentage")
}
