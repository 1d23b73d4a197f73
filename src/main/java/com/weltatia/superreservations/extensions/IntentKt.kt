/*
 * Reads typed extras from an Intent, calling the class-taking overloads when isAndroid13OrAbove()
 * is true and the older untyped ones otherwise. Each returns null when the key is absent.
 */
package com.weltatia.superreservations.extensions

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T> Intent.getParcelableExtraValue(
    key: String,
    clazz: Class<T>
): T? = if (isAndroid13OrAbove()) getParcelableExtra(key, clazz) else getParcelableExtra(key)

inline fun <reified T : Serializable> Intent.getSerializableExtraValue(
    key: String,
    clazz: Class<T>
): T? = if (isAndroid13OrAbove()) {
    getSerializableExtra(key, clazz)
} else {
    // On the untyped path, a value of another type yields null instead of a failed cast.
    getSerializableExtra(key)?.takeIf { it is T } as T?
}

inline fun <reified T : Parcelable> Intent.getParcelableArrayExtraValue(
    key: String,
    clazz: Class<T>
): Array<T>? = if (isAndroid13OrAbove()) getParcelableArrayExtra(key, clazz) else {
    getParcelableArrayExtra(key)?.filterIsInstance<T>()?.toTypedArray()
}
