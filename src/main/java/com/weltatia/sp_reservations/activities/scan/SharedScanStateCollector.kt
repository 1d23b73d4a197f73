/*
 * Forwards sobriety test outcomes from the shared scan view model to the scan view model and
 * ignores every other shared state.
 */
package com.weltatia.sp_reservations.activities.scan

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

class SharedScanStateCollector(
    private val activity: ScanActivity
) : FlowCollector<SharedScanViewModel.SharedScanState> {
    override suspend fun emit(
        value: SharedScanViewModel.SharedScanState
    ) {
        when (value) {
            is SharedScanViewModel.SharedScanState.SobrietyTestPassed -> {
                // On a pass, the fragment container is hidden and progress is shown before the
                // view model continues with the saved snapshot.
                activity.binding.fragmentContainer.visibility = View.GONE
                activity.showProgress()
                activity.mViewModel.onSobrietyTestPassed(value.scanSnapshot)
            }
            is SharedScanViewModel.SharedScanState.SobrietyTestFailed -> {
                activity.mViewModel.onSobrietyTestFailed()
            }
            else -> {}
        }
    }
}
