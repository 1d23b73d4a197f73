/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.time.Clock
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.conscrypt.Conscrypt

/**
 * A plain HTTP server on loopback that answers every endpoint the app's repositories call, from
 * state it keeps in memory. Its fleet, rate plan, geofences and vehicles are seeded around the
 * given location. Point SuperReservations at the URL start returns (its localBaseUrl, or the
 * system property superreservations.base_url). The card processor's API (api.stripe.com, see
 * StripeRoutes) is served on a second port, as an HTTPS proxy for that host: a client reaches it
 * through stripeProxy and trusts it with clientTls.
 */
class StandInBackend(
    latitude: Double,
    longitude: Double,
    billing: Billing = DecliningBilling,
    clock: Clock = Clock.systemUTC(),
    fleetId: String? = null
) {
    val smsOutbox = SmsOutbox()
    val mailOutbox = MailOutbox()

    private val state = State(latitude, longitude, billing, clock, smsOutbox, mailOutbox, fleetId)
    private val router = Router().apply {
        authRoutes(state)
        riderRoutes(state)
        rideRoutes(state)
        quizRoutes(state)
        externalRoutes(state)
        invoiceRoutes(state)
    }
    private val server = MockWebServer()
    private val stripeRouter = Router().apply { stripeRoutes(state) }
    private val stripeCertificate = HeldCertificate.Builder().addSubjectAlternativeName(STRIPE_HOST).build()
    private val stripe = MockWebServer()

    /** The proxy that STRIPE_HOST is reached through (once started). */
    val stripeProxy: Proxy get() = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", stripe.port))

    /** TLS that trusts the platform's authorities and the stand-in's certificate for STRIPE_HOST. */
    val clientTls: SSLSocketFactory = tls(HandshakeCertificates.Builder()
        .addPlatformTrustedCertificates().addTrustedCertificate(stripeCertificate.certificate).build())

    /** The seeded fleet's rules for a ride's start (sobriety test, safety quiz, hold); a run may change them. */
    val fleetRules: FleetRules get() = state.fleets.first().rules

    /** Starts on a free loopback port and returns the base URL, e.g. "http://127.0.0.1:41234/". */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                synchronized(state) { router.dispatch(Exchange(request), state) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        stripe.useHttps(tls(HandshakeCertificates.Builder().heldCertificate(stripeCertificate).build()), true)
        stripe.dispatcher = object : Dispatcher() {
            // Each connection opens with a CONNECT to the host, then speaks TLS.
            override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

            override fun dispatch(request: RecordedRequest): MockResponse = if (request.method == "CONNECT") peek()
                else synchronized(state) { stripeRouter.dispatch(Exchange(request), state) }
        }
        stripe.start(InetAddress.getByName("127.0.0.1"), 0)
        val url = "http://127.0.0.1:${server.port}/"
        state.baseUrl = url.removeSuffix("/")
        return url
    }

    /** The rides of the rider with this phone number, oldest first, as (vehicle short code, status). */
    fun rides(phoneNumber: String): List<Pair<String, String>> = synchronized(state) {
        state.reservations.values.filter { it.rider.user.phoneNumber == phoneNumber }.sortedBy { it.created }
            .map { it.vehicle.shortcode to it.status }
    }

    /** The rides of the latest group ride of the rider with this phone number, oldest first, as (short code, status, total of its receipt). */
    fun groupRides(phoneNumber: String): List<Triple<String, String, Int?>> = synchronized(state) {
        latestGroup(phoneNumber).map { Triple(it.vehicle.shortcode, it.status, it.receipt?.total) }
    }

    /** The guest phone number each ride of that latest group ride was created with (null: none), oldest first. */
    fun groupGuests(phoneNumber: String): List<String?> = synchronized(state) { latestGroup(phoneNumber).map { it.guestPhoneNumber } }

    private fun latestGroup(phoneNumber: String) =
        state.groups.values.filter { it.rider.user.phoneNumber == phoneNumber }.maxByOrNull { it.created }?.members.orEmpty()

    /** The fleet asks its riders for this age (0: none) and ixrerex level ("fast_fill", "ixrerex_go", ...; null: none). */
    fun requireAge(minimumAge: Int, ixrerexLevel: String?): Unit = synchronized(state) {
        state.fleets.first().apply { this.minimumAge = minimumAge; requiredIxrerexLevel = ixrerexLevel }
    }

    /** The profile fields the app set for the user with this phone number (PATCH users/{id}). */
    fun profile(phoneNumber: String): JsonObject = synchronized(state) {
        state.users.first { it.phoneNumber == phoneNumber }.profile.deepCopy()
    }

    /**
     * A new version of the fleet's agreement packet, with a document of each tag ("terms_conditions",
     * "privacy_policy", "explicit_consent", "other"), replaces the current one; returns its id.
     */
    fun publishPacket(vararg tags: String): String = synchronized(state) {
        state.fleets.first().also { state.publishPacket(it, tags.toList()) }.packetId
    }

    /** The packet versions the rider with this phone number accepted, first to last. */
    fun acceptedPackets(phoneNumber: String): List<String> = synchronized(state) {
        state.riders.firstOrNull { it.user.phoneNumber == phoneNumber }?.packets?.toList().orEmpty()
    }

    /** The rider with this phone number accepts the fleet's current packet, as at sign-up. */
    fun acceptCurrentPacket(phoneNumber: String): Unit = synchronized(state) {
        state.riderOf(state.users.first { it.phoneNumber == phoneNumber }).packets += state.fleets.first().packetId
    }

    /** The app's versions file names these minimum and recommended Android versions. */
    fun setAppVersions(minimum: String, recommended: String) = synchronized(state) { state.setVersions(minimum, recommended) }

    /** A vehicle of the fleet is put down at this place (the stand-in has no scooter GPS); returns its short code. */
    fun addVehicle(latitude: Double, longitude: Double): String = synchronized(state) {
        val number = state.vehicles.size + 1
        Vehicle(state.newId(), state.fleets.first(), latitude, longitude, 90, number, "S${100 + number}", "u${state.newToken().take(10)}")
            .also { state.vehicles += it }.shortcode
    }

    /** A rider signed up with this phone number books the vehicle with this short code, as the bookings call does. */
    fun book(phoneNumber: String, shortcode: String): Unit = synchronized(state) {
        val user = state.users.firstOrNull { it.phoneNumber == phoneNumber }
            ?: User(state.newId(), phoneNumber, state.now()).also { state.users += it }
        state.book(state.riderOf(user), state.vehicles.first { it.shortcode == shortcode })
    }

    /** The status of the latest booking of the vehicle with this short code ("active", "user_canceled", ...), or null. */
    fun bookingStatus(shortcode: String): String? = synchronized(state) {
        state.bookings.values.lastOrNull { it.vehicle.shortcode == shortcode }?.status
    }

    /** The fleet posts a notice for its riders, as its operators do; the app shows the newest first. */
    fun postFleetMessage(type: String, text: String, hyperlink: String?, dismissable: Boolean = true) = synchronized(state) {
        state.fleets.first().messages.add(0, FleetMessage(type, text, hyperlink, dismissable))
    }

    /**
     * The scooter of the ride in progress of the rider with this phone number fails: the fleet ends the
     * ride where the scooter stands, telling the rider why (a FAULT message).
     */
    fun endRideByFault(phoneNumber: String, message: String): Unit = synchronized(state) {
        val ride = state.reservations.values.first { it.rider.user.phoneNumber == phoneNumber && it.status == "ongoing" }
        ride.messages += mapOf("title" to "Ride ended", "message" to message, "code" to "vehicle_fault", "message_type" to "FAULT")
        state.finish(ride, null)
    }

    /** The parking photo uploaded for the latest ride of the rider with this phone number, or null. */
    fun parkingPhoto(phoneNumber: String): ByteArray? = synchronized(state) {
        state.reservations.values.filter { it.rider.user.phoneNumber == phoneNumber }.maxByOrNull { it.created }?.photo
    }

    /** The push token the app last sent for the user with this phone number (update_push_token), or null. */
    fun pushToken(phoneNumber: String): String? = synchronized(state) {
        state.users.firstOrNull { it.phoneNumber == phoneNumber }?.pushToken
    }

    /** Where the vehicle with this short code is (latitude, longitude) and the scan type a rider's app last sent for it (request_set_scan_location). */
    fun vehiclePlace(shortcode: String): Triple<Double, Double, String?> = synchronized(state) {
        state.vehicles.first { it.shortcode == shortcode }.let { Triple(it.latitude, it.longitude, it.scanType) }
    }

    /** TLS by Conscrypt, Android's provider (which Robolectric puts first, where the JDK's TLS fails). */
    private fun tls(certificates: HandshakeCertificates): SSLSocketFactory =
        SSLContext.getInstance("TLS", Conscrypt.newProvider()).apply {
            init(arrayOf(certificates.keyManager), arrayOf(certificates.trustManager), null)
        }.socketFactory

    /** Stops the server; everything it kept is lost. */
    fun shutdown() {
        server.shutdown()
        stripe.shutdown()
    }
}

internal val gson = Gson()

/** One request as the routes see it: the path without its trailing slash, query, headers, body. */
internal class Exchange(val request: RecordedRequest) {
    val method: String = request.method.orEmpty()
    val url: HttpUrl = request.requestUrl!!
    val path = "/" + url.pathSegments.filter { it.isNotEmpty() }.joinToString("/")
    val bytes: ByteArray = request.body.readByteArray()

    /** The body as a JSON object; an empty object when there is no JSON object body. */
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(bytes.decodeToString()).asJsonObject }.getOrElse { JsonObject() }
    }

    fun query(name: String): String? = url.queryParameter(name)

    fun header(name: String): String? = request.getHeader(name)

    /** A body field as text: a JSON string as is, any other value as JSON; null when absent. */
    fun text(key: String): String? = json.get(key)?.takeUnless { it.isJsonNull }
        ?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
}

/** Thrown by a route to answer with an error status and body. */
internal class Refusal(val response: MockResponse) : RuntimeException(null, null, false, false)

internal fun reply(code: Int, body: Any? = null): MockResponse = MockResponse().setResponseCode(code).apply {
    if (body != null) {
        setHeader("Content-Type", "application/json")
        setBody(gson.toJson(body))
    }
}

/** Answers with code and a JSON object of the given fields, e.g. refuse(400, "detail" to "..."). */
internal fun refuse(code: Int, vararg fields: Pair<String, Any?>): Nothing =
    throw Refusal(reply(code, mapOf(*fields)))

internal class Router {

    private class Route(val method: String, val pattern: Regex, val handle: Exchange.(List<String>) -> MockResponse)

    private val routes = mutableListOf<Route>()

    /** path is literal except for "{}", which matches one path segment and is passed to handle. */
    fun on(method: String, path: String, handle: Exchange.(List<String>) -> MockResponse) {
        val pattern = path.split("{}").joinToString("([^/]+)") { Regex.escape(it) }
        routes += Route(method, Regex(pattern), handle)
    }

    fun dispatch(exchange: Exchange, state: State): MockResponse {
        val matching = routes.filter { it.pattern.matches(exchange.path) }
        val route = matching.firstOrNull { it.method == exchange.method }
            ?: return if (matching.isEmpty()) reply(404, mapOf("detail" to "Not found."))
            else reply(405, mapOf("detail" to "Method \"${exchange.method}\" not allowed."))
        val params = route.pattern.matchEntire(exchange.path)!!.groupValues.drop(1)
        return try {
            state.expireBookings()
            route.handle(exchange, params)
        } catch (refusal: Refusal) {
            refusal.response
        } catch (e: Exception) {
            reply(500, mapOf("detail" to "Stand-in failure: $e"))
        }
    }
}
