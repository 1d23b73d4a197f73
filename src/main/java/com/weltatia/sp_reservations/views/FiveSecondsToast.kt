/*
 * Shows a short message in a small view added straight to the activity's window through
 * WindowManager. The view fades in when attached, and five seconds after it is added it fades out
 * and removes itself. The companion keeps a weak reference to the current toast. Each show* call
 * goes through createToast, which drops the previous toast, builds a new view and stores it. It
 * then styles the title (background, optional start icon) and calls show, which sets the text and
 * window layout params. Removal runs through removeSelf (animated) or remove (immediate), and both
 * clear the shared reference only while it still points at that instance.
 */
package com.weltatia.sp_reservations.views

import android.animation.Animator
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ToastViewSuccessBinding
import java.lang.ref.WeakReference

class FiveSecondsToast(context: Context) : ConstraintLayout(context) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child. It is set to
     * null on detach, after which title returns null and any later styling of the title does
     * nothing.
     */
    private var viewBinding: ToastViewSuccessBinding? =
        ToastViewSuccessBinding.inflate(LayoutInflater.from(context), this, true)

    val title: TextView?
        get() = viewBinding?.toastTitle

    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Posted with a delay in show and cancelled in remove, so a toast removed early does not run
     * its fade-out removal a second time.
     */
    private val removeToastCallback = Runnable {
        removeSelf()
    }

    companion object {
        /**
         * Weak, so this static holder alone does not keep the view, or the Context it was built
         * with, alive.
         */
        private var toast: WeakReference<FiveSecondsToast>? = null
        /**
         * Milliseconds from adding the view to starting the fade-out. With the 500 ms fades, a
         * toast stays visible for about 5.5 s.
         */
        const val SHOWING_DURATION = 5000L

        fun showSuccess(context: Context, message: String, yOffset: Int = 0) {
            createToast(context)
            toast?.get()?.show(message, yOffset)
        }

        fun showSuccess(context: Context, @StringRes message: Int, yOffset: Int = 0) {
            val msg = context.resources.getString(message)
            showSuccess(context, msg, yOffset)
        }

        fun showSuccessWithIcon(context: Context, message: String, yOffset: Int = 0) {
            showToastWithIcon(context, message, yOffset, R.drawable.ic_circle_check)
        }

        fun showSuccessWithIconAtTop(context: Context, message: String, yOffset: Int = 0) {
            showToastWithIcon(context, message, yOffset, R.drawable.ic_circle_check,  Gravity.TOP)
        }

        fun showFailedAtTop(context: Context, message: String, yOffset: Int = 0) {
            showFailed(context, message, yOffset, Gravity.TOP)
        }

        /**
         * The failed background is set on the title before show, so it is already in place when
         * the view is added.
         */
        fun showFailed(
            context: Context,
            message: String,
            yOffset: Int = 0,
            gravity : Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ) {
            createToast(context)
            toast?.get()?.apply {
                title?.setBackgroundResource(R.drawable.toast_background_failed)
                show(message, yOffset, gravity)
            }
        }

        fun showFailed(
            context: Context,
            @StringRes message: Int,
            yOffset: Int = 0,
            gravity : Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ) {
            val msg = context.resources.getString(message)
            showFailed(context, msg,yOffset, gravity)
        }

        fun showWarning(context: Context, message: String, yOffset: Int = 0) {
            createToast(context)
            toast?.get()?.apply {
                title?.setBackgroundResource(R.drawable.toast_background_warning)
                show(message, yOffset)
            }
        }

        fun showWarning(context: Context, @StringRes message: Int, yOffset: Int = 0) {
            val msg = context.resources.getString(message)
            showWarning(context, msg, yOffset)
        }

        /**
         * The warning background is set after showToastWithIcon has already added the view, so it
         * restyles a toast that is already showing.
         */
        fun showWarningWithIcon(context: Context, message: String, yOffset: Int, @DrawableRes icon : Int) {
            showToastWithIcon(context, message, yOffset, icon)
            toast?.get()?.apply {
                title?.setBackgroundResource(R.drawable.toast_background_warning)
            }
        }

        fun showErrorWithIconAtTop(context: Context, message: String, yOffset: Int) {
            showToastWithIcon(context, message, yOffset, R.drawable.ic_error_red, Gravity.TOP)
            toast?.get()?.apply {
                title?.setBackgroundResource(R.drawable.toast_background_failed)
            }
        }


        /**
         * Puts the icon at the title's start, with padding from R.dimen.offset16. The gravity
         * defaults to bottom-center.
         */
        private fun showToastWithIcon(
            context: Context,
            message: String,
            yOffset: Int,
            @DrawableRes icon : Int,
            gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ) {

            createToast(context)
            // The weak reference is read again at each step; if it has been cleared, nothing is
            // styled or shown.
            toast?.get()?.apply {
                title?.apply {
                    setCompoundDrawablesWithIntrinsicBounds(icon,0,0, 0)
                    compoundDrawablePadding =
                        context.resources.getDimensionPixelSize(R.dimen.offset16)
                }
            }
            toast?.get()?.show(message, yOffset, gravity)
        }

        // Only one toast is shown at a time; the previous one is removed first.
        private fun createToast(context: Context) {
            toast?.get()?.remove()

            toast = WeakReference(FiveSecondsToast(context))
        }
    }

    /**
     * Releases the binding when the window drops the view. From then on, title is null.
     */
    override fun onDetachedFromWindow() {
        viewBinding = null
        super.onDetachedFromWindow()
    }


    /**
     * Starts each attachment fully transparent, then fades to opaque over 500 ms.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        alpha = 0f
        playAlphaAnimation(1f)
    }

    private fun show(
        message: String,
        yOffset: Int = 0,
        gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    ) {
        title?.text = message
        // WRAP_CONTENT in both directions. FLAG_NOT_FOCUSABLE leaves key input with the activity
        // window, and the transparent format keeps pixels outside the drawn background
        // see-through.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT)

        params.gravity = gravity
        // The offset is in pixels away from the gravity edge. With BOTTOM, 100 moves the toast 100
        // px up; with TOP, 100 px down.
        params.y = yOffset

        // Only attach while the hosting activity still has a live window.
        if (context is AppCompatActivity && (context as AppCompatActivity).isFinishing.not())
            // If the context is not an AppCompatActivity, is finishing, or has no window token,
            // the view is never added and no removal is scheduled. The companion still refers to
            // it until the next createToast.
            if ((context as AppCompatActivity).window.attributes.token != null) {
                windowManager.addView(this, params)
                // The timer starts when the view is added, not when the fade-in ends.
                postDelayed(removeToastCallback, SHOWING_DURATION)
            }
    }

    /**
     * Fades out over 500 ms and then detaches. If a newer toast has replaced this one in the
     * meantime, the check below leaves the newer reference untouched.
     */
    private fun removeSelf() {
        playAlphaAnimation(0f) {
            alpha = 0f
            remove()

            if (toast?.get() === this) toast = null
        }
    }

    /**
     * Removes at once, without a fade; createToast uses it for the previous toast. removeView is
     * called only while attached, because WindowManager throws for a view it does not hold.
     */
    private fun remove() {
        if (isAttachedToWindow) {
            removeCallbacks(removeToastCallback)
            windowManager.removeView(this@FiveSecondsToast)
        }
        if (toast?.get() === this) {
            toast?.clear()
            toast = null
        }
    }

    /**
     * endAction runs from onAnimationEnd, so the follow-up work happens only after the alpha
     * change has played out.
     */
    private fun playAlphaAnimation(toAlpha: Float, endAction: (() -> Unit)? = null) {
        this@FiveSecondsToast
                .animate()
                .alpha(toAlpha)
                .setDuration(500)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        endAction?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
    }
}
