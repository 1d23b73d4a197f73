/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

import java.util.Base64

/** The consumer-auth service: AuthApi and TokenApi (base .../consumer_auth/). */
internal fun Router.authRoutes(s: State) {

    // A signed request texts a code to the number; 201 when the number is new.
    on("POST", "/consumer_auth/register") {
        val phoneNumber = text("phone_number")?.takeIf { Regex("\\+?[0-9]{7,15}").matches(it) }
            ?: refuse(400, "detail" to "Enter a valid phone number.")
        if (!s.signatureValid(header("X-Timestamp")?.toLongOrNull(), header("Authorization"), phoneNumber)) {
            refuse(400, "detail" to "The request signature is not valid.")
        }
        val known = s.users.firstOrNull { it.phoneNumber == phoneNumber }
        known?.let { s.checkDevice(it, header("User-Device")?.substringBefore("/")) }
        val user = known ?: User(s.newId(), phoneNumber, s.now()).also { s.users += it }
        s.sendCode(phoneNumber)
        reply(if (known == null) 201 else 200, mapOf("detail" to "A code was sent to $phoneNumber."))
    }

    // The password grant (phone number, its digits and "+" as register takes it, and SMS code) and
    // the refresh_token grant (a refresh token lasts 30 days).
    on("POST", "/consumer_auth/verify_phone") {
        when (text("grant_type")) {
            "password" -> {
                val phoneNumber = text("username").orEmpty().filter { it.isDigit() || it == '+' }
                val user = s.users.firstOrNull { it.phoneNumber == phoneNumber }
                val code = s.smsCodes[phoneNumber]
                if (user == null || code == null || code.code != text("password") || !code.expires.isAfter(s.now())) {
                    refuse(400, "error" to "invalid_grant", "error_description" to "Invalid credentials given.")
                }
                val device = header("User-Device")?.substringBefore("/")
                s.checkDevice(user, device)
                s.smsCodes.remove(phoneNumber)
                user.phoneVerified = true
                device?.let { user.devices += it }
                reply(200, s.issueTokens(user))
            }
            "refresh_token" -> {
                val session = s.sessions.firstOrNull { it.refreshToken == text("refresh_token") && it.refreshExpires.isAfter(s.now()) }
                    ?: refuse(400, "error" to "invalid_grant", "error_description" to "Invalid refresh token.")
                s.sessions -= session
                reply(200, s.issueTokens(session.user))
            }
            else -> refuse(400, "error" to "unsupported_grant_type")
        }
    }

    on("GET", "/consumer_auth/users/{}") { (id) -> reply(200, s.profileJson(s.ownUser(this, id))) }

    on("PATCH", "/consumer_auth/users/{}") { (id) ->
        val user = s.ownUser(this, id)
        json.entrySet().filter { it.key in EDITABLE_PROFILE }.forEach { (key, value) ->
            user.profile.add(if (key == "email") "unverified_email" else key, value)
        }
        text("email")?.let { s.sendEmailCode(user, it) }
        reply(200, s.profileJson(user))
    }

    // The link of the verification mail, opened from the rider's mail app.
    on("GET", "/consumer_auth/verify_email/{}/{}") { (id, code) ->
        s.verifyEmail(s.users.firstOrNull { it.id == id } ?: refuse(404, "detail" to "Not found."), code)
        reply(200, mapOf("detail" to "Your e-mail is verified."))
    }

    on("POST", "/consumer_auth/update_push_token") {
        s.signedIn(this).pushToken = text("token") ?: refuse(400, "detail" to "A token is required.")
        reply(204)
    }
}

private val EDITABLE_PROFILE = setOf(
    "name", "email", "date_of_birth", "gender", "has_accepted_terms_and_conditions", "has_accepted_marketing_emails",
    "last_accepted_t_and_c", "last_accepted_privacy", "highest_completed_ixrerex_level", "turkey_extra_info",
    "ixrerex_account_id"
)

/**
 * The absolute URLs: the versions config, the ixrerex identity vendor's token and account calls,
 * PaymentsOS card tokens, and the parking-photo upload URL this stand-in hands out.
 */
internal fun Router.externalRoutes(s: State) {

    on("GET", "/production/config.json") { reply(200, s.versions) }

    // Client credentials (HTTP Basic) for an ixrerex access token.
    on("POST", "/oauth2/token") {
        val credentials = header("Authorization")?.takeIf { it.startsWith("Basic ") }
            ?.let { runCatching { Base64.getDecoder().decode(it.removePrefix("Basic ")).decodeToString() }.getOrNull() }
        // Any client id and secret are accepted here, as long as the decoded Basic credentials
        // hold a colon. An OAuth2 token endpoint authenticates the client and answers 401
        // invalid_client when the credentials are unknown.
        if (credentials == null || !credentials.contains(':')) refuse(401, "error" to "invalid_client")
        if (query("grant_type") != "client_credentials") refuse(400, "error" to "unsupported_grant_type")
        val token = s.newToken().also { s.ixrerexTokens += it }
        reply(200, mapOf("access_token" to token, "expires_in" to 3600, "token_type" to "Bearer"))
    }

    on("POST", "/api/v1/accounts") {
        checkIxrerexToken(s)
        val id = s.newId().also { s.ixrerexAccounts[it] = text("userReference") }
        reply(201, s.ixrerexAccountJson(this, id))
    }

    on("PUT", "/api/v1/accounts/{}") { (id) ->
        checkIxrerexToken(s)
        if (id !in s.ixrerexAccounts) refuse(404, "title" to "Not Found", "detail" to "No such account.")
        s.ixrerexAccounts[id] = text("userReference")
        reply(200, s.ixrerexAccountJson(this, id))
    }

    // Tokenizing a card is asked of billing like any payment.
    on("POST", "/tokens") {
        if (header("public-key").isNullOrEmpty() || header("x-payments-os-env").isNullOrEmpty()) {
            refuse(401, "description" to "A public key and an environment are required.")
        }
        val number = text("card_number")?.filter { it.isDigit() }?.takeIf { it.length >= 12 }
            ?: refuse(400, "description" to "A card number is required.")
        if (!s.billing.pay("card token", 0, "")) refuse(402, "category" to "card_declined", "description" to DECLINED)
        val (month, year) = text("expiration_date").orEmpty().split("/").map { it.toIntOrNull() ?: 0 } + listOf(0, 0)
        val token = s.newId()
        val brand = when (number.first()) { '4' -> "visa"; '5' -> "mastercard"; '3' -> "amex"; else -> "card" }
        s.cards[token] = Card(brand, number.takeLast(4), month, year)
        reply(201, mapOf("token_type" to "credit_card", "state" to "valid", "token" to token, "created" to s.now().text(),
            "type" to "tokenized", "encrypted_cvv" to text("credit_card_cvv")?.let { s.newToken() }))
    }

    // The upload URL of generate_parking_photo_upload_url: a multipart form with its fields and a file.
    on("POST", "/parking-photos/{}") { (id) ->
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() }
            ?: refuse(400, "detail" to "A multipart form is expected.")
        val parts = mutableMapOf<String, ByteArray>()
        okhttp3.MultipartReader(okio.Buffer().write(bytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.substringAfter("name=\"")?.substringBefore("\"") ?: continue
                parts[name] = part.body.readByteArray()
            }
        }
        val reservation = s.reservations[id]?.takeIf { it.photoToken != null && it.photoToken == parts["token"]?.decodeToString() }
            ?: refuse(403, "detail" to "The upload token is not valid.")
        reservation.photo = parts["file"] ?: refuse(400, "detail" to "A file is required.")
        reservation.photoToken = null
        reply(204)
    }
}

private fun Exchange.checkIxrerexToken(s: State) {
    val token = header("Authorization")?.removePrefix("Bearer ")
    if (token == null || token !in s.ixrerexTokens) {
        refuse(401, "title" to "Unauthorized", "detail" to "The access token is not valid.")
    }
}

private fun State.ixrerexAccountJson(exchange: Exchange, id: String): Map<String, Any?> {
    val execution = newId()
    val token = newToken()
    val web = exchange.json.getAsJsonObject("web")
    val credentials = exchange.json.getAsJsonObject("workflowDefinition")?.getAsJsonArray("credentials")
    return mapOf(
        "account" to mapOf("id" to id), "sdk" to mapOf("token" to token), "timestamp" to now().text(),
        "web" to mapOf("href" to url("web", id, execution),
            "successUrl" to (web?.get("successUrl")?.asString ?: url("web", "success")),
            "errorUrl" to (web?.get("errorUrl")?.asString ?: url("web", "error"))),
        "workflowExecution" to mapOf("id" to execution, "credentials" to credentials.orEmpty().map { credential ->
            val credentialId = newId()
            val parts = url("api/v1/accounts", id, "workflow-executions", execution, "credentials", credentialId, "parts")
            mapOf("id" to credentialId, "category" to credential.asJsonObject.get("category")?.asString,
                "allowedChannels" to listOf("WEB", "API", "SDK"),
                "api" to mapOf("token" to token, "workflowExecution" to url("api/v1/accounts", id, "workflow-executions", execution),
                    "parts" to mapOf("front" to "$parts/FRONT", "back" to "$parts/BACK", "face" to "$parts/FACE")))
        })
    )
}

private fun com.google.gson.JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList() ?: emptyList()
