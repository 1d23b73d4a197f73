/*
 * Builds history and payment entities from server receipts and group items. A receipt becomes one
 * HistoryEntity, and the Long history id passed to the payment mappers links each PaymentEntity to
 * it. Single trips, pass purchases and group sub-trips each have their own payment mapper, each
 * with its own defaults.
 */
package com.weltatia.sp_reservations.db

import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.superreservations.extensions.getTotalAmount
import com.weltatia.superreservations.extensions.getTotalCurrency
import com.weltatia.superreservations.response.Amount
import com.weltatia.superreservations.response.GroupItem
import com.weltatia.superreservations.response.PaymentsItem
import com.weltatia.superreservations.response.Receipt
import java.util.Locale

/**
 * Maps a ride receipt to a payment. Missing values fall back to duration 0, flat fee 100 and
 * currency "usd". The payment method comes from the first payment that has one, and its provider
 * is set from that payment's paymentProvider, which changes the object inside the receipt's own
 * list. The minimum-fare fields are cleared when a pass is active: with activePass set and
 * minFleetChargeMin 5, minFareTimeLimit is still null.
 */
fun mapReceiptToRidePayment(receipt: Receipt, tripHistoryId: Long) = with(receipt) {
    PaymentEntity(
        vehicleShortcode = vehicleShortcode,
        totalAmount = totalAmount,
        createdDate = tripDate,
        tripEstimateCost = tripEstimateCost,
        discountAmount = discountAmount,
        tripHistoryId = tripHistoryId,
        duration = duration ?: 0,
        feeType = feeType,
        coupons = coupons,
        currency = ratePlan?.currency ?: "USD".lowercase(Locale.ROOT),
        flatFee = ratePlan?.flatFee ?: 100,
        timeUnitFee = ratePlan?.timeUnitFee,
        distanceUnitFee = ratePlan?.distanceUnitFee,
        fees = fees,
        subtotal = subtotal,
        tax = tax,
        taxTotal = taxTotal,
        paymentMethod = payments?.find { it.paymentMethod != null }
            ?.apply { paymentMethod?.provider = paymentProvider }
            ?.paymentMethod,
        paymentItem = payments,
        status = status,
        passDeduction = passDeduction,
        minFareTimeLimit = if (activePass != null) null else ratePlan?.minFleetChargeMin,
        minFareValue = if (activePass != null) null else ratePlan?.minFleetChargeAmount,
        passOfferType = activePass?.passOffer?.passOfferType?.offerType,
        freeRideTimeLimit = activePass?.passOffer?.passOfferType?.freeRideTimeLimit,
        passExpirationDate = null,
        invoice = invoice
    )
}

/**
 * Pass purchase: there is no vehicle, and the estimate is the pass price converted with toInt().
 * Currency comes from the pass offer, then the rate plan, then "usd". passExpirationDate holds the pass
 * expiration date, and the provider is written into the pass transaction's payment method.
 */
fun mapReceiptToPurchasePassPayment(receipt: Receipt, tripHistoryId: Long) = with(receipt) {
    // Both minimum-fare fields are always null here, and flatFee and duration use the same 100 and
    // 0 fallbacks as the ride mapper.
    PaymentEntity(
        vehicleShortcode = null,
        totalAmount = totalAmount,
        createdDate = tripDate,
        tripEstimateCost = passTransaction?.passOffer?.price?.toInt(),
        discountAmount = discountAmount,
        tripHistoryId = tripHistoryId,
        duration = duration ?: 0,
        feeType = feeType,
        coupons = coupons,
        currency = passTransaction?.passOffer?.currency ?: ratePlan?.currency ?: "USD".lowercase(Locale.ROOT),
        flatFee = ratePlan?.flatFee ?: 100,
        timeUnitFee = ratePlan?.timeUnitFee,
        distanceUnitFee = ratePlan?.distanceUnitFee,
        fees = fees,
        subtotal = subtotal,
        tax = tax,
        taxTotal = taxTotal,
        paymentMethod = passTransaction?.paymentMethod
            ?.apply { provider = passTransaction?.paymentProvider },
        paymentItem = payments,
        status = status,
        passDeduction = passDeduction,
        minFareTimeLimit = null,
        minFareValue = null,
        passOfferType = passTransaction?.passOffer?.passOfferType?.offerType,
        freeRideTimeLimit = passTransaction?.passOffer?.passOfferType?.freeRideTimeLimit,
        passExpirationDate = passExpirationDate,
        invoice = invoice
    )
}


/**
 * created falls back to the receipt's creation time when tripDate is null.
 */
fun mapReceiptToHistory(receipt: Receipt, reservationId: String) = with(receipt) {
    // totalAmount and currency come from the receipt's getTotalAmount and getTotalCurrency
    // extensions, and the reservation id is stored in historyId.
    HistoryEntity(
        created = tripDate ?: this.created,
        totalAmount = getTotalAmount(),
        historyId = reservationId,
        currency = getTotalCurrency(),
        receiptId = this.id,
        type = this.type
    )
}

/**
 * Unlike mapReceiptToHistory, there is no fallback for created, and type is always "group_trip".
 */
fun mapGroupReceiptToHistory(receipt: Receipt, reservationId: String) = with(receipt) {
    // Both totals use the same extensions as the single-trip mapper, so only created and type
    // differ between the two.
    HistoryEntity(
        created = tripDate,
        totalAmount = getTotalAmount(),
        historyId = reservationId,
        currency = getTotalCurrency(),
        receiptId = this.id,
        type = "group_trip"
    )
}

/**
 * Maps a group sub-trip to a payment. The item's scalar totalAmount and taxTotal are wrapped into
 * Amount with the item's currency in the third slot and null elsewhere. Pass, invoice, status and
 * rate-plan fields are null because the item carries none. The payment method is picked from the
 * supplied payments list the same way as for rides, so the provider is written onto an object in
 * that list.
 */
fun mapGroupItemToPayment(
    groupItem: GroupItem,
    payments: List<PaymentsItem>,
    historyId: Long
) = with(groupItem) {
    PaymentEntity(
        totalAmount = Amount(totalAmount, null, currency, null),
        createdDate = subtripCreated,
        tripEstimateCost = tripEstimateCost,
        discountAmount = null,
        tripHistoryId = historyId,
        duration = duration,
        feeType = feeType,
        currency = currency,
        flatFee = null,
        timeUnitFee = null,
        distanceUnitFee = null,
        fees = fees,
        subtotal = subtotal,
        tax = tax,
        taxTotal = Amount(taxTotal, null, currency, null),
        paymentMethod = payments.find { it.paymentMethod != null }
            ?.apply { paymentMethod?.provider = paymentProvider }
            ?.paymentMethod,
        paymentItem = payments,
        vehicleShortcode = this.vehicleShortcode,
        status = null,
        passDeduction = null,
        minFareTimeLimit = null,
        minFareValue = null,
        passOfferType = null,
        freeRideTimeLimit = null,
        passExpirationDate = null,
        invoice = null
    )
}
