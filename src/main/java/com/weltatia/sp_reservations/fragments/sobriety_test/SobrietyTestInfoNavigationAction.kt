package com.weltatia.sp_reservations.fragments.sobriety_test

class SobrietyTestInfoNavigationAction(
    private val fragment: SobrietyTestFragment,
) : () -> Unit {
    override fun invoke() {
        // The fragment's view model is notified first, then the shared one.
        fragment.mViewModel.onInfoSobrietyTestNavigationButtonClick()
        fragment.sharedScanViewModel.onSobrietyTestNavigationButtonClick()
    }
}
