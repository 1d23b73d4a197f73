package com.weltatia.sp_reservations.models

/**
 * NONE is also what toIxrerexLevel returns for any unrecognised string.
 */
enum class IxrerexLevel {
    NONE, FAST_FILL, IXREREX_GO, IXREREX_GO_WITH_SELFIE
}
