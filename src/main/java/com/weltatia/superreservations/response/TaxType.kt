/*
 * Lists two tax kinds, each paired with its lowercase string form.
 */
package com.weltatia.superreservations.response

enum class TaxType(val type: String) {

    INCLUSIVE("inclusive"),

    EXCLUSIVE("exclusive");
}
