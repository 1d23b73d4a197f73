/*
 * Draws and measures a text range in a given Typeface, so layout and rendering agree. Bold or
 * italic that the old typeface had but the new one lacks is faked.
 */
package com.weltatia.sp_reservations.widget

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A span which changes the style of the span's segment of the text to a certain [Typeface]
 *
 */
class FontSpan(
    family: String,
    private val font: Typeface
) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, font)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, font)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = old?.style ?: 0

        // These are the style bits in the old typeface that tf lacks. For example, old BOLD_ITALIC
        // (3) and tf BOLD (1) give 2, so only italic is faked.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
