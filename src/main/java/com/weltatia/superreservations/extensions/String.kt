/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm (SHA-256 through sha256) into
 * lowercase hex, two digits per byte.
 */
package com.weltatia.superreservations.extensions

import java.security.MessageDigest

internal fun String.sha256(): String {
    return hashString("SHA-256")
}

internal fun String.hashString(algorithm: String): String {
    return MessageDigest.getInstance(algorithm)
        .digest(this.toByteArray())
        .fold("") { str, it ->
            str + "%02x".format(it)
        }
}
