/*
 * Pairs a predefined type name with its list of string values.
 */
package com.weltatia.superreservations.request

data class Type(
        val predefinedType: String,
        val values: List<String>
)
