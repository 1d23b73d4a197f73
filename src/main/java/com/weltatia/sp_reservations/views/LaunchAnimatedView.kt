/*
 * Shows a launch splash layout and then clears it in stages: removeWithAnimation plays the logo
 * animation, and on Android 13 or above the brand icon animation with it. When the logo animation
 * ends, the logo is hidden and finish starts the circle reveal. Only the logo animation's end
 * drives the reveal; the brand icon's end just hides that icon. The brand icon is hidden at
 * construction on older versions, so it never appears there.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.isGone
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ViewLaunchAnimatedBinding
import com.weltatia.superreservations.extensions.isAndroid13OrAbove

class LaunchAnimatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this
     * FrameLayout right away.
     */
    private val viewBinding =
        ViewLaunchAnimatedBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Matches the version check in removeWithAnimation: below Android 13 the brand icon is
        // neither shown nor animated.
        if (!isAndroid13OrAbove()) {
            viewBinding.ivBrandIcon.isGone = true
        }
    }

    fun removeWithAnimation() {
        val splashImageAnimation =
            AnimationUtils.loadAnimation(context, R.anim.anim_splash_logo).apply {
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        // This is the only path to finish, so the circle reveal waits for the logo
                        // animation alone, however long the brand animation runs.
                        override fun onAnimationEnd(animation: Animation?) {
                            viewBinding.ivLogo.isGone = true
                            finish()
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    }
                )
            }
        val splashBrandImageAnimation =
            AnimationUtils.loadAnimation(context, R.anim.anim_splash_brand).apply {
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            viewBinding.ivBrandIcon.isGone = true
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    }
                )
            }
        if (isAndroid13OrAbove()) {
            viewBinding.ivBrandIcon.startAnimation(splashBrandImageAnimation)
        }
        viewBinding.ivLogo.startAnimation(splashImageAnimation)
    }

    /**
     * The listener is set before startAnimation so its end callback is received. It clears itself
     * once the reveal ends.
     */
    private fun finish() {
        viewBinding.viewCircleReveal.apply {
            animationListener = object : CircleRevealView.AnimationListener {
                override fun onAnimationEnd() {
                    animationListener = null
                }
            }
            startAnimation()
        }
    }
}
