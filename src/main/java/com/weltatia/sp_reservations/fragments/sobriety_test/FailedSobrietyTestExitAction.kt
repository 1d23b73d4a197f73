package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.compose.runtime.State
import com.weltatia.sp_reservations.extensions.finish

class FailedSobrietyTestExitAction(
    private val fragment: SobrietyTestFragment,
    private val lastTestAttempt: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        fragment.mViewModel.onFailedSobrietyTestExitClick()
        // On the last attempt the fragment finishes before the shared view model gets the flag,
        // which passes unchanged.
        fragment.sharedScanViewModel.onFailedSobrietyTestExitClick(
            lastTestAttempt.value
                .also {
                    if (it) fragment.finish()
                }
        )
    }
}
