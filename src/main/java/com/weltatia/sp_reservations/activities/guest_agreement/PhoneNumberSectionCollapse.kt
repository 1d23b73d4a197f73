package com.weltatia.sp_reservations.activities.guest_agreement

class PhoneNumberSectionCollapse(
    private val expanded: androidx.compose.runtime.MutableState<Boolean>
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // Always sets false, so calling it while already collapsed changes nothing.
        expanded.value = false
    }
}
