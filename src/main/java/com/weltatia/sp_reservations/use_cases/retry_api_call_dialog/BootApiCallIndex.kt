/*
 * Maps each boot API request path to its one-based position among the boot calls.
 */
package com.weltatia.sp_reservations.use_cases.retry_api_call_dialog

enum class BootApiCallIndex(val path: String, val index: Int) {
    RIDER("reservation-api/riders", 1),
    RATE_PLAN("reservation-api/rate-plans", 2),
    LOCAL_FLEET("reservation-api/local-fleets", 3);

    companion object {
        /**
         * Null or unmatched paths give null.
         */
        fun fromPath(value: String?): BootApiCallIndex? {
            return values().firstOrNull { it.path == value }
        }

    }
}
