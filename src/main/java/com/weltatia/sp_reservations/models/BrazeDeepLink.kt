package com.weltatia.sp_reservations.models

/**
 * Deep link model with an optional type and data
 */
data class BrazeDeepLink(
    val type: String? = null,
    val data: String? = null
)
