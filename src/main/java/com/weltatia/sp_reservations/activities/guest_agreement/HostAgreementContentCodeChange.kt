package com.weltatia.sp_reservations.activities.guest_agreement

class HostAgreementContentCodeChange(
    private val enteredCodeAndPhoneNumber: androidx.compose.runtime.MutableState<String>
) : kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    override fun invoke(it: String) {
        // Stores the text exactly as typed; nothing is trimmed or validated here.
        enteredCodeAndPhoneNumber.value = it
    }
}
