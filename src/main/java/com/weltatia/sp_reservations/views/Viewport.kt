/*
 * Paints an opaque frame over its children and leaves a clear window in the middle; onLayout
 * places no children.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.weltatia.sp_reservations.R

class Viewport : ViewGroup {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * Children show their pressed state at once instead of after the tap delay.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * This runs after the children are drawn, so the four rectangles cover them. With width 1080
     * and height 1920, the window height is (1080 - 64) * 0.6 = 609, the bands above and below are
     * (1920 - 609) / 2 = 655, and the side bands are 64 wide. Because the remainder is odd, the
     * window ends up 610 tall.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        val horizontalPadding = 64
        val viewPortWidth = this.width - horizontalPadding
        val viewPortHeight: Int = (viewPortWidth * 0.6).toInt()
        val remainingHeight = this.height - viewPortHeight
        val topChunkHeight = (remainingHeight / 2)
        // Reusing the top height keeps the window vertically centred, and any odd leftover pixel
        // goes to the window.
        val bottomChunkHeight = topChunkHeight
        val paintForeground = Paint().apply {
            this.color = ContextCompat.getColor(context, R.color.ixrerex_background)
            this.style = Paint.Style.FILL
        }
        canvas.drawRect(
            Rect(
                0,
                0,
                this.width,
                topChunkHeight,
            ),
            paintForeground,
        )
        canvas.drawRect(
            Rect(
                0,
                topChunkHeight,
                horizontalPadding,
                this.height - bottomChunkHeight,
            ),
            paintForeground,
        )
        canvas.drawRect(
            Rect(
                this.width - horizontalPadding,
                topChunkHeight,
                this.width,
                this.height - bottomChunkHeight,
            ),
            paintForeground,
        )
        canvas.drawRect(
            Rect(
                0,
                this.height - bottomChunkHeight,
                this.width,
                this.height,
            ),
            paintForeground,
        )
    }
}
