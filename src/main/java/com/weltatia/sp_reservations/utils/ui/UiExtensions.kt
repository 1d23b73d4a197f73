package com.weltatia.sp_reservations.utils.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * Converts an amount in minor units of currency to major units: 1250 becomes 12.5.
 */
fun Int.toPrice(): Float = this / 100f

/**
 * Draws the drawable resource at its intrinsic size. Throws if the resource cannot be loaded.
 */
fun @receiver:DrawableRes Int.toBitmap(context: Context): Bitmap =
    requireNotNull(ContextCompat.getDrawable(context, this)).toBitmap()

/**
 * Hides every view, taking them out of the layout.
 */
fun Array<View>.collapseViews() {
    forEach { it.visibility = View.GONE }
}

fun Array<View>.expandViews() {
    forEach { it.visibility = View.VISIBLE }
}
