/*
 * Shows the explicit-consent dialog for a screen that implements IConsentActivity, reaching that
 * screen and its ConsentViewModel only through a weak reference. iConsentActivity must be assigned
 * before any method runs. On confirmation, the dialog logs an analytics event, hands acceptance
 * back to the screen and then opens the terms URL.
 */
package com.weltatia.sp_reservations.activities.consent

import android.app.Activity
import android.app.AlertDialog
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import java.lang.ref.WeakReference

class ConsentActivityImpl(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) {
    private var alertDialog: AlertDialog? = null

    lateinit var iConsentActivity: WeakReference<IConsentActivity>

    /**
     * Throws if the screen has been collected or is not an Activity, because the result of get()
     * is cast without a check.
     */
    val activity get() = iConsentActivity.get() as Activity

    /**
     * Null once the screen is gone, which turns acceptPacket into a no-op.
     */
    private val consentViewModel get() = iConsentActivity.get()?.consentViewModel

    fun acceptPacket() {
        consentViewModel?.acceptPacket()
    }

    fun handleExplicitConsent() {
        activity.apply {
            logAnalyticsEventUseCase.invoke("event_explicit_consent_popup")
            // The popup event is logged on every call, even when no new dialog is built because
            // one is already showing.
            if (alertDialog?.isShowing == true) return
            alertDialog = getAlert(
                getString(R.string.explicit_consent_dialog_title),
                getString(R.string.explicit_consent_dialog_message),
                getString(R.string.explicit_consent_action),
                null,
                { dialog, _ ->
                    dialog.dismiss()
                    // Cleared so that a later call can build and show a new dialog.
                    alertDialog = null
                    logAnalyticsEventUseCase.invoke("event_explicit_consent_tapped_i_consent")
                    // The screen's own accept names the packet it met; no rider id is passed, so
                    // only the use case runs.
                    iConsentActivity.get()?.acceptPacket()
                    openExternalUrl(
                        getString(R.string.terms_and_conditions_and_privacy_policy_url),
                        getString(R.string.learn_more)
                    )
                }, false
            )
            alertDialog?.show()
        }
    }
}
