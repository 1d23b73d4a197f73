/*
 * Reads Parcelable, Serializable and Parcelable-list arguments from a Bundle, using the
 * type-checked getters on Android 13 and above and the deprecated untyped getters with an
 * unchecked cast below it.
 */
package com.weltatia.superreservations.extensions

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * @return Parcelable from bundle by key.
 */
fun <T> Bundle.getParcelableArg(key: String, clazz: Class<T>): T? {
    // Below API 33 clazz is ignored and the cast is unchecked, so a value of another type only
    // fails where the caller uses it.
    return if (isAndroid13OrAbove()) {
        getParcelable(key, clazz)
    } else {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        getParcelable<Parcelable>(key) as T?
    }
}

/**
 * @return Serializable from bundle by key.
 */
fun <T : Serializable> Bundle.getSerializableArg(key: String, clazz: Class<T>): T? {
    return if (isAndroid13OrAbove()) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        getSerializable(key) as T
    }
}

/**
 * @return Parcelable ArrayList from bundle by key.
 */
fun <T> Bundle.getParcelableArrayListArg(key: String, clazz: Class<T>): List<T>? {
    return if (isAndroid13OrAbove()) {
        getParcelableArrayList(key, clazz)
    } else {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        getParcelableArrayList<Parcelable>(key) as List<T>?
    }
}
