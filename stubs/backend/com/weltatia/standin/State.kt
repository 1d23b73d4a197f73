/*
 * Part of the stand-in for the fleet backend, which can't be had (README.md, "Stand-in backend").
 * It is not that server: state lives in memory, no SMS is sent, no money moves, no scooter is
 * commanded.
 */
package com.weltatia.standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** A closed ring of [longitude, latitude] points, as GeoJSON writes a polygon's outline. */
internal typealias Ring = List<List<Double>>

internal class AutoRenewOption(val id: String, val ratePlanId: String, val amount: Int, val bonus: Int)

/** Amounts are in the currency's minor units; taxRate is a percentage added on top. */
internal class RatePlan(val id: String, val currency: String, val flatFee: Int, val timeUnitFee: Int, val taxRate: Double) {
    /** Held on the rider's card when a ride starts; 0 holds nothing. */
    var blockingAmount = 0
    val autoRenewOptions = listOf(AutoRenewOption(UUID.randomUUID().toString(), id, 500, 0),
        AutoRenewOption(UUID.randomUUID().toString(), id, 1000, 100),
        AutoRenewOption(UUID.randomUUID().toString(), id, 2000, 300))
}

internal class PassOffer(val id: String, val price: Int, val days: Long, val maxRides: Int?, val freeMinutes: Long, val description: String)
/** A coupon is good for days after it is redeemed. */
internal class CouponOffer(val code: String, val description: String, val percentOff: Int, val days: Long)
internal class Fleet(val id: String, val name: String, val area: Ring, val ratePlan: RatePlan, var packetId: String,
                     val passOffers: List<PassOffer>, val coupons: List<CouponOffer>) {
    /** The age a rider must have to ride here, 0 for none. */
    var minimumAge = 0
    /** The identity check a rider must have completed to ride here (an ixrerex level, e.g. "fast_fill"), or null. */
    var requiredIxrerexLevel: String? = null
    val messages = mutableListOf<FleetMessage>()
    val rules = FleetRules(ratePlan)
}
/** A notice the fleet shows its riders on the map, with an optional link to read more. */
internal class FleetMessage(val type: String, val text: String, val hyperlink: String?, val dismissable: Boolean)
/** A version of a customer agreement packet: its documents' tags, and the version it replaces. */
internal class Packet(val id: String, val parent: String?, val tags: List<String>)

/** What a fleet asks before a ride starts; a run may change it (StandInBackend.fleetRules). */
class FleetRules internal constructor(plan: RatePlan) {
    /** Each ride needs the app's sobriety test passed (the create request says so). */
    @Volatile var sobrietyTest = false
    /** The rider completes the fleet's safety quiz (a web page of the stand-in) once before riding. */
    @Volatile var safetyQuiz = false
    /** Held on the rider's card through billing when a ride starts, in minor units; 0 holds nothing. */
    var blockingAmount by plan::blockingAmount
    /** A ride ends with a photo of the parked scooter. */
    @Volatile var parkingPhoto = false
    /** The scooters are locked to something (a rack) to end a ride. */
    @Volatile var lockTo = false
    /** The bonus, in minor units, credited for a ride ended in a parking zone (an incentive zone then); 0 gives none. */
    @Volatile var parkingBonus = 0
    /** The most rides a group holds at once (the fleet's max_active_reservations_per_group). */
    @Volatile var maxRidesPerGroup = 4
}
internal class Geofence(val id: String, val fleet: Fleet, val name: String, val ring: Ring, val operational: Boolean,
                        val label: String? = null, val allowParking: Boolean? = null, val noParking: Boolean? = null,
                        val speedLimit: Double? = null)
internal class Vehicle(val id: String, val fleet: Fleet, var latitude: Double, var longitude: Double, var battery: Int,
                       val shortcodeId: Int, val shortcode: String, val uricode: String) {
    var scanType: String? = null
}

internal class User(val id: String, val phoneNumber: String, val created: Instant) {
    /** The fields a PATCH has set, as sent (an e-mail is kept as unverified_email). */
    val profile = JsonObject()
    val devices = mutableSetOf<String>()
    var phoneVerified = false
    var pushToken: String? = null
    /** The code mailed to the unverified e-mail address, until it is verified. */
    var emailCode: String? = null
}
internal class SmsCode(val code: String, val expires: Instant)
internal class Session(val user: User, val accessToken: String, val refreshToken: String, val expires: Instant,
                       val refreshExpires: Instant)

internal class Card(val brand: String, val last4: String, val month: Int, val year: Int)
internal class PaymentMethod(val id: String, val paymentMethodId: String, val provider: String, val card: Card?) {
    var default = false
    /** The card check held for the rider's authentication, if the bank asked for one. */
    var intent: PaymentIntent? = null
    val active get() = intent?.status ?: "succeeded" == "succeeded"
}

/** A card payment the processor holds (a Stripe PaymentIntent) until the rider authenticates it. */
internal class PaymentIntent(val id: String, val secret: String, val purpose: String, val amount: Int, val currency: String,
                             val created: Instant) {
    var status = "requires_action"
}
internal class PaymentAccount(val id: String, val externalCustomerId: String, val provider: String)
internal class Wallet(val currency: String) {
    /** Below zero when rides went unpaid: the rider's debt. */
    var real = 0
    var bonus = 0
    var autoRenewEnabled = false
    var autoRenewOption: AutoRenewOption? = null
    var cardAttached = false
}
internal class RiderCoupon(val offer: CouponOffer, val expires: Instant) {
    var used = false
}
internal class ActivePass(val id: String, val offer: PassOffer, val fleet: Fleet, val purchased: Instant, val expires: Instant) {
    var ridesRemaining = offer.maxRides
}

internal class Rider(val id: String, val user: User, val created: Instant, currency: String) {
    var modified = created
    val paymentMethods = mutableListOf<PaymentMethod>()
    val paymentAccounts = mutableListOf<PaymentAccount>()
    val coupons = mutableListOf<RiderCoupon>()
    val packets = mutableListOf<String>()
    val wallet = Wallet(currency)
    var signupFleet: String? = null
    var safetyQuizPassed = false
    var activePass: ActivePass? = null
    val defaultMethod get() = paymentMethods.firstOrNull { it.default }
}

internal class Booking(val id: String, val rider: Rider, val vehicle: Vehicle, val started: Instant) {
    var status = "active"
    var ended: Instant? = null
}

/** Moves pending (created) → ongoing (first read or use after creation) → completed, or canceled. */
internal class Reservation(val id: String, val rider: Rider, val vehicle: Vehicle, val group: Group?,
                           val guestPhoneNumber: String?, val created: Instant) {
    var status = "pending"
    var begin: Instant? = null
    var stop: Instant? = null
    var receipt: Receipt? = null
    var photoToken: String? = null
    var photo: ByteArray? = null
    var fundsFailure: String? = null
    /** What the fleet tells the rider about the ride (e.g. a FAULT that ended it). */
    val messages = mutableListOf<Map<String, String>>()
    val active get() = status == "pending" || status == "ongoing"
}

internal class Group(val id: String, val rider: Rider, val created: Instant) {
    val members = mutableListOf<Reservation>()
    var canceled = false
    val status: String
        get() = when {
            canceled -> "canceled"
            members.any { it.status == "ongoing" } -> "ongoing"
            members.isEmpty() -> "unknown"
            members.any { it.status == "pending" } -> "pending"
            members.any { it.status == "completed" } -> "completed"
            else -> "canceled"
        }
}

/** A wallet top-up or debt payment; failure is null when billing paid it. */
internal class Transaction(val id: String, val rider: Rider, val amount: Int, val bonus: Int, val created: Instant,
                           val referenceType: String, val failure: String?)
internal class PassPurchase(val id: String, val rider: Rider, val offer: PassOffer, val fleet: Fleet,
                            val method: PaymentMethod, val created: Instant, val failure: String?) {
    var receipt: Receipt? = null
}

/** What a ride costs, in minor units: subtotal less pass and coupon, plus tax. */
internal class Bill(val seconds: Long, val subtotal: Int, val passDeduction: Int, val discount: Int, val tax: Int) {
    val total get() = subtotal - passDeduction - discount + tax
}
internal class Payment(val amount: Int, val created: Instant, val referenceType: String, val method: PaymentMethod?, val failure: String?)

internal class Receipt(val id: String, val rider: Rider, val created: Instant, val type: String, val total: Int, val currency: String) {
    var reservation: Reservation? = null
    var bill: Bill? = null
    var coupon: RiderCoupon? = null
    var pass: ActivePass? = null
    var passPurchase: PassPurchase? = null
    var payment: Payment? = null
    var paid = false
    var balanceBefore = 0
    var balanceAfter = 0
    var bonusBefore = 0
    var bonusAfter = 0
    var parkingBonus = 0
}

internal object Geo {
    private const val METRES_PER_DEGREE = 111_320.0

    /** The point moved north and east by the given metres, as (latitude, longitude). */
    fun offset(latitude: Double, longitude: Double, north: Double, east: Double) = Pair(
        latitude + north / METRES_PER_DEGREE,
        longitude + east / (METRES_PER_DEGREE * cos(Math.toRadians(latitude)))
    )

    /** A square with sides of 2 × half metres around the point moved north and east. */
    fun square(latitude: Double, longitude: Double, north: Double, east: Double, half: Double): Ring {
        val (south, west) = offset(latitude, longitude, north - half, east - half)
        val (top, right) = offset(latitude, longitude, north + half, east + half)
        return listOf(listOf(west, south), listOf(right, south), listOf(right, top), listOf(west, top), listOf(west, south))
    }

    fun contains(ring: Ring, latitude: Double, longitude: Double): Boolean {
        var inside = false
        var j = ring.size - 1
        for (i in ring.indices) {
            val (xi, yi) = ring[i]
            val (xj, yj) = ring[j]
            if ((yi > latitude) != (yj > latitude) && longitude < (xj - xi) * (latitude - yi) / (yj - yi) + xi) {
                inside = !inside
            }
            j = i
        }
        return inside
    }

    fun metres(latitude: Double, longitude: Double, toLatitude: Double, toLongitude: Double) = hypot(
        (toLatitude - latitude) * METRES_PER_DEGREE,
        (toLongitude - longitude) * METRES_PER_DEGREE * cos(Math.toRadians(latitude))
    )

    /** Whether the bounding rectangles of the two rings overlap. */
    fun overlaps(a: Ring, b: Ring) = a.minOf { it[0] } <= b.maxOf { it[0] } && b.minOf { it[0] } <= a.maxOf { it[0] } &&
            a.minOf { it[1] } <= b.maxOf { it[1] } && b.minOf { it[1] } <= a.maxOf { it[1] }
}

internal const val PROVIDER = "stripe"
internal const val DECLINED = "The payment was declined."
private const val ACCESS_SECONDS = 3600L
private const val REFRESH_SECONDS = 30 * 24 * 3600L
private const val CODE_SECONDS = 600L
private const val BOOKING_SECONDS = 600L
private const val MAX_DEVICES = 3
/** The ixrerex checks, each one more thorough than the one before. */
private val IXREREX_LEVELS = listOf("fast_fill", "ixrerex_go", "ixrerex_go_with_selfie")

/** Everything the stand-in knows; the server serializes every request on it. */
internal class State(latitude: Double, longitude: Double, val billing: Billing, private val clock: Clock, val sms: SmsOutbox,
                     val mail: MailOutbox, fleetId: String? = null) {
    var baseUrl = ""
    val seeded: Instant = clock.instant()

    val users = mutableListOf<User>()
    val smsCodes = mutableMapOf<String, SmsCode>()
    val sessions = mutableListOf<Session>()
    val riders = mutableListOf<Rider>()
    val reservations = mutableMapOf<String, Reservation>()
    val groups = mutableMapOf<String, Group>()
    val bookings = mutableMapOf<String, Booking>()
    val transactions = mutableMapOf<String, Transaction>()
    val passPurchases = mutableMapOf<String, PassPurchase>()
    val receipts = mutableListOf<Receipt>()
    val cards = mutableMapOf<String, Card>()
    val intents = mutableMapOf<String, PaymentIntent>()
    val ixrerexTokens = mutableSetOf<String>()
    val ixrerexAccounts = mutableMapOf<String, String?>()
    val safetyQuizzes = mutableMapOf<String, Rider>()
    val packets = mutableMapOf<String, Packet>()
    var versions = versions("7.0.0", "7.0.6")
        private set

    fun versions(minimum: String, recommended: String) = mapOf(
        "version" to "1",
        "android" to mapOf("recommended_version" to recommended, "minimum_version" to minimum),
        "ios" to mapOf("recommended_version" to recommended, "minimum_version" to minimum),
        "t_and_c_version" to "1",
        "privacy_version" to "1"
    )

    val fleets: List<Fleet>
    val geofences: List<Geofence>
    val vehicles: MutableList<Vehicle>

    init {
        val plan = RatePlan(newId(), "USD", flatFee = 100, timeUnitFee = 39, taxRate = 8.0)
        val fleet = Fleet(
            fleetId ?: newId(), "Stand-in fleet", Geo.square(latitude, longitude, 0.0, 0.0, 3000.0), plan, newId(),
            listOf(PassOffer(newId(), 499, 1, null, 30, "Day pass: the first 30 minutes of every ride are free")),
            listOf(CouponOffer("WELCOME20", "20% off your next ride", 20, 30))
        )
        fleets = listOf(fleet)
        packets[fleet.packetId] = Packet(fleet.packetId, null, listOf("terms_conditions", "privacy_policy"))
        geofences = listOf(
            Geofence(newId(), fleet, "Operating zone", Geo.square(latitude, longitude, 0.0, 0.0, 2500.0), operational = true),
            Geofence(newId(), fleet, "Parking", Geo.square(latitude, longitude, 0.0, 0.0, 150.0), false,
                label = "allow_parking_zone", allowParking = true),
            Geofence(newId(), fleet, "No parking", Geo.square(latitude, longitude, 600.0, 600.0, 150.0), false,
                label = "no_parking_zone", noParking = true),
            Geofence(newId(), fleet, "Slow zone", Geo.square(latitude, longitude, -600.0, -600.0, 200.0), false,
                label = "slow_riding_zone", speedLimit = 15.0)
        )
        vehicles = listOf(Pair(60.0, 20.0), Pair(-90.0, 70.0), Pair(140.0, -110.0), Pair(-220.0, -160.0))
            .mapIndexed { index, (north, east) ->
                val (lat, lon) = Geo.offset(latitude, longitude, north, east)
                Vehicle(newId(), fleet, lat, lon, 95 - 15 * index, index + 1, "S${101 + index}", "u${newToken().take(10)}")
            }.toMutableList()
    }

    fun now(): Instant = clock.instant()

    fun newId() = UUID.randomUUID().toString()

    fun newToken() = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")

    fun url(vararg parts: String) = baseUrl + "/" + parts.joinToString("/")

    fun riderUrl(rider: Rider) = url("reservation-api/riders", rider.id)

    /** The app's versions file names these minimum and recommended versions from now on. */
    fun setVersions(minimum: String, recommended: String) {
        versions = versions(minimum, recommended)
    }

    /** A new version of the fleet's packet, with documents of these tags, replaces the current one. */
    fun publishPacket(fleet: Fleet, tags: List<String>) {
        val packet = Packet(newId(), fleet.packetId, tags)
        packets[packet.id] = packet
        fleet.packetId = packet.id
    }

    /** Whether one of the versions this packet replaced, directly or not, is among the accepted ones. */
    fun acceptedParent(packet: Packet, accepted: Collection<String>): Boolean =
        generateSequence(packet.parent?.let { packets[it] }) { it.parent?.let { id -> packets[id] } }.any { it.id in accepted }

    // Sign-in ---------------------------------------------------------------------------------

    fun sendCode(phoneNumber: String) {
        val code = (0 until 6).joinToString("") { (0..9).random().toString() }
        smsCodes[phoneNumber] = SmsCode(code, now().plusSeconds(CODE_SECONDS))
        sms.send(phoneNumber, code)
    }

    /** Mails a code and a link that verifies the user's new e-mail address. */
    fun sendEmailCode(user: User, address: String) {
        val code = (0 until 6).joinToString("") { (0..9).random().toString() }
        user.emailCode = code
        mail.send(address, code, url("consumer_auth/verify_email", user.id, code))
    }

    /** The mailed code makes the unverified address the user's e-mail. */
    fun verifyEmail(user: User, code: String) {
        val address = user.profile.get("unverified_email")?.takeUnless { it.isJsonNull }
        if (address == null || code != user.emailCode) refuse(400, "detail" to "This link is not valid.")
        user.profile.add("email", address)
        user.profile.remove("unverified_email")
        user.emailCode = null
    }

    /** Refuses a device that is not yet known when the user already signed in on MAX_DEVICES. */
    fun checkDevice(user: User, device: String?) {
        if (device != null && device !in user.devices && user.devices.size >= MAX_DEVICES) {
            refuse(403, "error" to "device_limit", "detail" to "Too many devices are signed in to this account.")
        }
    }

    fun issueTokens(user: User): Map<String, Any> {
        val session = Session(user, newToken(), newToken(), now().plusSeconds(ACCESS_SECONDS), now().plusSeconds(REFRESH_SECONDS))
        sessions += session
        return mapOf("user_id" to user.id, "access_token" to session.accessToken, "refresh_token" to session.refreshToken,
            "scope" to "read write", "token_type" to "Bearer", "expires_in" to ACCESS_SECONDS)
    }

    /**
     * The user whose live access token the Authorization header carries: "Bearer <token>" on the
     * auth service, "Bearer <server> <token>" on the vehicles service. 401 otherwise.
     */
    fun signedIn(exchange: Exchange, server: String? = null): User {
        val parts = exchange.header("Authorization")?.split(" ").orEmpty()
        val session = sessions.firstOrNull { it.accessToken == parts.lastOrNull() }
        val wellFormed = parts.size == (if (server == null) 2 else 3) && parts[0] == "Bearer" &&
                (server == null || parts[1] == server)
        if (!wellFormed || session == null || !session.expires.isAfter(now())) {
            refuse(401, "detail" to "Authentication credentials were not provided or are not valid.")
        }
        return session.user
    }

    /** The signed-in user itself, addressed by its id or its rider's; 404 for anyone else's id. */
    fun ownUser(exchange: Exchange, id: String): User = signedIn(exchange)
        .takeIf { user -> user.id == id || riders.any { it.user == user && it.id == id } } ?: refuse(404, "detail" to "Not found.")

    // Riders ----------------------------------------------------------------------------------

    /** The user's rider, made on first need (each user has one). */
    fun riderOf(user: User): Rider = riders.firstOrNull { it.user == user }
        ?: Rider(newId(), user, now(), fleets.first().ratePlan.currency).also { riders += it }

    /** The signed-in rider on the vehicles service (its header names the server by path). */
    fun rider(exchange: Exchange): Rider = riderOf(signedIn(exchange,
        if (exchange.path.startsWith("/vehicle-api/vehicles")) "weltatia-auth-server" else "sp-consumer-auth-server"))

    /** The signed-in rider, addressed by rider id or by its user id; 404 for anyone else's. */
    fun ownRider(exchange: Exchange, id: String): Rider =
        rider(exchange).takeIf { id == it.id || id == it.user.id } ?: refuse(404, "detail" to "Not found.")

    fun ownReservation(exchange: Exchange, id: String): Reservation {
        val rider = rider(exchange)
        return reservations[id]?.takeIf { it.rider == rider } ?: refuse(404, "detail" to "Not found.")
    }

    fun ownGroup(exchange: Exchange, id: String): Group {
        val rider = rider(exchange)
        return groups[id]?.takeIf { it.rider == rider } ?: refuse(404, "detail" to "Not found.")
    }

    /** The rider a body names by URL (or id) must be the signed-in one. */
    fun checkNamed(rider: Rider, named: String?) {
        if (named?.trimEnd('/')?.substringAfterLast("/") != rider.id) {
            refuse(400, "detail" to "The rider must be the signed-in rider.")
        }
    }

    fun latestReservation(rider: Rider): Any? {
        val single = reservations.values.filter { it.rider == rider && it.group == null }.maxByOrNull { it.created }
        val group = groups.values.filter { it.rider == rider }.maxByOrNull { it.created }
        return if (group != null && (single == null || group.created > single.created)) group else single
    }

    // Vehicles and bookings --------------------------------------------------------------------

    fun expireBookings() {
        bookings.values.filter { it.status == "active" && timeLeft(it) == 0L }.forEach {
            it.status = "timed_out"
            it.ended = it.started.plusSeconds(BOOKING_SECONDS)
        }
    }

    fun timeLeft(booking: Booking) =
        max(0L, BOOKING_SECONDS - Duration.between(booking.started, now()).seconds)

    fun bookingSeconds() = BOOKING_SECONDS

    fun activeBooking(vehicle: Vehicle) = bookings.values.firstOrNull { it.vehicle == vehicle && it.status == "active" }

    /** A rider holds one booking at a time, of a vehicle nobody rides or holds. */
    fun book(rider: Rider, vehicle: Vehicle): Booking {
        if (inUse(vehicle) || activeBooking(vehicle) != null) refuse(400, "vehicle" to "This vehicle is not available.")
        if (bookings.values.any { it.rider == rider && it.status == "active" }) {
            refuse(400, "non_field_errors" to listOf("You already have a booking."))
        }
        return Booking(newId(), rider, vehicle, now()).also { bookings[it.id] = it }
    }

    fun inUse(vehicle: Vehicle) = reservations.values.any { it.vehicle == vehicle && it.active }

    fun vehicleById(url: String?): Vehicle =
        vehicles.firstOrNull { it.id == url?.trimEnd('/')?.substringAfterLast("/") } ?: refuse(400, "vehicle" to "Unknown vehicle.")

    // Rides -------------------------------------------------------------------------------------

    /**
     * Creates a pending reservation of the vehicle with this short code (or short-code URL). A rider
     * below the fleet's required ixrerex level is refused on "date_of_birth", and one who accepted an
     * earlier version of the fleet's packet but not the current one with "cap_not_accepted". The
     * fleet's rules answer 303 next: its safety quiz's page until the rider completed it, and
     * sobriety_req unless the request says the sobriety test was passed.
     */
    fun startRide(rider: Rider, shortcode: String?, group: Group?, guestPhoneNumber: String?, passedSobrietyTest: Boolean): Reservation {
        val code = shortcode?.trimEnd('/')?.substringAfterLast("/")
        val vehicle = vehicles.firstOrNull { it.shortcode.equals(code, ignoreCase = true) }
            ?: refuse(400, "shortcode" to "No vehicle has this code.")
        val level = rider.user.profile.get("highest_completed_ixrerex_level")?.takeUnless { it.isJsonNull }?.asString
        if (vehicle.fleet.requiredIxrerexLevel.let { it != null && IXREREX_LEVELS.indexOf(level) < IXREREX_LEVELS.indexOf(it) }) {
            refuse(400, "date_of_birth" to listOf("Verify your age to ride with ${vehicle.fleet.name}."))
        }
        val packet = packets.getValue(vehicle.fleet.packetId)
        if (packet.id !in rider.packets && acceptedParent(packet, rider.packets)) {
            refuse(400, "error_code" to "cap_not_accepted", "error_message" to "Accept the updated terms of ${vehicle.fleet.name} to ride.",
                "required_customer_agreement_packet" to packet.id)
        }
        if (vehicle.fleet.rules.safetyQuiz && !rider.safetyQuizPassed) {
            val token = safetyQuizzes.entries.firstOrNull { it.value == rider }?.key ?: newToken().also { safetyQuizzes[it] = rider }
            refuse(303, "required_survey_url" to url("safety-quiz", token),
                "message" to "Complete the safety quiz of ${vehicle.fleet.name} before your first ride.")
        }
        if (vehicle.fleet.rules.sobrietyTest && !passedSobrietyTest) {
            refuse(303, "error" to mapOf("code" to "sobriety_req", "message" to "Pass the sobriety test to ride."))
        }
        if (inUse(vehicle)) refuse(400, "vehicle" to "This vehicle is in use.")
        val booking = activeBooking(vehicle)
        if (booking != null && booking.rider != rider) refuse(400, "vehicle" to "This vehicle is booked by another rider.")
        if (group == null && reservations.values.any { it.rider == rider && it.group == null && it.active }) {
            refuse(400, "non_field_errors" to listOf("You already have a ride in progress."))
        }
        if (group != null && (group.status !in setOf("unknown", "pending", "ongoing") ||
                group.members.count { it.active } >= vehicle.fleet.rules.maxRidesPerGroup)) {
            refuse(400, "non_field_errors" to listOf("No more rides can join this group."))
        }
        booking?.apply { status = "converted"; ended = now() }
        return Reservation(newId(), rider, vehicle, group, guestPhoneNumber, now()).also {
            reservations[it.id] = it
            group?.members?.add(it)
        }
    }

    /**
     * The stand-in has no scooter to unlock: the first read or use after creation starts the ride,
     * once billing holds the rate plan's blocking amount (declined, the ride is canceled).
     */
    fun advance(reservation: Reservation) {
        val plan = reservation.vehicle.fleet.ratePlan
        if (reservation.status == "pending" && plan.blockingAmount > 0 && !billing.pay("ride hold", plan.blockingAmount, plan.currency)) {
            reservation.fundsFailure = DECLINED
            reservation.status = "canceled"
            reservation.stop = now()
        }
        if (reservation.status == "pending") {
            reservation.status = "ongoing"
            reservation.begin = now()
        }
    }

    fun cancel(reservation: Reservation) {
        if (reservation.status != "pending") refuse(400, "reservation_id" to "Only a ride that has not started can be canceled.")
        reservation.status = "canceled"
        reservation.stop = now()
    }

    /** A ride may end inside its fleet's operating zone and outside any no-parking zone. */
    fun checkParking(reservation: Reservation, location: JsonElement?): Pair<Pair<Double, Double>, List<Geofence>> {
        val coordinates = location?.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonArray("coordinates")
        val latitude = coordinates?.get(1)?.asDouble ?: reservation.vehicle.latitude
        val longitude = coordinates?.get(0)?.asDouble ?: reservation.vehicle.longitude
        val zones = geofences.filter { it.fleet == reservation.vehicle.fleet && Geo.contains(it.ring, latitude, longitude) }
        if (zones.none { it.operational }) refuse(400, "stop_location" to listOf("This spot is outside the operating zone."))
        if (zones.any { it.noParking == true }) refuse(400, "stop_location" to listOf("Parking is not allowed here."))
        return Pair(latitude, longitude) to zones
    }

    fun finish(reservation: Reservation, location: JsonElement?) {
        advance(reservation)
        if (reservation.status != "ongoing") refuse(400, "reservation_id" to "This ride is not in progress.")
        val (place, zones) = checkParking(reservation, location)
        val (latitude, longitude) = place
        val stop = now()
        reservation.stop = stop
        reservation.status = "completed"
        reservation.vehicle.apply {
            this.latitude = latitude
            this.longitude = longitude
            battery = max(5, battery - (Duration.between(reservation.begin, stop).seconds / 60).toInt())
        }
        val rider = reservation.rider
        val coupon = rider.coupons.firstOrNull { !it.used }
        val pass = usablePass(rider, reservation.vehicle.fleet, stop)
        val bill = bill(reservation, stop)
        coupon?.used = true
        pass?.ridesRemaining?.let { pass.ridesRemaining = it - 1 }
        reservation.receipt = Receipt(newId(), rider, stop, "ride", bill.total, reservation.vehicle.fleet.ratePlan.currency).apply {
            this.reservation = reservation
            this.bill = bill
            this.coupon = coupon
            this.pass = pass
            settle(this)
            receipts += this
            parkingBonus = reservation.vehicle.fleet.rules.parkingBonus.takeIf { zones.any { it.allowParking == true } } ?: 0
            rider.wallet.bonus += parkingBonus
        }
    }

    fun usablePass(rider: Rider, fleet: Fleet, at: Instant) =
        rider.activePass?.takeIf { it.fleet == fleet && it.expires.isAfter(at) && it.ridesRemaining != 0 }

    /** From begin to end (now while riding): flat fee plus the time unit fee per started minute. */
    fun bill(reservation: Reservation, end: Instant = now()): Bill {
        val plan = reservation.vehicle.fleet.ratePlan
        val seconds = Duration.between(reservation.begin ?: end, end).seconds
        val minutes = max(1L, (seconds + 59) / 60)
        val subtotal = plan.flatFee + (plan.timeUnitFee * minutes).toInt()
        val pass = usablePass(reservation.rider, reservation.vehicle.fleet, end)
        val passDeduction = pass?.let { min(subtotal, plan.flatFee + (plan.timeUnitFee * min(minutes, it.offer.freeMinutes)).toInt()) } ?: 0
        val coupon = reservation.rider.coupons.firstOrNull { !it.used }
        val discount = coupon?.let { (subtotal - passDeduction) * it.offer.percentOff / 100 } ?: 0
        val tax = ((subtotal - passDeduction - discount) * plan.taxRate / 100).roundToInt()
        return Bill(seconds, subtotal, passDeduction, discount, tax)
    }

    /** Pays a ride from the wallet when it covers it, else by card through billing, else as debt. */
    private fun settle(receipt: Receipt) {
        val wallet = receipt.rider.wallet
        val amount = receipt.total
        receipt.balanceBefore = wallet.real
        receipt.bonusBefore = wallet.bonus
        when {
            amount == 0 -> receipt.paid = true
            wallet.real + wallet.bonus >= amount -> {
                val fromBonus = min(wallet.bonus, amount)
                wallet.bonus -= fromBonus
                wallet.real -= amount - fromBonus
                receipt.payment = Payment(amount, now(), "TRIP_WALLET_PAYMENT", null, null)
                receipt.paid = true
            }
            else -> {
                val method = receipt.rider.defaultMethod
                receipt.paid = method != null && billing.pay("ride", amount, receipt.currency)
                receipt.payment = Payment(amount, now(), "TRIP_PAYMENT", method,
                    if (receipt.paid) null else if (method == null) "No payment method on file." else DECLINED)
                if (!receipt.paid) wallet.real -= amount
            }
        }
        receipt.balanceAfter = wallet.real
        receipt.bonusAfter = wallet.bonus
    }

    // Money -------------------------------------------------------------------------------------

    fun requireMethod(rider: Rider): PaymentMethod =
        rider.defaultMethod ?: refuse(400, "payment_method_id" to "Add a payment method first.")

    /** A charge through billing on the rider's card; returns the failure, or null when paid. */
    fun charge(rider: Rider, purpose: String, amount: Int): String? {
        requireMethod(rider)
        return if (billing.pay(purpose, amount, rider.wallet.currency)) null else DECLINED
    }

    /** A payment held for the rider's authentication on the bank's page (see StripeRoutes). */
    fun hold(purpose: String, amount: Int, currency: String): PaymentIntent {
        val id = "pi_" + newToken().take(24)
        return PaymentIntent(id, "${id}_secret_${newToken().take(24)}", purpose, amount, currency, now()).also { intents[id] = it }
    }

    fun payOffDebt(rider: Rider): Transaction {
        val debt = -rider.wallet.real
        if (debt <= 0) refuse(400, "detail" to "There is no outstanding balance.")
        val failure = charge(rider, "debt", debt)
        if (failure == null) {
            rider.wallet.real = 0
            receipts.filter { it.rider == rider && !it.paid }.forEach { it.paid = true }
        }
        return Transaction(newId(), rider, debt, 0, now(), "PAY_OFF_DEBT", failure).also { transactions[it.id] = it }
    }

    fun topUp(rider: Rider): Transaction {
        val option = rider.wallet.autoRenewOption ?: fleets.first().ratePlan.autoRenewOptions.first()
        val failure = charge(rider, "wallet top-up", option.amount)
        if (failure == null) {
            rider.wallet.real += option.amount
            rider.wallet.bonus += option.bonus
        }
        return Transaction(newId(), rider, option.amount, option.bonus, now(), "WALLET_TOP_UP", failure)
            .also { transactions[it.id] = it }
    }

    fun buyPass(rider: Rider, offerId: String?): PassPurchase {
        val (fleet, offer) = fleets.flatMap { fleet -> fleet.passOffers.map { fleet to it } }.firstOrNull { it.second.id == offerId }
            ?: refuse(400, "detail" to "Unknown pass offer.")
        val failure = charge(rider, "pass", offer.price)
        val purchase = PassPurchase(newId(), rider, offer, fleet, rider.defaultMethod!!, now(), failure)
        passPurchases[purchase.id] = purchase
        if (failure == null) {
            val pass = ActivePass(newId(), offer, fleet, now(), now().plus(Duration.ofDays(offer.days)))
            rider.activePass = pass
            purchase.receipt = Receipt(newId(), rider, now(), "pass", offer.price, fleet.ratePlan.currency).apply {
                this.pass = pass
                passPurchase = purchase
                paid = true
                receipts += this
            }
        }
        return purchase
    }

    /** Checks the register call's signature: Digest sha256("YOUR_DIGEST_SALT:<ts>:<phone>"), ts within 5 min. */
    fun signatureValid(time: Long?, authorization: String?, phoneNumber: String) =
        time != null && abs(now().epochSecond - time) <= 300 &&
                authorization == "Digest " + sha256("YOUR_DIGEST_SALT:$time:$phoneNumber")

    private fun sha256(text: String) = java.security.MessageDigest.getInstance("SHA-256")
        .digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
