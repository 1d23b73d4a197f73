/*
 * Builds custom snackbars whose content is an inflated TextView with a tinted background.
 * makeSuccess adds a check icon on a near-white tint, and makeWarning uses a light yellow tint.
 * Both go through createView and then createSnackbar. That step wraps the text in a bar shown for
 * 5000 ms, slides it for top gravity and fades it otherwise, applies gravity and margin, and makes
 * the bar's own background transparent so only the tinted text shows. The view passed in must have
 * a ViewGroup parent, because inflation and the bar both use view.parent.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.weltatia.sp_reservations.R

/**
 * Parameters go straight to BaseTransientBottomBar. Instances are made only through the
 * companion's factory functions.
 */
class LinkSnackbar(
    context: Context,
    parent: ViewGroup,
    content: View,
    contentViewCallback: ContentViewCallback
) : BaseTransientBottomBar<LinkSnackbar>(context, parent, content, contentViewCallback) {

    companion object {
        /**
         * Inflates into parent.parent only to get matching layout params, without attaching. The
         * cast requires the layout root to be a TextView, or it throws ClassCastException.
         */
        @Suppress("LongParameterList")
        private fun createView(
            context: Context,
            parent: View,
            text: String,
            gravity: Int,
            margin: Int,
            @ColorRes backgroundTint: Int
        ) = LayoutInflater.from(context)
            .inflate(
                R.layout.view_link_snackbar,
                parent.parent as ViewGroup,
                false
            )
            .let { it as TextView }
            .apply {
                // Tints the layout's own background drawable with the given color resource and
                // assigns it back.
                this.background = background.apply {
                    setTint(ContextCompat.getColor(context, backgroundTint))
                }
                this.text = text
            }

        /**
         * The layout params class is chosen from the parent's type, and the cast throws if the bar
         * view's params are of another class. The params object is changed in place on the view.
         */
        private fun applyLayoutParams(
            view: View,
            parent: ViewGroup,
            gravity: Int,
            margin: Int
        ): ViewGroup.MarginLayoutParams {
            val params = when (parent) {
                is FrameLayout -> {
                    (view.layoutParams as FrameLayout.LayoutParams).apply {
                        this.gravity = gravity
                    }
                }

                is CoordinatorLayout -> (view.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    this.gravity = gravity
                }

                else -> { // Assuming LinearLayout is the fallback case
                    (view.layoutParams as LinearLayout.LayoutParams).apply {
                        this.gravity = gravity
                    }
                }
            }
            // Only exact TOP or BOTTOM get a margin, e.g. TOP with 16 sets topMargin to 16.
            // Combined values such as TOP or CENTER_HORIZONTAL match neither, so no margin is set.
            when (gravity) {
                Gravity.TOP -> params.topMargin = margin
                Gravity.BOTTOM -> params.bottomMargin = margin
            }
            return params
        }

        @Suppress("LongParameterList")
        fun makeSuccess(
            context: Context,
            view: View,
            text: String,
            gravity: Int = Gravity.TOP,
            margin: Int = 0
        ): LinkSnackbar {
            // The check icon goes at the start (left) with its intrinsic bounds. The return inside
            // apply returns from makeSuccess itself.
            createView(context, view, text, gravity, margin, R.color.almost_white).apply {
                this.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_circle_check,
                    0,
                    0,
                    0
                )
                return createSnackbar(context, view, this, gravity, margin)
            }
        }

        /**
         * Takes a ViewGroup but, like makeSuccess, attaches to that view's parent, not to the
         * view.
         */
        @Suppress("LongParameterList")
        fun makeWarning(
            context: Context,
            view: ViewGroup,
            text: String,
            gravity: Int = Gravity.TOP,
            margin: Int = 0
        ): LinkSnackbar {
            val snackbarView = createView(
                context,
                view,
                text,
                gravity,
                margin,
                R.color.light_yellow,
            )
            return createSnackbar(context, view, snackbarView, gravity, margin)
        }

        @Suppress("LongParameterList")
        private fun createSnackbar(
            context: Context,
            view: View,
            snackbarView: View,
            gravity: Int,
            margin: Int
        ): LinkSnackbar {
            // The bar is hosted in view.parent, so a view without a ViewGroup parent fails the
            // cast here.
            return LinkSnackbar(
                context,
                view.parent as ViewGroup,
                snackbarView,
                object : ContentViewCallback {
                    // We need animations in our custom view
                    override fun animateContentIn(delay: Int, duration: Int) {}
                    // Both callbacks are empty, so the content does no animation of its own beyond
                    // what the bar does.
                    override fun animateContentOut(delay: Int, duration: Int) {}
                }
            ).setDuration(5000)
                .setAnimationMode(if (gravity == Gravity.TOP) ANIMATION_MODE_SLIDE else ANIMATION_MODE_FADE)
                .apply {
                    // Receives the same parent and gravity used to pick the animation, so
                    // placement and animation agree.
                    applyLayoutParams(this.view, view.parent as ViewGroup, gravity, margin)
                    this.view.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        )
                    )
                }
        }
    }
}
