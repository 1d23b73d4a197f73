/*
 * Holds a required category plus an optional country and type, both of which default to null.
 */
package com.weltatia.superreservations.request

data class Credential(val category: String, val country: Country? = null, val type: Type? = null)
