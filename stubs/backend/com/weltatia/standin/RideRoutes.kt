/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

import com.google.gson.JsonParser
import java.security.MessageDigest

private const val NEARBY_METRES = 5000.0

/** The map (fleets, geofences, vehicles, rate plans), bookings, rides and group rides. */
internal fun Router.rideRoutes(s: State) {

    on("GET", "/reservation-api/local-vehicles") {
        val (latitude, longitude) = location()
        val nearby = s.vehicles.filter { !s.inUse(it) && Geo.metres(latitude, longitude, it.latitude, it.longitude) <= NEARBY_METRES }
        reply(200, mapOf("vehicles" to nearby.map { s.vehicleJson(it, s.seeded) },
            "rate_plans" to nearby.map { it.fleet.ratePlan }.distinct().associate { it.id to ratePlanJson(it) }))
    }

    // By a point, or by a GeoJSON polygon in bbox.
    on("GET", "/reservation-api/local-fleets") {
        val bbox = query("bbox")
        val fleets = if (bbox != null) {
            val area = runCatching {
                JsonParser.parseString(bbox).asJsonObject.getAsJsonArray("coordinates")[0].asJsonArray
                    .map { point -> point.asJsonArray.map { it.asDouble } }
            }.getOrNull()?.takeIf { it.isNotEmpty() } ?: refuse(400, "detail" to "bbox must be a GeoJSON polygon.")
            s.fleets.filter { Geo.overlaps(it.area, area) }
        } else {
            val (latitude, longitude) = location()
            s.fleets.filter { Geo.contains(it.area, latitude, longitude) }
        }
        reply(200, fleets.map { s.fleetJson(it, query("include_pass_offers") == "true") })
    }

    // The geofences of the fleets at the point, with an ETag; 304 when If-None-Match still matches.
    on("GET", "/reservation-api/local-geofences") {
        val (latitude, longitude) = location()
        val zones = s.geofences.filter { Geo.contains(it.fleet.area, latitude, longitude) }
        val body = gson.toJson(zones.map { s.geofenceJson(it, s.seeded) })
        val etag = "\"" + MessageDigest.getInstance("SHA-1").digest(body.toByteArray())
            .joinToString("") { "%02x".format(it) }.take(20) + "\""
        if (header("If-None-Match") == etag) {
            reply(304).setHeader("ETag", etag)
        } else {
            reply(200).setHeader("Content-Type", "application/json").setHeader("ETag", etag).setBody(body)
        }
    }

    on("GET", "/reservation-api/rate-plans/{}") { (id) ->
        s.rider(this)
        val plan = s.fleets.map { it.ratePlan }.firstOrNull { it.id == id } ?: refuse(404, "detail" to "Not found.")
        reply(200, ratePlanJson(plan))
    }

    // A QR code's uricode to its vehicle's short code.
    on("GET", "/reservation-api/sc/{}") { (uricode) ->
        s.rider(this)
        val vehicle = s.vehicles.firstOrNull { it.uricode == uricode } ?: refuse(404, "shortcode" to "Unknown code.")
        reply(200, s.shortcodeJson(vehicle, s.seeded).plus("id" to vehicle.shortcodeId.toString()))
    }

    on("POST", "/vehicle-api/vehicles/{}/request_set_scan_location") { (id) ->
        s.rider(this)
        val vehicle = s.vehicles.firstOrNull { it.id == id } ?: refuse(404, "detail" to "Not found.")
        val point = json.getAsJsonObject("last_scan_location") ?: refuse(400, "detail" to "last_scan_location is required.")
        val coordinates = point.getAsJsonArray("coordinates") ?: refuse(400, "detail" to "coordinates are required.")
        vehicle.longitude = coordinates[0].asDouble
        vehicle.latitude = coordinates[1].asDouble
        vehicle.scanType = point.get("last_scan_type")?.takeUnless { it.isJsonNull }?.asString
        reply(200, mapOf("vehicle" to vehicle.id, "last_scan_location" to point))
    }

    on("POST", "/reservation-api/bookings") {
        val rider = s.rider(this)
        s.checkNamed(rider, text("rider"))
        reply(201, s.bookingJson(s.book(rider, s.vehicleById(text("vehicle")))))
    }

    on("POST", "/reservation-api/bookings/{}/cancel") { (id) ->
        val rider = s.rider(this)
        val booking = s.bookings[id]?.takeIf { it.rider == rider } ?: refuse(404, "detail" to "Not found.")
        if (booking.status != "active") refuse(400, "detail" to "This booking has ended.")
        booking.status = "user_canceled"
        booking.ended = s.now()
        reply(200, s.bookingJson(booking))
    }

    // A ride on its own, or one more ride of a group when the body names the group.
    on("POST", "/reservation-api/reservations") {
        val rider = s.rider(this)
        s.checkNamed(rider, text("rider"))
        val groupUrl = text("group_reservation")
        val group = groupUrl?.let { url ->
            s.groups[url.trimEnd('/').substringAfterLast("/")]?.takeIf { it.rider == rider }
                ?: refuse(400, "detail" to "Unknown group reservation.")
        }
        reply(201, s.reservationJson(s.startRide(rider, text("shortcode"), group, text("guest_phone_number"),
            text("passed_sobriety_test") == "true")))
    }

    on("GET", "/reservation-api/reservations/{}") { (id) ->
        val reservation = s.ownReservation(this, id)
        s.advance(reservation)
        reply(200, s.reservationJson(reservation))
    }

    on("POST", "/reservation-api/reservations/{}/cancel") { (id) ->
        val reservation = s.ownReservation(this, id)
        s.cancel(reservation)
        reply(200, s.reservationJson(reservation))
    }

    // PATCH ends the ride unless validate_only=true; PUT only checks the spot unless validate_only=false.
    for (method in listOf("PATCH", "PUT")) {
        on(method, "/reservation-api/reservations/{}") { (id) ->
            val reservation = s.ownReservation(this, id)
            val validateOnly = query("validate_only") ?: if (method == "PUT") "true" else "false"
            if (validateOnly == "true") {
                s.advance(reservation)
                s.checkParking(reservation, json.get("stop_location"))
            } else {
                s.finish(reservation, json.get("stop_location"))
            }
            reply(200, s.reservationJson(reservation))
        }
    }

    on("GET", "/reservation-api/reservations/{}/receipt") { (id) ->
        val receipt = s.ownReservation(this, id).receipt ?: refuse(404, "detail" to "The ride has not ended.")
        reply(200, s.receiptJson(receipt))
    }

    on("GET", "/reservation-api/reservations/{}/generate_parking_photo_upload_url") { (id) ->
        val reservation = s.ownReservation(this, id)
        val token = s.newToken().also { reservation.photoToken = it }
        reply(200, mapOf("url" to s.url("parking-photos", reservation.id),
            "fields" to mapOf("key" to "parking-photos/${reservation.id}.jpg", "token" to token)))
    }

    on("POST", "/reservation-api/group-reservations") {
        val rider = s.rider(this)
        s.checkNamed(rider, text("rider"))
        if (s.groups.values.any { it.rider == rider && it.status in setOf("pending", "ongoing") }) {
            refuse(400, "non_field_errors" to listOf("You already have a group ride."))
        }
        val group = Group(s.newId(), rider, s.now()).also { s.groups[it.id] = it }
        reply(201, s.groupJson(group, emptySet()))
    }

    on("GET", "/reservation-api/group-reservations/{}") { (id) ->
        val group = s.ownGroup(this, id)
        group.members.forEach { s.advance(it) }
        val excluded = query("exclude_reservations")?.split(",")?.map { it.trim() }?.toSet().orEmpty()
        reply(200, s.groupJson(group, excluded))
    }

    on("POST", "/reservation-api/group-reservations/{}/cancel") { (id) ->
        val group = s.ownGroup(this, id)
        if (group.members.any { it.status == "ongoing" }) refuse(400, "reservation_id" to "A ride of this group has started.")
        group.members.filter { it.status == "pending" }.forEach { s.cancel(it) }
        group.canceled = true
        reply(200, s.groupJson(group, emptySet()))
    }

    on("GET", "/reservation-api/group-reservations/{}/receipt") { (id) ->
        val group = s.ownGroup(this, id)
        if (group.status != "completed") refuse(404, "detail" to "The group ride has not ended.")
        reply(200, s.groupReceiptJson(group))
    }
}

/**
 * The safety quiz, a page the app opens in its web view: one question, answered by the page's
 * form (GET). The right answer passes the rider and leads to a page whose address has "close:",
 * where the app closes the view.
 */
internal fun Router.quizRoutes(s: State) {
    on("GET", "/safety-quiz/{}") { (token) ->
        val rider = s.safetyQuizzes[token] ?: refuse(404, "detail" to "Not found.")
        val answer = query("ride_on")
        if (answer == "street") {
            rider.safetyQuizPassed = true
            return@on reply(302).setHeader("Location", s.url("safety-quiz", token, "close:passed"))
        }
        reply(200).setHeader("Content-Type", "text/html").setBody("<html><body><h1>Safety quiz</h1>" +
            (if (answer != null) "<p>That is not right. Try again.</p>" else "") +
            "<form method=\"get\"><input type=\"hidden\" name=\"locale\" value=\"${query("locale") ?: "en"}\">" +
            "<p>Where do you ride?</p><label><input type=\"radio\" name=\"ride_on\" value=\"street\">On the street or bike lane</label>" +
            "<label><input type=\"radio\" name=\"ride_on\" value=\"sidewalk\">On the sidewalk</label>" +
            "<button>Send</button></form></body></html>")
    }

    on("GET", "/safety-quiz/{}/{}") { (token) ->
        if (s.safetyQuizzes[token]?.safetyQuizPassed != true) refuse(404, "detail" to "Not found.")
        reply(200).setHeader("Content-Type", "text/html").setBody("<html><body><p>Quiz passed. Happy riding!</p></body></html>")
    }
}

/** The latitude and longitude query parameters; 400 when either is missing. */
private fun Exchange.location(): Pair<Double, Double> {
    val latitude = query("latitude")?.toDoubleOrNull()
    val longitude = query("longitude")?.toDoubleOrNull()
    if (latitude == null || longitude == null) refuse(400, "detail" to "latitude and longitude are required.")
    return Pair(latitude, longitude)
}
