package com.weltatia.sp_reservations.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.weltatia.sp_reservations.R

@Suppress("FunctionName")
class LinkToast(
    context: Context
) : Toast(context) {

    companion object {

        /**
         * Create a Toast to show a success message to the user
         *
         * @param context Context
         * @param message Int
         * @param duration int
         */
        fun makeSuccessText(context: Context, message: Int, duration: Int, yOffset: Int = 0): Toast {
            // Resolves the string resource, then uses the CharSequence overload.
            return makeSuccessText(context, context.resources.getText(message), duration, yOffset)
        }

        /**
         * Create a Toast to show a success message to the user
         *
         * @param context Context
         * @param message CharSequence
         * @param duration int
         */
        fun makeSuccessText(context: Context, message: CharSequence, duration: Int, yOffset: Int = 0): Toast {
            // Success and failure toasts differ only in layout resource.
            return createToast(context, R.layout.toast_view_success, message, duration, yOffset)
        }

        /**
         * Create a Toast to show a error message to the user
         *
         * @param context Context
         * @param message Int
         * @param duration int
         */
        fun makeFailedText(context: Context, message: Int, duration: Int, yOffset: Int = 0): Toast {
            // Resolves the string resource, then uses the CharSequence overload.
            return makeFailedText(context, context.resources.getText(message), duration, yOffset)
        }

        /**
         * Create a Toast to show a error message to the user
         *
         * @param context Context
         * @param message CharSequence
         * @param duration int
         */
        fun makeFailedText(context: Context, message: CharSequence, duration: Int, yOffset: Int = 0): Toast {
            return createToast(context, R.layout.toast_view_failed, message, duration, yOffset)
        }

        /**
         * Create an instance of a custom Link toast
         *
         * @param context Context
         * @param layoutResId Int
         * @param message CharSequence
         * @param duration Int
         */
        private fun createToast(context: Context, @LayoutRes layoutResId: Int, message: CharSequence,
                                duration: Int, yOffset: Int = 0): Toast {
            // Inflated without a parent; the layout must contain a TextView with id toast_title or
            // the next line throws.
            val view = View.inflate(context, layoutResId, null)
            view.findViewById<TextView>(R.id.toast_title)!!.text = message
            return LinkToast(context).apply {
                this.view = view
                this.duration = duration
                // Only the vertical offset changes; the existing xOffset is kept, and yOffset is
                // measured up from the bottom edge.
                setGravity(Gravity.BOTTOM, this.xOffset, yOffset)
            }
        }
    }
}
