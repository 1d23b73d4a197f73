/*
 * Decides whether a fleet needs a warning before the Ixrerex step, and shows that warning as an
 * alert that cannot be cancelled and runs the caller's action when confirmed.
 */
package com.weltatia.sp_reservations.utils.ui

import android.app.Activity
import android.content.DialogInterface
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.extensions.showAlert

private val fleetIdsForIxrerexWarnings = arrayOf(
        "9c731106-ef3c-4be7-9476-1d5348c31678",
        "a85d7beb-8f8a-4d4d-8e92-22ada73c3ccc"
)

/**
 * Returns true when fleetId contains any listed ID as a substring, so a longer string that embeds
 * an ID also matches; null gives false.
 */
fun showWarningBeforeIxrerex(fleetId: String?): Boolean {
    if (fleetId == null) return false

    fleetIdsForIxrerexWarnings.forEach {
        if (fleetId.contains(it))
            return true
    }

    return false
}

fun showIxrerexWarning(context: Activity, action: () -> Unit) {
    context.showAlert(
            title = R.string.ixrerex_supported_doc_title,
            message = R.string.ixrerex_supported_doc_body,
            positiveButton = R.string.ok,
            dialogListener = DialogInterface.OnClickListener { dialog, id ->
                action()
                dialog.dismiss()
            },
            isCancelable = false
    )
}
