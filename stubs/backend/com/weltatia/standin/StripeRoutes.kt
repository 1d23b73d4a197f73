/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend"):
 * here the card processor's API that the Stripe SDK calls (api.stripe.com). It is not that server:
 * no card is checked with a bank and no money moves; billing decides as for every payment.
 */
package com.weltatia.standin

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse

/** The host whose API these routes answer; the stand-in is reached through a proxy for it. */
const val STRIPE_HOST = "api.stripe.com"

/**
 * The Stripe API calls of the SDK: tokenizing a card into a payment method, reading a held payment
 * (a PaymentIntent, by its client secret) for its next action; and the bank's page that the next
 * action opens, where the rider authenticates the payment.
 */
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

    on("GET", "/v1/payment_intents/{}") { (id) ->
        val intent = s.intents[id]?.takeIf { it.secret == query("client_secret") }
            ?: refuse(404, "error" to stripeError("invalid_request_error", "resource_missing", "No such payment_intent: '$id'"))
        reply(200, mapOf(
            "id" to intent.id, "object" to "payment_intent", "amount" to intent.amount, "currency" to intent.currency,
            "client_secret" to intent.secret, "status" to intent.status, "created" to intent.created.epochSecond,
            "livemode" to false, "capture_method" to "automatic", "confirmation_method" to "automatic",
            "payment_method_types" to listOf("card"),
            "next_action" to if (intent.status != "requires_action") null else mapOf("type" to "redirect_to_url",
                "redirect_to_url" to mapOf("url" to "https://$STRIPE_HOST/3ds/${intent.id}", "return_url" to "https://$STRIPE_HOST/3ds/return")),
            "last_payment_error" to if (intent.status != "requires_payment_method") null else stripeError("card_error", "card_declined", DECLINED)
        ))
    }

    // The bank's page asks nothing more: opening it authenticates the payment, which billing then decides.
    on("GET", "/3ds/{}") { (id) ->
        val intent = s.intents[id]?.takeIf { it.status == "requires_action" } ?: refuse(404, "detail" to "No payment waits here.")
        intent.status = if (s.billing.pay(intent.purpose, intent.amount, intent.currency)) "succeeded" else "requires_payment_method"
        MockResponse().setHeader("Content-Type", "text/html").setBody("<p>Authenticated. Return to the app.</p>")
    }
}

private fun stripeError(type: String, code: String?, message: String) = mapOf("type" to type, "code" to code, "message" to message)

/** The card number's check digit (Luhn), as card networks compute it. */
private fun luhn(number: String) = number.reversed().mapIndexed { index, digit ->
    val value = digit.digitToInt() * (if (index % 2 == 1) 2 else 1)
    if (value > 9) value - 9 else value
}.sum() % 10 == 0
