/*
 * Text content for a snackbar that fades itself when the bar calls ContentViewCallback. Each
 * method first resets alpha to its start value, so the fade covers the full 0 to 1 range after the
 * given delay.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.ContentViewCallback

/**
 * Custom content view for custom snackbar, used by [LinkSnackbar]
 */
class LinkSnackbarContent @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet), ContentViewCallback {

    override fun animateContentIn(delay: Int, duration: Int) {
        alpha = 0f
        // Delay and duration arrive as Int milliseconds and are widened to Long for the animator.
        animate().alpha(1f).setDuration(duration.toLong()).apply {
            startDelay = delay.toLong()
        }.start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        alpha = 1f
        animate().alpha(0f).setDuration(duration.toLong()).apply {
            startDelay = delay.toLong()
        }.start()
    }
}
