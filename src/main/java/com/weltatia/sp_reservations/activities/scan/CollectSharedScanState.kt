/*
 * Suspends while collecting shared scan states, handing each one to a SharedScanStateCollector.
 */
package com.weltatia.sp_reservations.activities.scan

suspend fun ScanActivity.collectSharedScanState() {
    sharedScanViewModel.sharedScanState.collect(SharedScanStateCollector(this))
}
