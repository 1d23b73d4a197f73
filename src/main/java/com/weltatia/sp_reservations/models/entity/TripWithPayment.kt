package com.weltatia.sp_reservations.models.entity

import androidx.annotation.Keep
import androidx.room.Embedded

/**
 * A trip history entry together with its payment, if any.
 */
@Keep
data class TripWithPayment(
  @Embedded val trip: HistoryEntity,
  @Embedded(prefix = "paymentHistory_")
  val paymentHistory: PaymentEntity?
)
