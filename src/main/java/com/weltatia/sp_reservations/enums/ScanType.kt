/*
 * Whether a code was scanned or typed in by hand.
 */
package com.weltatia.sp_reservations.enums

enum class ScanType {
    SCANNED,
    MANUALLY_ENTERED
}
