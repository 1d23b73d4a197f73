/*
 * Holds short code fields as nullable properties, with a numeric id and no Gson names.
 */
package com.weltatia.superreservations.response

data class Shortcode(

    val country: String? = null,

    val created: String? = null,

    val modified: String? = null,

    val id: Int? = null,

    val shortcode: String? = null,

    val url: String? = null,

    val uricode: String? = null,

    val vehicle: String? = null
)
