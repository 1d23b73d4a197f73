package com.weltatia.sp_reservations.activities.guest_agreement

class HostAgreementContentAgreeAction(
    private val activity: GuestAgreementActivity,
    private val enteredCodeAndPhoneNumber: androidx.compose.runtime.MutableState<String>
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // The view model is told first, with null if the extra is missing, and only then does the
        // activity finish with the entered text.
        activity.mViewModel.onAgreeButtonClick(
            activity.intent.extras?.getString("com.weltatia.sp_reservations.EXTRA_GROUP_RESERVATION_ID")
        )
        activity.finishWithResult(enteredCodeAndPhoneNumber.value)
    }
}
