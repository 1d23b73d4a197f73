/*
 * Shows one self-check row with a title, a progress indicator and a done icon.
 * startProgressAnimations shows the progress indicator, then after animationTime milliseconds
 * swaps it for the done icon and notifies animationEndListener. showProgress and showDoneView set
 * either state at once.
 */
package com.weltatia.sp_reservations.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.weltatia.sp_reservations.databinding.ViewSelfCheckItemBinding

class SelfCheckItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so the title and both indicators exist
     * before any setter or animation runs.
     */
    var viewBinding = ViewSelfCheckItemBinding.inflate(LayoutInflater.from(context), this, true)

    var itemTitle: String = ""
        set(value) {
            field = value
            viewBinding.tvTitleSelfCheck.text = value
        }
    /**
     * Delay in milliseconds passed to postDelayed; at 0 the swap is still posted rather than run
     * inline.
     */
    var animationTime = 0L
    var animationEndListener: ItemAnimationEndListener? = null

    fun startProgressAnimations() {
        viewBinding.selfCheckProgress.isVisible = true
        viewBinding.selfCheckProgress.postDelayed({
            // Invisible rather than gone keeps the indicator's space in the layout.
            viewBinding.selfCheckProgress.isInvisible = true
            viewBinding.ivSelfCheckDone.isVisible = true
            animationEndListener?.animationEnd(this)
        }, animationTime)
    }

    fun showProgress() {
        viewBinding.selfCheckProgress.isVisible = true
        viewBinding.ivSelfCheckDone.isVisible = false
    }

    fun showDoneView() {
        viewBinding.selfCheckProgress.isVisible = false
        viewBinding.ivSelfCheckDone.isVisible = true
    }

    fun interface ItemAnimationEndListener {
        fun animationEnd(item: ViewGroup)
    }
}
