package com.weltatia.sp_reservations.utils.bitmap

import android.graphics.Bitmap
import android.media.Image

/**
 * Turns camera frames into bitmaps for the scan screen's blurred snapshot.
 */
interface BitmapProcessor {

    /**
     * Converts a YUV_420_888 camera frame. Returns null when the frame cannot be decoded.
     */
    fun imageToBitmap(image: Image): Bitmap?

    /**
     * Camera frames arrive in landscape; a landscape bitmap is turned a quarter turn clockwise to
     * portrait. A null bitmap gives null.
     */
    fun checkOrientation(bitmap: Bitmap?): Bitmap?

    /**
     * Scales the bitmap by scale, then blurs it with a box of the given radius in pixels. A radius
     * below 1 gives null.
     */
    fun fastBlur(bitmap: Bitmap, scale: Float, radius: Int): Bitmap?
}
