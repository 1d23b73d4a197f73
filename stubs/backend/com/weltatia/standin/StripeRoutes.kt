/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend"):
 * here the card processor's API that the Stripe SDK calls (api.stripe.com). It is not that server:
 * no card is checked with a bank and no money moves; billing decides as for every payment.
 */
package com.weltatia.standin

import okhttp3.HttpUrl.Companion.toHttpUrl

/** The host whose API these routes answer; the stand-in is reached through a proxy for it. */
const val STRIPE_HOST = "api.stripe.com"

/** The Stripe API calls of the SDK: tokenizing a card into a payment method. */
internal fun Router.stripeRoutes(s: State) {

    // Tokenizing a card is asked of billing like any payment.
    on("POST", "/v1/payment_methods") {
        if (header("Authorization")?.removePrefix("Bearer ").isNullOrBlank()) {
            refuse(401, "error" to stripeError("invalid_request_error", null, "No API key provided."))
        }
        val form = "http://form/?${bytes.decodeToString()}".toHttpUrl()
        if (form.queryParameter("type") != "card") {
            refuse(400, "error" to stripeError("invalid_request_error", "parameter_missing", "Only card payment methods are taken."))
        }
        val number = form.queryParameter("card[number]")?.filter { it.isDigit() }.orEmpty()
        if (number.length < 12 || !luhn(number)) {
            refuse(402, "error" to stripeError("card_error", "incorrect_number", "Your card number is incorrect."))
        }
        if (!s.billing.pay("card token", 0, "")) refuse(402, "error" to stripeError("card_error", "card_declined", DECLINED))
        val month = form.queryParameter("card[exp_month]")?.toIntOrNull() ?: 0
        val year = form.queryParameter("card[exp_year]")?.toIntOrNull() ?: 0
        val brand = when (number.first()) { '4' -> "visa"; '5' -> "mastercard"; '3' -> "amex"; else -> "unknown" }
        val id = "pm_" + s.newToken().take(24)
        s.cards[id] = Card(brand, number.takeLast(4), month, year)
        reply(200, mapOf(
            "id" to id, "object" to "payment_method", "type" to "card", "created" to s.now().epochSecond, "livemode" to false,
            "billing_details" to mapOf("name" to form.queryParameter("billing_details[name]"),
                "address" to mapOf("postal_code" to form.queryParameter("billing_details[address][postal_code]"))),
            "card" to mapOf("brand" to brand, "last4" to number.takeLast(4), "exp_month" to month, "exp_year" to year,
                "funding" to "credit", "country" to "US")
        ))
    }
}

private fun stripeError(type: String, code: String?, message: String) = mapOf("type" to type, "code" to code, "message" to message)

/** The card number's check digit (Luhn), as card networks compute it. */
private fun luhn(number: String) = number.reversed().mapIndexed { index, digit ->
    val value = digit.digitToInt() * (if (index % 2 == 1) 2 else 1)
    if (value > 9) value - 9 else value
}.sum() % 10 == 0
