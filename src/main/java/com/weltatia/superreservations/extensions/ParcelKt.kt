/*
 * Reads lists and Parcelables with the given class's loader, passing the class itself only when
 * isAndroid13OrAbove() is true.
 */
package com.weltatia.superreservations.extensions

import android.os.Parcel

fun <T> Parcel.readList(
    outVal: MutableList<T>,
    clazz: Class<T>
) = if (isAndroid13OrAbove()) {
    readList(outVal, clazz.classLoader, clazz)
} else {
    readList(outVal, clazz.classLoader)
}

fun <T> Parcel.readParcelable(clazz: Class<T>): T? =
    if (isAndroid13OrAbove()) readParcelable(
        clazz.classLoader,
        clazz
    ) else readParcelable(clazz.classLoader)
