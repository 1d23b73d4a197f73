/*
 * Defines the Room row for the "payments" table, holding one trip's charge breakdown: totals, unit
 * fees, tax, coupons, pass and minimum-fare fields, payment method and invoice. Each @Embedded
 * object is stored as its own fields' columns within this row. The single method decides from the
 * pass fields whether the trip costs nothing.
 */
package com.weltatia.sp_reservations.models.entity

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.weltatia.superreservations.response.Amount
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.Fee
import com.weltatia.superreservations.response.Invoice
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.PaymentsItem
import com.weltatia.superreservations.response.Tax

import java.util.concurrent.TimeUnit

/**
 * The id stays null until insert, so Room autogenerates the key. All other fields are nullable
 * with null defaults, so a row may carry any subset of them.
 */
@Keep
@Entity(tableName = "payments")
data class PaymentEntity(
  @PrimaryKey(autoGenerate = true) var id: Long? = null,
  val vehicleShortcode: String? = null,
  @Embedded val totalAmount: Amount? = null,
  val createdDate: String? = null,
  val tripEstimateCost: Int? = null,
  val discountAmount: Int? = null,
  val tripHistoryId: Long? = null,
  val duration: Int? = null,
  val feeType: String? = null,
  val coupons: List<Coupon>? = null,
  val currency: String? = null,
  val flatFee: Int? = null,
  val timeUnitFee: Int? = null,
  val distanceUnitFee: Int? = null,
  val subtotal: Int? = null,
  @Embedded val tax: Tax? = null,
  val fees: List<Fee>? = null,
  @Embedded val taxTotal: Amount? = null,
  @Embedded val paymentMethod: PaymentMethod? = null,
  @Embedded val paymentItem: List<PaymentsItem>? = null,
  val status: String? = null,
  val passDeduction: Int? = null,
  val passOfferType: String? = null,
  val freeRideTimeLimit: Int? = null,
  var passExpirationDate: String? = null,
  @Embedded val invoice: Invoice? = null,
  val minFareTimeLimit: Int? = null,
  val minFareValue: Int? = null
) {

  /** Returns true if a pass offer applies and its free ride time limit (minutes) covers the trip duration (seconds). */
  fun isTripFreeBecauseOfPass(): Boolean {
    // Seconds are truncated to whole minutes, so with a 10-minute limit, 659 s (10 min) is free
    // but 660 s (11 min) is not. Any of the three values being null gives false.
    return passOfferType != null && freeRideTimeLimit != null && duration != null && freeRideTimeLimit >= TimeUnit.SECONDS.toMinutes(
      duration.toLong()
    )
  }
}
