/*
 * Builds alert dialogs and toasts from a fragment, and does nothing, returning null where a value
 * is expected, when the fragment has no context or activity. Each showAlert overload inflates the
 * same custom layout, fills its title and message views and sets it as the builder's view. They
 * differ in whether text comes as resource ids or strings and whether the dialog is shown or
 * handed back. -1 marks a resource id parameter as not given.
 */
package com.weltatia.sp_reservations.utils

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.weltatia.sp_reservations.R

/**
 * Shows the dialog itself and returns nothing, and is the only overload with a separate
 * negative-button listener. Example: showAlert(message = R.string.x) gives no title change, an OK
 * button that dismisses, and no negative button.
 */
fun Fragment.showAlert(
        title: Int = -1,
        message: Int,
        positiveButton: Int = -1,
        negativeButton: Int = -1,
        dialogListener: DialogInterface.OnClickListener? = null,
        negativeDialogListener: DialogInterface.OnClickListener? = null,
        isCancelable: Boolean = true) {
    context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val view = View.inflate(it, R.layout.layout_link_alert, null)
        // With title -1 the title view is left as the layout defines it.
        if (title != -1) {
            view.findViewById<TextView>(R.id.dialog_title)!!.apply {
                setText(title)
                visibility = View.VISIBLE
            }
        }
        view.findViewById<TextView>(R.id.dialog_message)!!.setText(message)
        // Without a listener the positive button still appears and only dismisses; its label falls
        // back to the platform OK string when positiveButton is -1.
        if (dialogListener != null)
            builder.setPositiveButton(
                if (positiveButton == -1) android.R.string.ok else positiveButton,
                dialogListener)
        else builder.setPositiveButton(if (positiveButton == -1) android.R.string.ok else positiveButton) { dialog, _ -> dialog.dismiss() }
        // A negative button is added only when a label id is given; a negative listener without a
        // label is ignored.
        if (negativeButton != -1)
            if (negativeDialogListener != null)
                builder.setNegativeButton(negativeButton, negativeDialogListener)
            else builder.setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
        builder.setView(view)
        builder.create()
        builder.show()
    }
}

/**
 * Builds but does not show the dialog, so the caller must call show() on the result. The title
 * view is always made visible here.
 */
fun Fragment.showAlert(
        title: String,
        message: String,
        positiveButton: Int = -1,
        negativeButton: Int = -1,
        dialogListener: DialogInterface.OnClickListener? = null,
        isCancelable: Boolean = true): AlertDialog? {
    context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val view = View.inflate(it, R.layout.layout_link_alert, null)
        view.findViewById<TextView>(R.id.dialog_title)!!.apply {
            setText(title)
            visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.dialog_message)!!.setText(message)
        if (dialogListener != null)
            builder.setPositiveButton(
                if (positiveButton == -1) android.R.string.ok else positiveButton,
                dialogListener)
        else builder.setPositiveButton(if (positiveButton == -1) android.R.string.ok else positiveButton) { dialog, _ -> dialog.dismiss() }
        if (negativeButton != -1)
            // No negative listener parameter exists here, so this button can only dismiss.
            builder.setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
        builder.setView(view)
        return builder.create()
    }
    return null
}

/**
 * Takes an optional title resource id with a string message; like the string overload it returns
 * the unshown dialog or null.
 */
fun Fragment.showAlert(
        title: Int = -1,
        message: String,
        positiveButton: Int = -1,
        negativeButton: Int = -1,
        dialogListener: DialogInterface.OnClickListener? = null,
        isCancelable: Boolean = true) : AlertDialog? {
    context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val view = View.inflate(it, R.layout.layout_link_alert, null)
        if (title != -1) {
            view.findViewById<TextView>(R.id.dialog_title)!!.apply {
                setText(title)
                visibility = View.VISIBLE
            }
        }
        view.findViewById<TextView>(R.id.dialog_message)!!.setText(message)
        if (dialogListener != null)
            builder.setPositiveButton(
                if (positiveButton == -1) android.R.string.ok else positiveButton,
                dialogListener)
        else builder.setPositiveButton(if (positiveButton == -1) android.R.string.ok else positiveButton) { dialog, _ -> dialog.dismiss() }
        if (negativeButton != -1)
            builder.setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
        builder.setView(view)
        return builder.create()
    }
    return null
}

/**
 * Each toast helper forwards to the activity extension of the same name and is skipped when the
 * fragment has no activity.
 */
fun Fragment.showToastLong(
        message: String?) {
    activity?.showToastLong(message)
}

fun Fragment.showToastLong(
        message: Int,
        yOffset: Int = 0) {
    activity?.showToastLong(message, yOffset)
}


fun Fragment.showToastShort(
        message: String) {
    activity?.showToastShort(message)
}

fun Fragment.showToastShort(
        message: Int,
        yOffset: Int = 0) {
    activity?.showToastShort(message, yOffset)
}
