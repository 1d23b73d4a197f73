/*
 * Pairs a predefined type string with a list of string values.
 */
package com.weltatia.superreservations.request

data class Country(
    val predefinedType: String,
    val values: List<String>
)
