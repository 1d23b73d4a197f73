package com.weltatia.sp_reservations.activities.guest_agreement

class HostAgreementContentBackAction(
    private val activity: GuestAgreementActivity
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // Going through the dispatcher lets registered back callbacks intercept before the default
        // handling.
        @Suppress("DEPRECATION") 
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
