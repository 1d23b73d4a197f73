/*
 * Bundles a trip's short code, vehicle and optional id for issue reporting.
 */
package com.weltatia.sp_reservations.models

data class TripDetailsForReportIssue (
    val shortCode: String,
    val vehicle: String,
    val id: String?
)
