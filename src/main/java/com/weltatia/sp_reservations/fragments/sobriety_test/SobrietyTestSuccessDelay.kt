package com.weltatia.sp_reservations.fragments.sobriety_test

import com.weltatia.sp_reservations.activities.scan.SharedScanViewModel
import com.weltatia.sp_reservations.models.ScanSnapshot
import kotlinx.coroutines.delay

/**
 * Coroutine to keep the success dialog visible
 *
 * @param viewModel SharedScanViewModel
 * @param scanSnapshot ScanSnapshot
 */
suspend fun sobrietyTestSuccessDelay(
    viewModel: SharedScanViewModel,
    scanSnapshot: ScanSnapshot
) {
    // The success dialog stays up for one second; if this coroutine is cancelled first,
    // onSobrietyTestPassed is never called.
    delay(1000)
    viewModel.onSobrietyTestPassed(scanSnapshot)
}
