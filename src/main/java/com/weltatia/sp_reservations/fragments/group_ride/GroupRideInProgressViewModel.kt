package com.weltatia.sp_reservations.fragments.group_ride

/**
 * Counted in milliseconds: 10 × 1,000 = 10,000.
 */
internal const val RESERVATION_MESSAGE_REMOVAL_DELAY = 10L * 1_000L // 10 seconds

/**
 * Dismissing this config runs nothing.
 */
internal val hiddenStartCommandFailedMessageConfig = ReservationStartCommandFailedMessageConfig(
    onDismiss = {},
)
