/*
 * Gives fragments shortcuts that forward toasts and finish to the host activity, and builds alert
 * dialogs from one shared custom layout with a title view and a message view. Each helper first
 * reads the fragment's activity or context and does nothing, or returns null, when that is
 * missing. The dialog builders differ in whether they show the dialog or return it unshown, and in
 * whether text comes as resource IDs or strings. Throughout, -1 marks a resource ID that was not
 * given.
 */
package com.weltatia.sp_reservations.extensions

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.weltatia.sp_reservations.databinding.LayoutLinkAlertBinding

/**
 * Forwards to the activity extension; nothing happens when the fragment has no activity.
 */
fun Fragment.showToastLong(message: String?) {
    activity?.showToastLong(message)
}

/**
 * yOffset is passed through unchanged and defaults to 0.
 */
fun Fragment.showToastLong(@StringRes message: Int, yOffset: Int = 0) {
    activity?.showToastLong(message, yOffset)
}

fun Fragment.showToastShort(message: String) {
    activity?.showToastShort(message)
}

fun Fragment.showToastShort(@StringRes message: Int, yOffset: Int = 0) {
    activity?.showToastShort(message, yOffset)
}


/**
 * Builds and shows the dialog in one call. A positive button is always added: it reads the
 * platform OK string unless positiveButton is given, and it only dismisses when no listener is
 * supplied. A negative button appears only when its label ID is set.
 */
fun Fragment.showAlert(
    @StringRes title: Int = -1,
    @StringRes message: Int,
    @StringRes positiveButton: Int = -1,
    @StringRes negativeButton: Int = -1,
    dialogListener: DialogInterface.OnClickListener? = null,
    negativeDialogListener: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true
) {
    context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        // Inflating from the builder's context gives the custom layout the dialog's theme.
        val binding = LayoutLinkAlertBinding.inflate(LayoutInflater.from(builder.context))
        // The title view is only filled and made visible when a title ID is given, so title = -1
        // leaves that view as the layout defines it.
        if (title != -1) {
            binding.dialogTitle.setText(title)
            binding.dialogTitle.isVisible = true
        }
        binding.dialogMessage.setText(message)
        if (dialogListener != null) {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok, dialogListener)
        } else {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        // A negative listener passed without a negative label ID has no effect, because the button
        // is never added.
        if (negativeButton != -1) {
            if (negativeDialogListener != null) {
                builder.setNegativeButton(negativeButton, negativeDialogListener)
            } else {
                builder.setNegativeButton(negativeButton) { alertDialog: DialogInterface, _ ->
                    alertDialog.dismiss()
                }
            }
        }
        builder.setView(binding.root)
        builder.create()
        builder.show()
    }
}

/**
 * Runs the same steps as the showing variant but returns the created dialog unshown, so showing it
 * is left to the caller. It returns null when the fragment has no context.
 */
fun Fragment.getAlert(
    @StringRes title: Int = -1,
    @StringRes message: Int,
    @StringRes positiveButton: Int = -1,
    @StringRes negativeButton: Int = -1,
    dialogListener: DialogInterface.OnClickListener? = null,
    negativeDialogListener: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true
): AlertDialog? {
    return context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val binding = LayoutLinkAlertBinding.inflate(LayoutInflater.from(builder.context))
        if (title != -1) {
            binding.dialogTitle.setText(title)
            binding.dialogTitle.isVisible = true
        }
        binding.dialogMessage.setText(message)
        if (dialogListener != null) {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok, dialogListener)
        } else {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        if (negativeButton != -1) {
            if (negativeDialogListener != null) {
                builder.setNegativeButton(negativeButton, negativeDialogListener)
            } else {
                builder.setNegativeButton(negativeButton) { alertDialog: DialogInterface, _ ->
                    alertDialog.dismiss()
                }
            }
        }
        builder.setView(binding.root)
        builder.create()
    }
}

/**
 * Variant taking a string title and message. The title is always set and made visible. When its ID
 * is set, the negative button can only dismiss, because this form takes no negative listener.
 */
fun Fragment.getAlert(
    title: String,
    message: String,
    @StringRes positiveButton: Int = -1,
    @StringRes negativeButton: Int = -1,
    dialogListener: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true
): AlertDialog? {
    return context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val binding = LayoutLinkAlertBinding.inflate(LayoutInflater.from(builder.context))

        binding.dialogTitle.setText(title)
        binding.dialogTitle.isVisible = true
        binding.dialogMessage.setText(message)
        if (dialogListener != null) {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok, dialogListener)
        } else {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        if (negativeButton != -1) {
            builder.setNegativeButton(negativeButton) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        builder.setView(binding.root)
        builder.create()
    }
}


/**
 * Variant taking a resource title and a string message. A title of -1 leaves the title view
 * untouched. As in the string form, the negative button can only dismiss.
 */
fun Fragment.getAlert(
    @StringRes title: Int = -1,
    message: String,
    @StringRes positiveButton: Int = -1,
    @StringRes negativeButton: Int = -1,
    dialogListener: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true
): AlertDialog? {
    return context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val binding = LayoutLinkAlertBinding.inflate(LayoutInflater.from(builder.context))
        if (title != -1) {
            binding.dialogTitle.setText(title)
            binding.dialogTitle.isVisible = true
        }
        binding.dialogMessage.setText(message)
        if (dialogListener != null) {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok, dialogListener)
        } else {
            builder.setPositiveButton(if (positiveButton != -1) positiveButton else android.R.string.ok) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        if (negativeButton != -1) {
            builder.setNegativeButton(negativeButton) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        builder.setView(binding.root)
        builder.create()
    }
}

/**
 * Variant that takes only strings and shows the dialog at once. A null title leaves the title view
 * unchanged. A null positive label falls back to the platform OK string through getString. A null
 * listener is replaced by one that dismisses, and the negative button appears only for a non-null
 * label.
 */
fun Fragment.showAlert(
    title: String?,
    message: String?,
    positiveButton: String?,
    negativeButton: String?,
    dialogListener: DialogInterface.OnClickListener?,
    isCancelable: Boolean
) {
    context?.let {
        val builder = AlertDialog.Builder(it)
        builder.setCancelable(isCancelable)
        val binding = LayoutLinkAlertBinding.inflate(LayoutInflater.from(builder.context))
        if (title != null) {
            binding.dialogTitle.setText(title)
            binding.dialogTitle.isVisible = true
        }
        binding.dialogMessage.setText(message)
        builder.setPositiveButton(positiveButton ?: getString(android.R.string.ok), dialogListener ?: DialogInterface.OnClickListener { alertDialog, _ -> alertDialog.dismiss() })
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton) { alertDialog: DialogInterface, _ ->
                alertDialog.dismiss()
            }
        }
        builder.setView(binding.root)
        builder.create()
        builder.show()
    }
}

/**
 * Closes the host activity, not just the fragment; nothing happens when the fragment is detached.
 */
fun Fragment.finish() {
    activity?.finish()
}
