/*
 * Holds a receipt decoded from JSON by Gson, with each property bound to a snake_case key through
 * @SerializedName. It has no logic of its own. The wallet totals before and after the charge are
 * derived from its balance fields by the extension properties in ReceiptResponseKt.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves that
 * property null, and readers must handle null for each one.
 */
data class ReceiptResponse(
    @SerializedName("after_balance")
    val afterBalance: Int? = null,
    @SerializedName("after_bonus_balance")
    val afterBonusBalance: Int? = null,
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("before_balance")
    val beforeBalance: Int? = null,
    @SerializedName("before_bonus_balance")
    val beforeBonusBalance: Int? = null,
    @SerializedName("bonus_amount")
    val bonusAmount: Int? = null,
    @SerializedName("coupons")
    val coupons: List<Coupon>? = null,
    @SerializedName("created")
    val created: String? = null,
    @SerializedName("discount_amount")
    val discountAmount: Int? = null,
    @SerializedName("distance")
    val distance: Int? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("fees")
    val fees: List<Fee>? = null,
    @SerializedName("fee_type")
    val feeType: String? = null,
    @SerializedName("last_payment_date")
    val lastPaymentDate: String? = null,
    @SerializedName("rate_plan")
    val ratePlan: RatePlan? = null,
    @SerializedName("subtotal")
    val subtotal: Int? = null,
    @SerializedName("tax")
    val tax: Tax? = null,
    @SerializedName("tax_total")
    val taxTotal: Int? = null,
    @SerializedName("total_amount")
    val totalAmount: Int? = null,
    @SerializedName("trip_date")
    val tripDate: String? = null,
    @SerializedName("trip_estimate_cost")
    val tripEstimateCost: Int? = null,
    @SerializedName("payments")
    val payments: List<PaymentsItem>? = null,
    @SerializedName("payment_date")
    val paymentDate: String? = null,
    @SerializedName("vehicle_shortcode")
    val vehicleShortcode: String? = null,
    @SerializedName("version")
    val version: Int? = null,
    @SerializedName("exchange_rate")
    val exchangeRate: ExchangeRate? = null,
    @SerializedName("status")
    val status: String? = null,
)
