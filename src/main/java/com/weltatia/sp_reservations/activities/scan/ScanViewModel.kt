package com.weltatia.sp_reservations.activities.scan

const val CANCEL_RESERVATION_RETRY_DELAY = 1000L
