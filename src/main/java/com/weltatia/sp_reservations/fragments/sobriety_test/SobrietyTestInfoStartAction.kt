package com.weltatia.sp_reservations.fragments.sobriety_test

class SobrietyTestInfoStartAction(
    private val fragment: SobrietyTestFragment,
) : () -> Unit {
    /**
     * Only the fragment's view model handles the start of the test.
     */
    override fun invoke() {
        fragment.mViewModel.onSobrietyTestStartTestButtonClick()
    }
}
