package com.weltatia.sp_reservations.start

import android.app.Activity
import android.location.Location
import com.segment.analytics.Properties
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.standin.Billing
import com.weltatia.standin.DecliningBilling
import com.weltatia.standin.StandInBackend
import com.weltatia.standin.host.StandInMap
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.request.EndTripRequest
import java.security.MessageDigest
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * A run of the app against the stand-in backend: it is started around a location, and the app
 * (its SuperReservations, its device location) is pointed at it before the app starts.
 */
class StandInRun(val latitude: Double, val longitude: Double, billing: Billing = DecliningBilling) {

    /** The stand-in's clock: the system's, set back while a ride that ended earlier is set up. */
    private val clock = object : Clock() {
        var behind: Duration = Duration.ZERO
        override fun instant(): Instant = Instant.now().minus(behind)
        override fun getZone(): ZoneId = ZoneOffset.UTC
        override fun withZone(zone: ZoneId?) = this
    }

    val backend = StandInBackend(latitude, longitude, billing, clock)
    private lateinit var api: SuperReservations
    private lateinit var rider: Rider
    val baseUrl: String = backend.start()

    init {
        System.setProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY, baseUrl)
        System.setProperty("standin.latitude", latitude.toString())
        System.setProperty("standin.longitude", longitude.toString())
    }

    /**
     * What the app's sign-in leaves behind for this phone number (the stand-in's code, tokens, user
     * id and rider in the app's storage), and with [card] a card the stand-in accepts (when its
     * billing pays); returns the stand-in's vehicles as (longitude, latitude). Call it before the
     * app starts.
     */
    fun signInWithACard(phone: String, card: Boolean = true) = runBlocking {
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
            val added = api.vehiclesService.addCustomerPaymentMethod(rider.id!!, mapOf("payment_method_id" to "pm_card_visa"))
            check(added.isSuccessful) { "the stand-in refused the card: ${added.code()}" }
        }
        // The sign-in keeps the rider, as its last step reads it (GetRiderUseCase).
        PreferencesHelper(app).setLatestRider(api.vehiclesService.getRider(tokens.userId).body()!!.string(), tokens.userId)
        api.vehiclesService.getScootersByLocation(latitude, longitude).body()!!.vehicles!!
            .map { it.lastPosition!!.coordinates!!.let { (lng, lat) -> lng to lat } }
    }

    /**
     * A ride of the signed-in rider on the vehicle with this short code that lasted the given
     * minutes and ended where it started, [endedMinutesAgo] at the stand-in's clock; returns its
     * reservation id.
     */
    fun finishedRide(shortcode: String, minutes: Long, endedMinutesAgo: Long = 0): String = runBlocking {
        clock.behind = Duration.ofMinutes(endedMinutesAgo + minutes)
        val ride = startedRide(shortcode)
        clock.behind = Duration.ofMinutes(endedMinutesAgo)
        check(api.vehiclesService.finishReservation(ride, request = EndTripRequest(null, null)).isSuccessful)
        clock.behind = Duration.ZERO
        ride
    }

    /** A ride of the signed-in rider on the vehicle with this short code, under way; returns its reservation id. */
    fun startedRide(shortcode: String): String = runBlocking {
        val ride = api.vehiclesService.createReservation(CreateReservationRequest(shortcode, rider.url, null)).body()!!
        api.vehiclesService.getReservation(ride.id!!, false)
        ride.id!!
    }

    /** The signed-in rider's profile at the stand-in; with a request, as that request leaves it. */
    fun profile(update: UpdateUserProfileRequest? = null): UserProfileResponse = runBlocking {
        val id = rider.externalUserId!!
        (update?.let { api.authService.updateUserProfile(id, it) } ?: api.authService.getUserProfile(id)).body()!!
    }

    /** The signed-in rider's id at the stand-in. */
    val riderId: String get() = rider.id!!

    private val silentLogger = object : IAnalyticsLogger {
        override fun identify(userId: String) = Unit
        override fun trackEvent(event: String, properties: Properties?, location: Location?) = Unit
        override fun trackScreen(screen: String, properties: Properties?) = Unit
    }

    fun stop() {
        backend.shutdown()
        System.clearProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY)
    }

    companion object {
        /** The text of the main screen's main button. */
        fun mainButtonText(activity: Activity): String? =
            activity.findViewById<ButtonWithLoader>(R.id.btn_main)?.text

        /** The Google map of the main screen, once it is ready. */
        fun map(activity: Activity): GoogleMap? =
            AppRunner.fragments((activity as FragmentActivity).supportFragmentManager)
                .filterIsInstance<SupportMapFragment>().firstOrNull()?.let { StandInMap.of(it) }
    }
}
