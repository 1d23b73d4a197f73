/*
 * Reports whether the device runs API level 33 (Tiramisu) or newer.
 */
package com.weltatia.superreservations.extensions

import android.os.Build

fun isAndroid13OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
