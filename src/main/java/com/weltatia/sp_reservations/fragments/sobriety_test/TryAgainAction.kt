package com.weltatia.sp_reservations.fragments.sobriety_test

class TryAgainAction(
    private val fragment: SobrietyTestFragment,
) : () -> Unit {
    /**
     * Only the fragment's view model is told; the shared scan view model is not.
     */
    override fun invoke() {
        fragment.mViewModel.onTryAgainButtonClick()
    }
}
