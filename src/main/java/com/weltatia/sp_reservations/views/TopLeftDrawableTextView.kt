/*
 * TextView that draws an optional drawable, taken from the topLeftDrawable attribute, beside its
 * text. On a single line it becomes an ordinary left compound drawable. On several lines it is
 * drawn by hand near the top, and the text is padded left by its width. All of this happens in
 * onDraw, after the text itself is drawn.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.weltatia.sp_reservations.R
import kotlin.math.abs

class TopLeftDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var topLeftDrawable: Drawable? = null

    init {
        // A resource id of 0 means the attribute is unset. The drawable then stays null and onDraw
        // adds nothing.
        val ta = context.theme.obtainStyledAttributes(attrs, intArrayOf(R.attr.topLeftDrawable), defStyleAttr, 0)
        val resourceId = ta.getResourceId(0, 0)
        ta.recycle()
        if (resourceId != 0) {
            topLeftDrawable = ContextCompat.getDrawable(context, resourceId)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        setTopLeftDrawable(canvas)
    }

    private fun setTopLeftDrawable(canvas: Canvas) {
        // Empty text skips the drawable entirely.
        if (TextUtils.isEmpty(text)) {
            return
        }

        topLeftDrawable?.let { drawable ->
            if (lineCount == 1) {
                // Here TextView positions the drawable itself, centered against the single line.
                setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                val drawableWidth = drawable.intrinsicWidth
                val drawableHeight = drawable.intrinsicHeight

                // Vertically center the drawable against the first line
                val spacing = abs(drawableHeight - lineHeight).div(2)
                // Example: a drawable 48 high with a line height of 60 gives spacing 6 and bounds
                // from 6 to 54. Because of abs, a drawable 72 high also gets spacing 6 and is
                // shifted down, not up.
                drawable.setBounds(0, spacing, drawableWidth, drawableHeight + spacing)

                canvas.save()
                drawable.draw(canvas)
                // This replaces any padding from XML, setting the top, right and bottom to 0. It
                // runs after super.onDraw, so the text moves over only on a later draw.
                setPadding(drawableWidth + compoundDrawablePadding, 0, 0, 0)
                canvas.restore()
            }
        }
    }
}
