/*
 * Shows an alert after a failed API call. Its title and body depend on whether Wi-Fi is connected.
 * Its retry button dismisses the dialog, runs the caller's action and then re-invokes the failed
 * call stored in RetryData. The body also gets a position suffix when the request path matches a
 * boot call.
 */
package com.weltatia.sp_reservations.use_cases.retry_api_call_dialog

import android.app.Activity
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.models.RetryData
import com.weltatia.sp_reservations.utils.InternetHandler

class RetryApiCallDialogUseCase  constructor(
    val internetHandler: InternetHandler
) : IRetryApiCallDialogUseCase {
    override operator fun invoke(activity: Activity?, retryData: RetryData, action: () -> Unit) {
        // Without an activity there is no context for the alert, so nothing is shown and the retry
        // never runs.
        if (activity == null) return

        activity.showAlert(
            getErrorTitle(activity),
            getErrorMessage(activity, retryData.errorCode, retryData.errorMessage, retryData.request),
            activity.getString(R.string.retry),
            null,
            {di, _ ->
                di.dismiss()
                // Order matters: the caller's action always completes before the stored call is
                // repeated.
                action()
                retryData.method.invoke()
            },
            isCancelable = false
        )
    }

    private fun getErrorTitle(activity: Activity): String {
        // Wi-Fi connected: connection failed title
        return if (internetHandler.isWiFiConnected()) {
            activity.getString(R.string.connection_failed)
        }
        // Otherwise: server not responding title
        else {
            activity.getString(R.string.server_not_responding_title)
        }
    }

    private fun getErrorMessage(activity: Activity, code: Int?, message: String?, request: String?): String {
        // Wi-Fi connected: Wi-Fi error message.
        // Otherwise: server error body with the error code and message if any, else a generic error message.
        // The boot call index of the request is appended, e.g. " 1/3".
        val bootApiCallIndex = BootApiCallIndex.fromPath(request)

        // e.g. " 1/3"
        val indexMessage = bootApiCallIndex?.let {
            " ${it.index}/${BootApiCallIndex.values().size}"
        } ?: ""

        // On Wi-Fi the code and message are ignored, and only the Wi-Fi text plus the index suffix
        // is returned.
        if (internetHandler.isWiFiConnected()) {
            return activity.getString(R.string.wifi_error) + indexMessage
        }

        // For example, code 500 with a null message gives one detail, and when both are present
        // they are joined code first, separated by a comma.
        val errorDetails = mutableListOf<String>()

        code?.let {
            errorDetails.add(activity.getString(R.string.error_code, it))
        }

        message?.let {
            errorDetails.add(activity.getString(R.string.error_message, it))
        }

        val baseMessage = if (errorDetails.isNotEmpty()) {
            activity.getString(R.string.server_not_responding_body, errorDetails.joinToString(", "))
        } else {
            activity.getString(R.string.error_generic_message)
        }
        return baseMessage + indexMessage
    }
}
