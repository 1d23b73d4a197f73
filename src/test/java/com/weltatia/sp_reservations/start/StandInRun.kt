package com.weltatia.sp_reservations.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.segment.analytics.Properties
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.standin.Billing
import com.weltatia.standin.DecliningBilling
import com.weltatia.standin.STRIPE_HOST
import com.weltatia.standin.StandInBackend
import com.weltatia.standin.host.StandInMap
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import com.weltatia.superreservations.request.AcceptPacketRequest
import com.weltatia.superreservations.request.AddReservationRequest
import com.weltatia.superreservations.request.CreateGroupReservationRequest
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.request.PurchasePassRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.Receipt
import java.security.MessageDigest
import kotlin.math.cos
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.io.IOException
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment

/**
 * A run of the app against the stand-in backend: it is started around a location, and the app
 * (its SuperReservations, its device location) is pointed at it before the app starts. The card
 * processor's host (Stripe's SDK) is reached through the stand-in's proxy for it, whose
 * certificate the device trusts; every other host goes as before.
 */
class StandInRun(val latitude: Double, val longitude: Double, billing: Billing = DecliningBilling, clock: Clock = Clock.systemUTC(),
                 fleetId: String? = null) {

    /** The stand-in's clock: the given one, set back while a ride that ended earlier is set up. */
    private val standInClock = object : Clock() {
        var behind: Duration = Duration.ZERO
        override fun instant(): Instant = clock.instant().minus(behind)
        override fun getZone(): ZoneId = ZoneOffset.UTC
        override fun withZone(zone: ZoneId?) = this
    }

    val backend = StandInBackend(latitude, longitude, billing, standInClock, fleetId)
    private lateinit var api: SuperReservations
    private lateinit var rider: Rider
    val baseUrl: String = backend.start()

    private val proxies: ProxySelector = ProxySelector.getDefault()

    init {
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) =
                if (uri.host == STRIPE_HOST) listOf(backend.stripeProxy) else proxies.select(uri)

            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) = proxies.connectFailed(uri, address, e)
        })
        HttpsURLConnection.setDefaultSSLSocketFactory(backend.clientTls)
        System.setProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY, baseUrl)
        System.setProperty("standin.latitude", latitude.toString())
        System.setProperty("standin.longitude", longitude.toString())
    }

    /**
     * What the app's sign-in leaves behind for this phone number (the stand-in's code, tokens, user
     * id and rider in the app's storage), and with [card] a card the stand-in accepts (when its
     * billing pays), with [ageChecked] the quickest age check passed; returns the stand-in's
     * vehicles as (longitude, latitude). Call it before the app starts.
     */
    fun signInWithACard(phone: String, card: Boolean = true, ageChecked: Boolean = false) = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val storage = PreferencesTokenStorage(app)
        api = SuperReservations(storage, SegmentHelper, baseUrl).init(app, silentLogger)
        val time = System.currentTimeMillis() / 1000
        val digest = MessageDigest.getInstance("SHA-256").digest("YOUR_DIGEST_SALT:$time:$phone".toByteArray())
            .joinToString("") { "%02x".format(it) }
        api.authService.getSMSCode(time, "Digest $digest", GetSMSCodeRequest(phone))
        val code = backend.smsOutbox.lastCode(phone)!!
        val tokens = api.authService.verifyCode(TokenRequest("YOUR_API_SECRET", phone, code)).body()!!
        storage.updateToken(tokens.tokenType, tokens.accessToken, tokens.refreshToken)
        storage.putUserId(tokens.userId)
        rider = Rider.fromJson(api.vehiclesService.getRider(tokens.userId).body()!!.string())!!
        if (card) {
            val added = api.vehiclesService.addCustomerPaymentMethod(rider.id!!, mapOf("payment_method_id" to tokenizedCard()))
            check(added.isSuccessful) { "the stand-in refused the card: ${added.code()}" }
        }
        if (ageChecked) {
            check(api.authService.updateUserProfile(tokens.userId, UpdateUserProfileRequest(highestCompletedIxrerexLevel = "fast_fill")).isSuccessful)
        }
        // The sign-in keeps the rider, as its last step reads it (GetRiderUseCase).
        PreferencesHelper(app).setLatestRider(api.vehiclesService.getRider(tokens.userId).body()!!.string(), tokens.userId)
        api.vehiclesService.getScootersByLocation(latitude, longitude).body()!!.vehicles!!
            .map { it.lastPosition!!.coordinates!!.let { (lng, lat) -> lng to lat } }
    }

    /** A card number tokenized at the stand-in's card processor, as Stripe's SDK sends it; returns the payment method's id. */
    private fun tokenizedCard(): String {
        val connection = URI("https://$STRIPE_HOST/v1/payment_methods").toURL().openConnection() as HttpsURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer pk_test_standin")
        connection.outputStream.use { it.write("type=card&card[number]=4242424242424242&card[exp_month]=12&card[exp_year]=2030".toByteArray()) }
        return connection.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject["id"].asString }
    }

    /** Where the stand-in's vehicles near the run's place are, as the map's request finds them; call it before the app starts. */
    fun vehiclePlaces(): List<LatLng> = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        SuperReservations(PreferencesTokenStorage(app), SegmentHelper, baseUrl).init(app, silentLogger)
            .vehiclesService.getScootersByLocation(latitude, longitude).body()!!.vehicles!!
            .map { it.lastPosition!!.coordinates!!.let { (lng, lat) -> LatLng(lat, lng) } }
    }

    /** The point this many metres north and east of the run's place. */
    fun place(north: Double, east: Double) =
        LatLng(latitude + north / 111_320.0, longitude + east / (111_320.0 * cos(Math.toRadians(latitude))))
    /**
     * A rider who joined before and has since signed out of the app: signInWithACard with the age
     * checked, then the fleet's agreement packet accepted and [email] (when given) on file through
     * the API, and the app's tokens removed. Call it before the app starts.
     */
    fun riderWhoJoinedBefore(phone: String, email: String?, card: Boolean = true) = runBlocking {
        signInWithACard(phone, card, ageChecked = true)
        val app = RuntimeEnvironment.getApplication()
        val storage = PreferencesTokenStorage(app)
        val api = SuperReservations(storage, SegmentHelper, baseUrl).init(app, silentLogger)
        val rider = Rider.fromJson(api.vehiclesService.getRider(storage.userId!!).body()!!.string())!!
        val packet = api.vehiclesService.getFleet(latitude, longitude).body()!!.first().requiredCustomerAgreementPacket!!
        check(api.vehiclesService.acceptPacket(AcceptPacketRequest(rider.id!!, packet)).isSuccessful)
        email?.let { check(api.authService.updateUserProfile(storage.userId!!, UpdateUserProfileRequest(email = it)).isSuccessful) }
        storage.resetToken()
        storage.putUserId(null)
    }

    /** The number signs in (a code, then tokens) on [count] other phones, through the API. */
    fun signInOnOtherPhones(phone: String, count: Int) = repeat(count) { phoneIndex ->
        val device = "other-phone-$phoneIndex/Maker/Model"
        val time = System.currentTimeMillis() / 1000
        val digest = MessageDigest.getInstance("SHA-256").digest("YOUR_DIGEST_SALT:$time:$phone".toByteArray())
            .joinToString("") { "%02x".format(it) }
        post("consumer_auth/register", mapOf("phone_number" to phone), "X-Timestamp" to "$time",
            "Authorization" to "Digest $digest", "User-Device" to device)
        post("consumer_auth/verify_phone", mapOf("grant_type" to "password", "client_id" to "YOUR_API_SECRET",
            "username" to phone, "password" to backend.smsOutbox.lastCode(phone)), "User-Device" to device)
    }

    private fun post(path: String, body: Map<String, String?>, vararg headers: Pair<String, String>) {
        val request = Request.Builder().url(baseUrl + path).post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
        headers.forEach { (name, value) -> request.header(name, value) }
        OkHttpClient().newCall(request.build()).execute().use { check(it.isSuccessful) { "$path: ${it.code}" } }
    }

    /**
     * What the stand-in holds of the user the app signed in, asked with the tokens the app saved:
     * the user's profile and the rider.
     */
    fun heldByStandIn(): Pair<JsonObject, JsonObject> {
        val storage = PreferencesTokenStorage(RuntimeEnvironment.getApplication())
        fun get(path: String, server: String) = OkHttpClient().newCall(Request.Builder().url(baseUrl + path)
            .header("Authorization", "Bearer $server${storage.accessToken}").build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        return get("consumer_auth/users/${storage.userId}", "") to get("reservation-api/riders/${storage.userId}", "sp-consumer-auth-server ")
    }

    /**
     * A ride of the signed-in rider on the vehicle with this short code that lasted the given
     * minutes and ended where it started, [endedMinutesAgo] at the stand-in's clock; returns its
     * reservation id.
     */
    fun finishedRide(shortcode: String, minutes: Long, endedMinutesAgo: Long = 0): String = runBlocking {
        standInClock.behind = Duration.ofMinutes(endedMinutesAgo + minutes)
        val ride = startedRide(shortcode)
        standInClock.behind = Duration.ofMinutes(endedMinutesAgo)
        check(api.vehiclesService.finishReservation(ride, request = EndTripRequest(null, null)).isSuccessful)
        standInClock.behind = Duration.ZERO
        ride
    }

    /** A ride of the signed-in rider on the vehicle with this short code, under way since [secondsAgo]; returns its reservation id. */
    fun startedRide(shortcode: String, secondsAgo: Long = 0): String = runBlocking {
        standInClock.behind = standInClock.behind.plusSeconds(secondsAgo)
        val ride = api.vehiclesService.createReservation(CreateReservationRequest(shortcode, rider.url, null)).body()!!
        api.vehiclesService.getReservation(ride.id!!, false)
        standInClock.behind = standInClock.behind.minusSeconds(secondsAgo)
        ride.id!!
    }

    /** The signed-in rider buys the fleet's first pass through the API (its billing must pay). */
    fun boughtPass(): Unit = runBlocking {
        val offer = api.vehiclesService.getFleet(latitude, longitude, true).body()!!.first().passOffer!!.first()
        check(api.vehiclesService.purchasePass(rider.id!!, PurchasePassRequest(offer.id!!)).isSuccessful)
    }

    /** The receipt of the signed-in rider's ride, as the stand-in gives it. */
    fun receipt(reservationId: String): Receipt = runBlocking { api.vehiclesService.getSingleRideReceipt(reservationId).body()!! }

    /** A group ride of the signed-in rider on the vehicles with these short codes, under way; returns the group's id. */
    fun startedGroupRide(vararg shortcodes: String): String = runBlocking {
        val group = api.vehiclesService.startGroupReservation(CreateGroupReservationRequest(rider.url!!)).body()!!
        shortcodes.forEach {
            check(api.vehiclesService.addReservationToGroup(AddReservationRequest(rider.url!!, it, group.url!!, null, null)).isSuccessful)
        }
        api.vehiclesService.getGroupReservation(group.id!!, false, null)
        group.id!!
    }

    /** The signed-in rider's profile at the stand-in; with a request, as that request leaves it. */
    fun profile(update: UpdateUserProfileRequest? = null): UserProfileResponse = runBlocking {
        val id = rider.externalUserId!!
        (update?.let { api.authService.updateUserProfile(id, it) } ?: api.authService.getUserProfile(id)).body()!!
    }

    /** The signed-in rider's id at the stand-in. */
    val riderId: String get() = rider.id!!

    /** The signed-in rider as the stand-in holds it now, read with the tokens the app stored. */
    fun rider(): Rider = runBlocking {
        val storage = PreferencesTokenStorage(RuntimeEnvironment.getApplication())
        Rider.fromJson(api(storage).vehiclesService.getRider(storage.userId!!).body()!!.string())!!
    }

    private fun api(storage: PreferencesTokenStorage) =
        SuperReservations(storage, SegmentHelper, baseUrl).init(RuntimeEnvironment.getApplication(), silentLogger)

    private val silentLogger = object : IAnalyticsLogger {
        override fun identify(userId: String) = Unit
        override fun trackEvent(event: String, properties: Properties?, location: Location?) = Unit
        override fun trackScreen(screen: String, properties: Properties?) = Unit
    }

    /** The link a vehicle's QR code holds (its short code's address at the stand-in). */
    fun vehicleLink(shortcode: String) = baseUrl + "vehicle-api/short-codes/" + shortcode

    fun stop() {
        backend.shutdown()
        System.clearProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY)
        ProxySelector.setDefault(proxies)
    }

    /**
     * The user moves the main screen's map more than 3 km away, which makes the map ask for the
     * fleet there, and back with the location button, which asks again: the fleet is cached again
     * (the boot's version check clears the fleet the map cached at its first location).
     */
    fun moveTheMapAwayAndBack(runner: AppRunner) {
        val map = map(runner.top)!!
        val moved = FloatArray(1)
        repeat(20) {
            val target = map.cameraPosition.target
            Location.distanceBetween(latitude, longitude, target.latitude, target.longitude, moved)
            if (moved[0] > 3000) return@repeat
            runner.drag(R.id.mapView, -300f, 0f)
        }
        check(moved[0] > 3000) { "the map moved ${moved[0]} m" }
        runner.tap(R.id.iv_location_btn)
    }

    companion object {
        /** The text of the main screen's main button. */
        fun mainButtonText(activity: Activity): String? =
            activity.findViewById<ButtonWithLoader>(R.id.btn_main)?.text

        /** A picture of a QR code of this text, black on white, made with zxing's encoder. */
        fun qrCode(text: String, size: Int = 300): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        }

        /** The Google map of the main screen, once it is ready. */
        fun map(activity: Activity): GoogleMap? =
            AppRunner.fragments((activity as FragmentActivity).supportFragmentManager)
                .filterIsInstance<SupportMapFragment>().firstOrNull()?.let { StandInMap.of(it) }
    }
}
