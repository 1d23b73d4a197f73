package com.weltatia.sp_reservations.start

import android.app.Activity
import android.location.Location
import com.segment.analytics.Properties
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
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
import com.weltatia.superreservations.response.Rider
import java.security.MessageDigest
import kotlin.math.cos
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * A run of the app against the stand-in backend: it is started around a location, and the app
 * (its SuperReservations, its device location) is pointed at it before the app starts.
 */
class StandInRun(val latitude: Double, val longitude: Double, billing: Billing = DecliningBilling) {

    val backend = StandInBackend(latitude, longitude, billing)
    val baseUrl: String = backend.start()

    init {
        System.setProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY, baseUrl)
        System.setProperty("standin.latitude", latitude.toString())
        System.setProperty("standin.longitude", longitude.toString())
    }

    /**
     * What the app's sign-in leaves behind for this phone number (the stand-in's code, tokens and
     * user id in the app's storage), and with [card] a card the stand-in accepts (when its billing
     * pays); returns the stand-in's vehicles as (longitude, latitude). Call it before the app starts.
     */
    fun signInWithACard(phone: String, card: Boolean = true) = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val storage = PreferencesTokenStorage(app)
        val api = SuperReservations(storage, SegmentHelper, baseUrl).init(app, silentLogger)
        val time = System.currentTimeMillis() / 1000
        val digest = MessageDigest.getInstance("SHA-256").digest("YOUR_DIGEST_SALT:$time:$phone".toByteArray())
            .joinToString("") { "%02x".format(it) }
        api.authService.getSMSCode(time, "Digest $digest", GetSMSCodeRequest(phone))
        val code = backend.smsOutbox.lastCode(phone)!!
        val tokens = api.authService.verifyCode(TokenRequest("YOUR_API_SECRET", phone, code)).body()!!
        storage.updateToken(tokens.tokenType, tokens.accessToken, tokens.refreshToken)
        storage.putUserId(tokens.userId)
        val rider = Rider.fromJson(api.vehiclesService.getRider(tokens.userId).body()!!.string())!!
        if (card) {
            val added = api.vehiclesService.addCustomerPaymentMethod(rider.id!!, mapOf("payment_method_id" to "pm_card_visa"))
            check(added.isSuccessful) { "the stand-in refused the card: ${added.code()}" }
        }
        api.vehiclesService.getScootersByLocation(latitude, longitude).body()!!.vehicles!!
            .map { it.lastPosition!!.coordinates!!.let { (lng, lat) -> lng to lat } }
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
