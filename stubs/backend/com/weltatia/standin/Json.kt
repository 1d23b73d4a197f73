/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

// The JSON the app reads, field names as in its response classes (superreservations/response).

internal fun Instant.text(): String = truncatedTo(ChronoUnit.SECONDS).toString()

internal fun page(results: List<Any>) = mapOf("next" to null, "previous" to null, "count" to results.size, "results" to results)

internal fun State.profileJson(user: User): JsonObject = gson.toJsonTree(mapOf(
    "url" to url("consumer_auth/users", user.id),
    "username" to user.phoneNumber,
    "phone_number" to user.phoneNumber,
    "phone_number_verified" to user.phoneVerified,
    "has_accepted_terms_and_conditions" to false,
    "has_accepted_marketing_emails" to false
)).asJsonObject.apply { user.profile.entrySet().forEach { (key, value) -> add(key, value) } }

internal fun optionJson(option: AutoRenewOption) =
    mapOf("id" to option.id, "amount" to option.amount, "bonus" to option.bonus, "rate_plan_id" to option.ratePlanId)

internal fun taxJson(plan: RatePlan) = mapOf("name" to "Sales tax", "rate" to plan.taxRate, "type" to "exclusive")

internal fun ratePlanJson(plan: RatePlan) = mapOf(
    "id" to plan.id, "currency" to plan.currency, "blocking_amount" to plan.blockingAmount, "flat_fee" to plan.flatFee,
    "time_unit_fee" to plan.timeUnitFee, "distance_unit_fee" to 0, "first_card_bonus" to 0,
    "auto_renew_options" to plan.autoRenewOptions.map { optionJson(it) },
    "payment_providers" to listOf(mapOf("default" to true, "provider" to PROVIDER)),
    "fees" to emptyList<Any>(), "min_fleet_charge_amount" to null, "min_fleet_charge_minutes" to null,
    "tax" to taxJson(plan)
)

internal fun passOfferJson(offer: PassOffer, fleet: Fleet) = mapOf(
    "id" to offer.id,
    "pass_offer_type" to mapOf("id" to offer.id, "offer_type" to "DAILY", "length" to offer.days, "max_rides" to offer.maxRides,
        "free_ride_time_limit" to offer.freeMinutes, "description" to offer.description),
    "price" to offer.price, "currency" to fleet.ratePlan.currency, "fleet" to fleet.id
)

internal fun State.fleetJson(fleet: Fleet, passOffers: Boolean) = mapOf(
    "url" to url("vehicle-api/fleets", fleet.id), "name" to fleet.name, "canonical_name" to "stand-in",
    "bounding_box" to mapOf("type" to "Polygon", "coordinates" to listOf(fleet.area)),
    "critical_battery_threshold" to 10, "minimum_age" to fleet.minimumAge, "warn_soft_end" to 0, "lock_to_enabled" to fleet.rules.lockTo,
    "required_ixrerex_level" to fleet.requiredIxrerexLevel,
    "rate_plan_id" to fleet.ratePlan.id, "require_parking_photo" to fleet.rules.parkingPhoto,
    "customer_agreement_packet" to fleet.packetId,
    "pass_offers" to if (passOffers) fleet.passOffers.map { passOfferJson(it, fleet) } else null,
    "max_active_reservations_per_group" to fleet.rules.maxRidesPerGroup,
    "messages" to fleet.messages.map {
        mapOf("message_type" to it.type, "message" to it.text, "dismissable" to it.dismissable, "hyperlink" to it.hyperlink)
    }
)

internal fun State.geofenceJson(zone: Geofence, created: Instant) = mapOf(
    "created" to created.text(), "modified" to created.text(), "fleet" to url("vehicle-api/fleets", zone.fleet.id),
    "id" to zone.id, "is_operational_zone" to zone.operational, "name" to zone.name,
    "polygon" to mapOf("type" to "Feature", "properties" to emptyMap<String, Any>(),
        "geometry" to mapOf("type" to "Polygon", "coordinates" to listOf(zone.ring))),
    "rules" to listOfNotNull(zone.label?.let {
        mapOf("active" to true, "label" to it, "speed_limit" to zone.speedLimit, "no_parking" to zone.noParking,
            "limited_parking" to false, "allow_parking" to zone.allowParking,
            "parking_incentive" to zone.fleet.rules.parkingBonus.takeIf { it > 0 && zone.allowParking == true }
                ?.let { mapOf("id" to zone.id, "amount" to it, "currency" to zone.fleet.ratePlan.currency) })
    }),
    "url" to url("vehicle-api/geofences", zone.id)
)

internal fun State.shortcodeJson(vehicle: Vehicle, created: Instant) = mapOf(
    "id" to vehicle.shortcodeId, "country" to "US", "created" to created.text(), "modified" to created.text(),
    "shortcode" to vehicle.shortcode, "uricode" to vehicle.uricode,
    "url" to url("vehicle-api/short-codes", vehicle.shortcode), "vehicle" to url("vehicle-api/vehicles", vehicle.id)
)

internal fun State.vehicleJson(vehicle: Vehicle, created: Instant) = mapOf(
    "id" to vehicle.id, "seat_installed" to false,
    "last_position" to mapOf("type" to "Point", "coordinates" to listOf(vehicle.longitude, vehicle.latitude),
        "last_scan_type" to vehicle.scanType),
    "battery_charge" to vehicle.battery, "shortcodes" to listOf(shortcodeJson(vehicle, created)),
    "distance_remaining_in_km" to vehicle.battery * 0.4, "time_remaining_in_min" to vehicle.battery * 6 / 5,
    "rate_plan_id" to vehicle.fleet.ratePlan.id, "booking_id" to activeBooking(vehicle)?.id,
    "is_bookable" to (activeBooking(vehicle) == null), "booking_length" to bookingSeconds()
)

internal fun cardJson(method: PaymentMethod) = mapOf(
    "id" to method.id, "active" to method.active, "default" to method.default, "type" to "card",
    "error" to method.intent?.let { intent ->
        when (intent.status) {
            "requires_action" -> mapOf("id" to intent.id, "code" to "1210", "secret_token" to intent.secret,
                "message" to "The card's bank asks the rider to authenticate.")
            "succeeded" -> null
            else -> failureJson(intent.id, DECLINED)
        }
    },
    "card_brand" to (method.card?.brand ?: "card"), "last4" to method.card?.last4,
    "payment_method_id" to method.paymentMethodId, "expiration_month" to (method.card?.month ?: 0),
    "expiration_year" to (method.card?.year ?: 0), "provider" to method.provider
)

internal fun failureJson(id: String, failure: String?) =
    failure?.let { mapOf("id" to id, "code" to "card_declined", "message" to it) }

internal fun walletJson(wallet: Wallet) = mapOf(
    "balance" to mapOf("real" to wallet.real, "bonus" to wallet.bonus, "total" to wallet.real + wallet.bonus),
    "auto_renew_enabled" to wallet.autoRenewEnabled, "auto_renew_option" to wallet.autoRenewOption?.let { optionJson(it) },
    "currency" to wallet.currency, "was_card_attached" to wallet.cardAttached
)

internal fun couponJson(coupon: RiderCoupon) = mapOf(
    "active" to !coupon.used, "code" to coupon.offer.code, "description" to coupon.offer.description,
    "type" to "discount", "percent_off" to coupon.offer.percentOff,
    "expired_by" to DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS").withZone(ZoneOffset.UTC).format(coupon.expires)
)

internal fun State.passJson(pass: ActivePass, rider: Rider) = mapOf(
    "id" to pass.id, "pass_offer" to passOfferJson(pass.offer, pass.fleet), "customer" to riderUrl(rider),
    "purchase_date" to pass.purchased.text(), "expiration_date" to pass.expires.text(), "rides_remaining" to pass.ridesRemaining
)

internal fun State.bookingJson(booking: Booking) = mapOf(
    "id" to booking.id, "rider" to riderUrl(booking.rider), "fleet" to url("vehicle-api/fleets", booking.vehicle.fleet.id),
    // Bookings' times are written with microseconds, as the server writes them.
    "vehicle" to url("vehicle-api/vehicles", booking.vehicle.id), "started_at" to DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC).format(booking.started),
    "ended_at" to booking.ended?.text()?.replace("Z", ".000000Z"), "booking_timeout" to bookingSeconds(), "booking_status" to booking.status,
    "time_left" to if (booking.status == "active") timeLeft(booking) else 0L
)

internal fun State.riderJson(rider: Rider): Map<String, Any?> {
    val latest = latestReservation(rider)
    return mapOf(
        "created" to rider.created.text(), "modified" to rider.modified.text(), "url" to riderUrl(rider),
        "external_user_id" to rider.user.id, "id" to rider.id,
        "payment_methods" to rider.paymentMethods.map { cardJson(it) },
        "coupons" to rider.coupons.map { couponJson(it) }, "wallet" to walletJson(rider.wallet),
        "signup_fleet" to rider.signupFleet, "latest_payment_method" to rider.defaultMethod?.let { cardJson(it) },
        "customer_agreement_packets" to rider.packets,
        "active_pass" to rider.activePass?.takeIf { it.expires.isAfter(now()) }?.let { passJson(it, rider) },
        "payment_provider" to PROVIDER, "payment_providers" to listOf(PROVIDER),
        "payment_accounts" to rider.paymentAccounts.map {
            mapOf("id" to it.id, "external_customer_id" to it.externalCustomerId, "payment_provider" to it.provider)
        },
        "preferred_payment_method" to rider.defaultMethod?.paymentMethodId,
        "preferred_payment_provider" to rider.defaultMethod?.provider,
        "latest_booking" to bookings.values.firstOrNull { it.rider == rider && it.status == "active" }?.let { bookingJson(it) },
        "latest_reservation" to when (latest) {
            is Group -> groupJson(latest, emptySet())
            is Reservation -> reservationJson(latest)
            else -> null
        }
    )
}

internal fun State.reservationJson(reservation: Reservation): Map<String, Any?> {
    val vehicle = reservation.vehicle
    val plan = vehicle.fleet.ratePlan
    val estimate = reservation.receipt?.total ?: if (reservation.status == "ongoing") bill(reservation).total else null
    return mapOf(
        "url" to url("reservation-api/reservations", reservation.id), "id" to reservation.id,
        "start" to reservation.created.text(), "fleets" to listOf(vehicle.fleet.id), "created" to reservation.created.text(),
        "modified" to (reservation.stop ?: reservation.begin ?: reservation.created).text(),
        "begin" to reservation.begin?.text(), "stop" to reservation.stop?.text(), "lock_to_enabled" to vehicle.fleet.rules.lockTo,
        "is_deleted" to false, "vehicle_auth_connection_status" to "succeeded", "rider" to riderUrl(reservation.rider),
        "vehicle" to url("vehicle-api/vehicles", vehicle.id), "shortcode" to url("vehicle-api/short-codes", vehicle.shortcode),
        "reserve_funds_status" to if (reservation.fundsFailure != null) "failed" else "succeeded",
        "payment_error" to failureJson(reservation.id, reservation.fundsFailure),
        "start_command_status" to if (reservation.begin != null) "success" else "pending",
        "stop_command_status" to if (reservation.status == "completed") "success" else null,
        "battery_charge" to vehicle.battery, "current_cost_estimate" to estimate,
        "current_cost_detail" to estimate?.let { mapOf("amount" to it, "currency" to plan.currency) },
        "rate_plan" to ratePlanJson(plan), "start_confirmation_key" to emptyList<Any>(),
        "canceled" to (reservation.status == "canceled"), "is_cancelable" to (reservation.status == "pending"),
        "in_progress" to (reservation.status == "ongoing"), "reservation_status" to reservation.status,
        "distance_remaining_in_km" to vehicle.battery * 0.4, "time_remaining_in_min" to vehicle.battery * 6 / 5,
        "seat_installed" to false, "require_parking_photo" to vehicle.fleet.rules.parkingPhoto, "rode_on_sidewalk" to "NOT_SUPPORTED",
        "messages" to reservation.messages,
        "group_reservation" to reservation.group?.let { url("reservation-api/group-reservations", it.id) }
    )
}

internal fun State.groupJson(group: Group, excluded: Set<String>) = mapOf(
    "id" to group.id, "url" to url("reservation-api/group-reservations", group.id), "rider" to riderUrl(group.rider),
    "status" to group.status, "reservation_fund_status" to "succeeded",
    "reservations" to group.members.filter { it.id !in excluded }.map { reservationJson(it) }
)

internal fun State.transactionJson(transaction: Transaction) = mapOf(
    "id" to transaction.id, "amount" to transaction.amount, "bonus_amount" to transaction.bonus,
    "created" to transaction.created.text(), "status" to if (transaction.failure == null) "succeeded" else "failed",
    "transaction_id" to transaction.id, "failure" to failureJson(transaction.id, transaction.failure),
    "currency" to transaction.rider.wallet.currency, "reference_type" to transaction.referenceType
)

internal fun State.passPurchaseJson(purchase: PassPurchase) = mapOf(
    "pass_offer" to passOfferJson(purchase.offer, purchase.fleet), "id" to purchase.id, "amount" to purchase.offer.price,
    "attempt" to 1, "created" to purchase.created.text(), "customer" to riderUrl(purchase.rider),
    "payment_method" to cardJson(purchase.method), "payment_provider" to purchase.method.provider,
    "status" to if (purchase.failure == null) "succeeded" else "failed", "transaction_id" to purchase.id,
    "failure" to failureJson(purchase.id, purchase.failure), "receipt_id" to purchase.receipt?.id,
    "reference_type" to "PASS_PURCHASE"
)

internal fun amountJson(amount: Int, currency: String) =
    mapOf("base_amount" to amount, "target_amount" to amount, "base_currency" to currency, "target_currency" to currency)

internal fun State.receiptJson(receipt: Receipt): Map<String, Any?> {
    val bill = receipt.bill
    val reservation = receipt.reservation
    val status = if (receipt.paid) "succeeded" else "failed"
    return mapOf(
        "id" to receipt.id, "created" to receipt.created.text(), "type" to receipt.type, "status" to status,
        "amount" to receipt.total, "duration" to bill?.seconds, "distance" to if (bill != null) 0 else null,
        "subtotal" to (bill?.subtotal ?: receipt.total), "discount_amount" to (bill?.discount ?: 0),
        "pass_deduction" to (bill?.passDeduction ?: 0), "parking_incentive_bonus" to receipt.parkingBonus,
        "fees" to emptyList<Any>(), "coupons" to listOfNotNull(receipt.coupon?.let { couponJson(it) }),
        "tax" to reservation?.let { taxJson(it.vehicle.fleet.ratePlan) },
        "tax_total" to amountJson(bill?.tax ?: 0, receipt.currency),
        "total_amount" to amountJson(receipt.total, receipt.currency),
        "trip_date" to reservation?.begin?.text(), "trip_estimate_cost" to bill?.total,
        "rate_plan" to reservation?.let { ratePlanJson(it.vehicle.fleet.ratePlan) },
        "vehicle_shortcode" to reservation?.vehicle?.shortcode,
        "group_reservation_id" to reservation?.group?.id,
        "charge" to mapOf("in_progress" to 0, "succeeded" to if (receipt.paid) receipt.total else 0, "total" to receipt.total),
        "payments" to listOfNotNull(receipt.payment?.let { payment ->
            mapOf("amount" to payment.amount, "created" to payment.created.text(),
                "status" to if (payment.failure == null) "succeeded" else "failed",
                "payment_method" to payment.method?.let { cardJson(it) },
                "payment_provider" to (payment.method?.provider ?: "wallet"),
                "error" to failureJson(receipt.id, payment.failure), "reference_type" to payment.referenceType,
                "total_amount" to payment.amount, "target_currency" to receipt.currency,
                "base_total_amount" to payment.amount, "base_currency" to receipt.currency)
        }),
        "payment_date" to if (receipt.paid) receipt.created.text() else null,
        "before_balance" to receipt.balanceBefore, "after_balance" to receipt.balanceAfter,
        "before_bonus_balance" to receipt.bonusBefore, "after_bonus_balance" to receipt.bonusAfter,
        "bonus_amount" to receipt.bonusBefore - receipt.bonusAfter,
        "active_pass" to receipt.pass?.let { passJson(it, receipt.rider) },
        "transaction" to receipt.passPurchase?.let { passPurchaseJson(it) },
        "expiration_date" to receipt.passPurchase?.let { receipt.pass?.expires?.text() },
        "invoice" to mapOf("invoice_url" to invoiceUrl(receipt), "status" to if (receipt.paid) "success" else "pending"),
        "version" to 1
    )
}

/** One receipt for a group ride: a line item per ride, the totals summed. */
internal fun State.groupReceiptJson(group: Group): Map<String, Any?> {
    val rides = group.members.mapNotNull { it.receipt }
    val currency = group.members.first().vehicle.fleet.ratePlan.currency
    val total = rides.sumOf { it.total }
    return mapOf(
        "id" to group.id, "created" to rides.maxOf { it.created }.text(), "type" to "group_ride",
        "status" to if (rides.all { it.paid }) "succeeded" else "failed", "amount" to total,
        "duration" to rides.sumOf { it.bill!!.seconds }, "subtotal" to rides.sumOf { it.bill!!.subtotal },
        "discount_amount" to rides.sumOf { it.bill!!.discount }, "pass_deduction" to rides.sumOf { it.bill!!.passDeduction },
        "tax" to taxJson(group.members.first().vehicle.fleet.ratePlan),
        "tax_total" to amountJson(rides.sumOf { it.bill!!.tax }, currency), "total_amount" to amountJson(total, currency),
        "group_reservation_id" to group.id, "trip_date" to group.members.mapNotNull { it.begin }.minOrNull()?.text(),
        "line_items" to rides.map { receipt ->
            mapOf("subtrip_created" to receipt.reservation!!.created.text(), "currency" to currency,
                "duration" to receipt.bill!!.seconds, "fees" to emptyList<Any>(), "id" to receipt.id,
                "parking_incentive_bonus" to 0, "subtotal" to receipt.bill!!.subtotal,
                "tax" to taxJson(receipt.reservation!!.vehicle.fleet.ratePlan), "tax_total" to receipt.bill!!.tax,
                "total_amount" to receipt.total, "trip_estimate_cost" to receipt.total, "type" to "ride",
                "vehicle_shortcode" to receipt.reservation!!.vehicle.shortcode)
        },
        "payments" to rides.mapNotNull { receiptJson(it)["payments"] as List<*> }.flatten(),
        "version" to 1
    )
}
