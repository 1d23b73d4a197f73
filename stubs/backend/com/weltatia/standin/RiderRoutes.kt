/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

/** Riders and their money: payment methods, wallet, deposits, coupons, passes, receipts, packets. */
internal fun Router.riderRoutes(s: State) {

    on("GET", "/reservation-api/riders/{}") { (id) -> reply(200, s.riderJson(s.ownRider(this, id))) }

    on("GET", "/reservation-api/riders") {
        val rider = s.rider(this)
        reply(200, page(listOfNotNull(rider.takeIf { it.user.id == query("external_user_id") }?.let { s.riderJson(it) })))
    }

    on("POST", "/reservation-api/riders") {
        val user = s.signedIn(this, "sp-consumer-auth-server")
        if (text("external_user_id") != user.id) refuse(400, "detail" to "external_user_id must be the signed-in user.")
        val created = s.riders.none { it.user == user }
        reply(if (created) 201 else 200, s.riderJson(s.riderOf(user)))
    }

    on("PATCH", "/reservation-api/riders/{}") { (id) ->
        val rider = s.ownRider(this, id)
        rider.signupFleet = text("signup_fleet") ?: refuse(400, "detail" to "signup_fleet is required.")
        rider.modified = s.now()
        reply(200, s.riderJson(rider))
    }

    on("GET", "/reservation-api/riders/{}/latest_reservation") { (id) ->
        val rider = s.ownRider(this, id)
        val latest = s.reservations.values.filter { it.rider == rider }.maxByOrNull { it.created }
            ?: refuse(404, "detail" to "Not found.")
        s.advance(latest)
        reply(200, s.reservationJson(latest))
    }

    on("POST", "/reservation-api/riders/{}/client_token") { (id) ->
        s.ownRider(this, id)
        reply(200, mapOf("token" to s.newToken()))
    }

    // Adding a card is a zero-amount check that billing must pass, after the rider authenticates
    // it when the bank asks (the card stays inactive until then).
    on("POST", "/reservation-api/riders/{}/payment_method") { (id) ->
        val rider = s.ownRider(this, id)
        val methodId = text("payment_method_id") ?: refuse(400, "payment_method_id" to "This field is required.")
        val held = if (s.billing.asksToAuthenticate("card check")) s.hold("card check", 0, rider.wallet.currency) else null
        if (held == null && !s.billing.pay("card check", 0, rider.wallet.currency)) refuse(402, "payment_method_id" to DECLINED)
        val method = PaymentMethod(s.newId(), methodId, text("payment_provider")?.ifEmpty { null } ?: PROVIDER, s.cards[methodId])
        method.intent = held
        method.default = rider.defaultMethod == null
        rider.paymentMethods += method
        rider.wallet.cardAttached = true
        reply(201, mapOf("token" to method.id))
    }

    on("PATCH", "/reservation-api/riders/{}/payment_method") { (id) ->
        val rider = s.ownRider(this, id)
        val method = rider.method(text("payment_method_id"))
        rider.paymentMethods.forEach { it.default = it == method }
        reply(200, mapOf("token" to method.id))
    }

    on("DELETE", "/reservation-api/riders/{}/payment_method") { (id) ->
        val rider = s.ownRider(this, id)
        val method = rider.method(text("payment_method_id"))
        rider.paymentMethods -= method
        if (method.default) rider.paymentMethods.firstOrNull()?.default = true
        reply(200, mapOf("token" to method.id))
    }

    on("POST", "/reservation-api/riders/{}/create_customer_account") { (id) ->
        val rider = s.ownRider(this, id)
        val provider = text("payment_provider")?.ifEmpty { null } ?: refuse(400, "detail" to "payment_provider is required.")
        val account = rider.paymentAccounts.firstOrNull { it.provider == provider }
            ?: PaymentAccount(s.newId(), "cus_" + s.newToken().take(14), provider).also { rider.paymentAccounts += it }
        reply(201, mapOf("id" to account.id, "external_customer_id" to account.externalCustomerId, "payment_provider" to provider))
    }

    on("POST", "/reservation-api/riders/{}/replenish_wallet") { (id) ->
        reply(201, s.transactionJson(s.topUp(s.ownRider(this, id))))
    }

    on("PATCH", "/reservation-api/riders/{}/auto_renew") { (id) ->
        val rider = s.ownRider(this, id)
        json.get("auto_renew_enabled")?.takeUnless { it.isJsonNull }?.let { rider.wallet.autoRenewEnabled = it.asBoolean }
        text("auto_renew_option_id")?.let { optionId ->
            rider.wallet.autoRenewOption = s.fleets.flatMap { it.ratePlan.autoRenewOptions }.firstOrNull { it.id == optionId }
                ?: refuse(400, "detail" to "Unknown auto-renew option.")
        }
        reply(200, walletJson(rider.wallet))
    }

    on("POST", "/reservation-api/riders/{}/deposits") { (id) ->
        val rider = s.ownRider(this, id)
        if (text("type") != "PAY_OFF_DEBT") refuse(400, "detail" to "Only PAY_OFF_DEBT deposits are taken.")
        reply(201, s.transactionJson(s.payOffDebt(rider)))
    }

    on("GET", "/reservation-api/riders/{}/deposits") { (id) ->
        val rider = s.ownRider(this, id)
        val deposit = s.transactions[query("deposit_id")]?.takeIf { it.rider == rider } ?: refuse(404, "detail" to "Not found.")
        reply(200, s.transactionJson(deposit))
    }

    on("POST", "/reservation-api/riders/{}/coupon") { (id) ->
        val rider = s.ownRider(this, id)
        val code = text("code").orEmpty()
        val offer = s.fleets.filter { text("fleet_id") == null || it.id == text("fleet_id") }.flatMap { it.coupons }
            .firstOrNull { it.code.equals(code, ignoreCase = true) } ?: refuse(400, "code" to "This code is not valid.")
        if (rider.coupons.any { it.offer == offer }) refuse(400, "code" to "This code was already added.")
        val coupon = RiderCoupon(offer, s.now().plus(java.time.Duration.ofDays(offer.days))).also { rider.coupons += it }
        reply(201, couponJson(coupon))
    }

    on("POST", "/reservation-api/riders/{}/passes") { (id) ->
        reply(201, s.passPurchaseJson(s.buyPass(s.ownRider(this, id), text("pass_offer_id"))))
    }

    on("GET", "/reservation-api/riders/{}/pass-transactions/{}") { (id, transactionId) ->
        val rider = s.ownRider(this, id)
        val purchase = s.passPurchases[transactionId]?.takeIf { it.rider == rider } ?: refuse(404, "detail" to "Not found.")
        reply(200, s.passPurchaseJson(purchase))
    }

    on("GET", "/reservation-api/riders/{}/receipts") { (id) ->
        val rider = s.ownRider(this, id)
        reply(200, page(s.receipts.filter { it.rider == rider }.sortedByDescending { it.created }.map {
            mapOf("created" to it.created.text(), "total_amount" to it.total, "currency" to it.currency, "type" to it.type,
                "id" to it.id, "status" to if (it.paid) "succeeded" else "failed")
        }))
    }

    on("GET", "/reservation-api/riders/{}/receipts/{}") { (id, receiptId) ->
        val rider = s.ownRider(this, id)
        val receipt = s.receipts.firstOrNull { it.id == receiptId && it.rider == rider } ?: refuse(404, "detail" to "Not found.")
        reply(200, s.receiptJson(receipt))
    }

    on("POST", "/reservation-api/customer-agreement-packet-acceptances") {
        val rider = s.rider(this)
        s.checkNamed(rider, text("rider"))
        val packet = text("packet")?.takeIf { it in s.packets } ?: refuse(400, "detail" to "Unknown packet.")
        if (packet !in rider.packets) rider.packets += packet
        reply(201, mapOf("rider" to rider.id, "packet" to packet))
    }

    on("POST", "/reservation-api/customer-agreement-packet/{}/get_required_forms") { (id) ->
        s.rider(this)
        val packet = s.packets[id] ?: refuse(404, "detail" to "Not found.")
        val accepted = json.getAsJsonArray("accepted_caps")?.map { it.asString }.orEmpty()
        reply(200, mapOf(
            "id" to id, "created" to s.seeded.text(), "effective_date" to s.seeded.text(), "group_name" to "Stand-in terms",
            "flow_style" to "checklist", "parent" to packet.parent, "has_accepted_parent_cap" to s.acceptedParent(packet, accepted),
            "user_data_form" to s.url("surveys", id),
            "education" to listOf(mapOf("url" to s.url("education", id, "park.gif"), "title" to "Park well",
                "detail" to "Leave the scooter upright, out of the way.")),
            "documents" to packet.tags.map { mapOf("url" to s.url("documents", id, it), "tag" to it,
                "title" to it.replace('_', ' ').replaceFirstChar { c -> c.uppercase() }) }
        ))
    }
}

private fun Rider.method(id: String?): PaymentMethod =
    paymentMethods.firstOrNull { it.paymentMethodId == id || it.id == id }
        ?: refuse(400, "payment_method_id" to "Unknown payment method.")
