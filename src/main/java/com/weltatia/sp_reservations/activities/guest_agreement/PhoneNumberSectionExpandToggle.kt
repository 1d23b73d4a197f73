package com.weltatia.sp_reservations.activities.guest_agreement

class PhoneNumberSectionExpandToggle(
    private val expanded: androidx.compose.runtime.MutableState<Boolean>
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // Flips whatever the current value is, so repeated calls alternate between open and
        // closed.
        expanded.value = !expanded.value
    }
}
