/*
 * Classifies an error body by its error value; a null body or a null error counts as neither
 * banned nor suspended.
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.ErrorBody

fun ErrorBody?.isBanned(): Boolean {
    return this?.error?.equals("banned") ?: false
}

fun ErrorBody?.isSuspended(): Boolean {
    return this?.error?.equals("suspended") ?: false
}

fun ErrorBody?.isBannedOrSuspended(): Boolean {
    return isBanned() || isSuspended()
}
