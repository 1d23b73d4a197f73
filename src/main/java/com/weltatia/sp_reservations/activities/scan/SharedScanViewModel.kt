/*
 * Carries the sobriety test outcome between screens through one StateFlow. The test screens set
 * Passed, with the snapshot to resume from, or Failed, and onRequiredSobrietyTest puts it back to
 * None before a new test. On the failed-test screen, leaving does not report a failure on the last
 * attempt.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.sp_reservations.activities.scan.SharedScanViewModel.SharedScanState.None
import com.weltatia.sp_reservations.activities.scan.SharedScanViewModel.SharedScanState.SobrietyTestFailed
import com.weltatia.sp_reservations.activities.scan.SharedScanViewModel.SharedScanState.SobrietyTestPassed
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.ScanSnapshot
import com.weltatia.sp_reservations.utils.InternetHandler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SharedScanViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {
    sealed class SharedScanState {
        object None : SharedScanState()
        /**
         * The snapshot lets the listener resume the reservation step the test interrupted.
         */
        data class SobrietyTestPassed(val scanSnapshot: ScanSnapshot) : SharedScanState()
        object SobrietyTestFailed : SharedScanState()
    }

    private val _sharedScanState: MutableStateFlow<SharedScanState> = MutableStateFlow(None)
    val sharedScanState: StateFlow<SharedScanState> = _sharedScanState

    fun onRequiredSobrietyTest() {
        // A StateFlow replays its current value to new collectors and ignores a value equal to the
        // current one. Without this reset, an old Passed would be delivered again and a second
        // Failed would not be emitted at all.
        _sharedScanState.value = None
    }

    fun onSobrietyTestPassed(scanSnapshot: ScanSnapshot) {
        _sharedScanState.value = SobrietyTestPassed(scanSnapshot)
    }

    private fun onSobrietyTestFailed() {
        _sharedScanState.value = SobrietyTestFailed
    }

    /**
     * Unlike the failed-test exits, this always reports a failure, with no last-attempt check.
     */
    fun onSobrietyTestNavigationButtonClick() {
        onSobrietyTestFailed()
    }

    // Emits the SobrietyTestFailed event when the failed test screen is left, *except*
    // if this was the last test attempt, in which case it will not emit.
    fun onFailedSobrietyTestNavigationButtonClick(lastTestAttempt: Boolean) {
        onExitingFailedSobrietyTest(lastTestAttempt)
    }

    // On the last test attempt the test is not reported as failed.
    private fun onExitingFailedSobrietyTest(lastTestAttempt: Boolean) {
        if (lastTestAttempt) return
        onSobrietyTestFailed()
    }

    /**
     * The exit click and the navigation button on the failed screen share the same last-attempt
     * rule.
     */
    fun onFailedSobrietyTestExitClick(lastTestAttempt: Boolean) {
        onExitingFailedSobrietyTest(lastTestAttempt)
    }
}
