/*
 * Converts a level string to IxrerexLevel by exact, case-sensitive match, so "FAST_FILL" gives
 * NONE.
 */
@file:JvmName("IxrerexLevelKt")

package com.weltatia.sp_reservations.models

fun String.toIxrerexLevel() : IxrerexLevel {
    return when(this) {
        "fast_fill" -> IxrerexLevel.FAST_FILL
        "ixrerex_go" -> IxrerexLevel.IXREREX_GO
        "ixrerex_go_with_selfie" -> IxrerexLevel.IXREREX_GO_WITH_SELFIE
        else -> IxrerexLevel.NONE
    }
}
