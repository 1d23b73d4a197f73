/*
 * Builds ValueAnimators that pass each frame's value to a typed callback, and the caller still has
 * to start them. The float animator is also the base for a circular motion that reports points on
 * a circle.
 */
package com.jallelor.sdk.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.sqrt

object AnimatorFactory {

    fun createFloatAnimator(
        startValue: Float, endValue: Float, duration: Long,
        repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, onFloatUpdate: (Float) -> Unit
    ): ValueAnimator {
        val animator = ValueAnimator.ofFloat(startValue, endValue).setDuration(duration)
        // Only a positive count or ValueAnimator.INFINITE (-1) is applied. A count of 0 or any
        // other negative value leaves the animator with its default repeat settings, so it runs
        // once.
        if (repeatCount > 0 || repeatCount == ValueAnimator.INFINITE) {
            animator.repeatCount = repeatCount
            animator.repeatMode = repeatMode // RESTART/REVERSE
        }
        animator.addUpdateListener { invokeFloatCallback(onFloatUpdate, it) }
        return animator
    }

    fun createIntAnimator(
        startValue: Int, endValue: Int, duration: Long,
        repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, onIntUpdate: (Int) -> Unit
    ): ValueAnimator {
        val animator = ValueAnimator.ofInt(startValue, endValue).setDuration(duration)
        if (repeatCount > 0 || repeatCount == ValueAnimator.INFINITE) {
            animator.repeatCount = repeatCount
            animator.repeatMode = repeatMode
        }
        animator.addUpdateListener { invokeIntCallback(onIntUpdate, it) }
        return animator
    }

    fun createArgbAnimator(
        startColor: Int, endColor: Int, duration: Long,
        onValueUpdate: (Int) -> Unit
    ): ValueAnimator {
        val animator = ValueAnimator.ofArgb(startColor, endColor).setDuration(duration)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { invokeArgbCallback(onValueUpdate, it) }
        return animator
    }

    /**
     * Animates y from radius to -radius and back, in three passes (repeat 2, REVERSE), and sets x
     * = sqrt(r² - y²). The sign of x flips on each repeat, giving right half, left half, then
     * right half again. For radius 10 and y = 6, x is 8: the point is (8, 6) on the first pass and
     * (-8, 6) on the second.
     */
    fun createCircularAnimator(
        radius: Float, duration: Long, onValueUpdate: (PointF) -> Unit, onEnd: () -> Unit
    ): ValueAnimator {
        // The update callback and the repeat listener share this value; onAnimationRepeat flips it
        // so that each new pass mirrors x.
        var sign = 1f
        return createFloatAnimator(
            radius, radius * -1, duration,
            2, ValueAnimator.REVERSE
        ) { value ->
            val x = sqrt(radius * radius - value * value)
            onValueUpdate(PointF(x * sign, value))
        }.apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator?) {
                    sign *= -1f
                }

                // Android also calls onAnimationEnd after a cancel, so onEnd runs in that case
                // too.
                override fun onAnimationEnd(animation: Animator?) {
                    onEnd()
                }
            })
        }
    }

    private inline fun invokeFloatCallback(onFloatUpdate: (Float) -> Unit, it: ValueAnimator) =
        onFloatUpdate(it.animatedValue as Float)

    private inline fun invokeIntCallback(onIntUpdate: (Int) -> Unit, it: ValueAnimator) =
        onIntUpdate(it.animatedValue as Int)

    private inline fun invokeArgbCallback(onValueUpdate: (Int) -> Unit, it: ValueAnimator) =
        onValueUpdate(it.animatedValue as Int)

}
