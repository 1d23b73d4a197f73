/*
 * TextureView that sizes itself to a requested width:height ratio inside the space its parent
 * offers. setAspectRatio stores the ratio and requests a new layout, and onMeasure then fits the
 * largest box with that ratio inside the measure spec sizes.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    /**
     * Zero in either field means no ratio is set, and onMeasure then uses the spec sizes
     * unchanged.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        // Zero is accepted and switches ratio fitting off; only negative values are rejected.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(widthSize, heightSize)
        } else {
            // Example with ratio 4:3 and a 1080x1920 spec: 1920*4/3 = 2560 exceeds 1080, so width
            // stays 1080 and height becomes 1080*3/4 = 810. Integer division truncates the
            // results.
            if (widthSize < heightSize * ratioWidth / ratioHeight) {
                setMeasuredDimension(widthSize, widthSize * ratioHeight / ratioWidth)
            } else {
                // Height is the limiting side here, so it is kept and width is derived from the
                // ratio.
                setMeasuredDimension(heightSize * ratioWidth / ratioHeight, heightSize)
            }
        }
    }
}
