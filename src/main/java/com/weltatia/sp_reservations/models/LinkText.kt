/*
 * Holds link text and a tag; index is mutable and starts at -1.
 */
package com.weltatia.sp_reservations.models

data class LinkText(val text: String, val tag: String, var index: Int = -1)
