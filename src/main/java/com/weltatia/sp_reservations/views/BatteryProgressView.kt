/*
 * Draws a battery gauge from a bitmap resource. The outline bitmap is decoded once at init and
 * again whenever the color resource changes. setProgress builds a second bitmap from the left part
 * of that outline, recolored with the fill color, and invalidates the view. onDraw stacks the two
 * at the origin, so the fill covers the outline up to the progress fraction.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.weltatia.sp_reservations.R

class BatteryProgressView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var paint: Paint
    private var backgroundBitmap: Bitmap? = null
    private var percentBitmap: Bitmap? = null

    /**
     * Only written by setProgress; drawing uses the bitmap built there, not this value.
     */
    var percent: Int = 100
    private val max: Int = 100

    /**
     * Changing the color only re-decodes the outline, so the new color appears after the next
     * setProgress call rebuilds the fill.
     */
    @ColorRes var batteryProgressColorResId: Int = R.color.neon_yellow
        set(colorId) {
            field = colorId
            setupBitmapPaint(context)
        }

    init {
        setupBitmapPaint(context)
    }

    private fun setupBitmapPaint(context: Context) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        backgroundBitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.ic_battery_outline
        )
    }

    /**
     * Progress 0 drops the fill bitmap so only the outline is drawn.
     */
    fun setProgress(progress: Int) {
        percent = progress

        if (progress != 0) {
            percentBitmap = makeFilledBitmap(
                backgroundBitmap!!,
                progress,
                ContextCompat.getColor(context, batteryProgressColorResId),
                ContextCompat.getColor(context, R.color.midnight)
            )
        } else {
            percentBitmap = null
        }

        invalidate()
    }

    private fun makeFilledBitmap(
        bit: Bitmap,
        filledPercents: Int,
        fillColor: Int,
        frameColor: Int
    ): Bitmap {

        val pixels: IntArray
        // Fill width is the matching fraction of the outline; for example, a 200 px outline at
        // progress 40 gives 200*40/100 = 80 px.
        val width = bit.width * filledPercents / max
        val height = bit.height
        val answer = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )

        pixels = IntArray(answer.height * answer.width)
        // Copies the leftmost width columns of the outline, row by row, into pixels.
        bit.getPixels(
            pixels,
            0,
            answer.width,
            0,
            0,
            answer.width,
            answer.height
        )
        answer.setPixels(pixels, 0, width, 0, 0, width, height)

        pixels.indices.forEach { index ->
            pixels[index] = pixels[index].let { pixel ->
                if (pixel == 0) {
                    pixel
                } else {
                    ColorUtils.blendARGB(
                        pixel,
                        fillColor,
                        if (pixel == frameColor) 0.3f else 1.0f
                    )
                }
            }
        }

        answer.setPixels(
            pixels,
            0,
            answer.width,
            0,
            0,
            answer.width,
            answer.height
        )
        return answer
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Clears the canvas first so the previous frame does not show through the transparent
        // pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        backgroundBitmap?.let { bgBmp ->
            canvas.drawBitmap(bgBmp, 0f, 0f, paint)
        }

        percentBitmap?.let { bm ->
            canvas.drawBitmap(bm, 0f, 0f, paint)
        }
    }
}
