/*
 * Suspends while collecting the view model's scan states, handing each one to a
 * ScanStateCollector.
 */
package com.weltatia.sp_reservations.activities.scan

suspend fun ScanActivity.collectScanState() {
    mViewModel.scanState.collect(ScanStateCollector(this))
}
