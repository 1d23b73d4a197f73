package com.weltatia.sp_reservations.start

import android.location.Location
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.standin.host.StandInMap
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.response.Rider
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A signed-in rider with a card starts the app: it ends on the map with the vehicles, ready to scan. */
@RunWith(RobolectricTestRunner::class)
class RiderStartTest {

    @Test
    fun riderWithACardReachesScanToRideWithTheVehiclesOnTheMap() {
        val vehicles = signInWithACard("+15550123")

        val main = AppRunner().launch()

        assertTrue(main is MainActivity)
        assertEquals("Scan to ride", StandInRun.mainButtonText(main))
        val markers = StandInMap.shadowOf(StandInRun.map(main)!!).markers
        assertTrue("markers: ${markers.map { it.position }}", markers.any { marker ->
            vehicles.any { (lng, lat) -> lat == marker.position.latitude && lng == marker.position.longitude }
        })
    }

    /**
     * What the app's sign-in leaves behind, and a card the stand-in (paying here) accepts; returns
     * the stand-in's vehicles as (longitude, latitude).
     */
    private fun signInWithACard(phone: String) = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val storage = PreferencesTokenStorage(app)
        val api = SuperReservations(storage, SegmentHelper, run.baseUrl).init(app, silentLogger)
        val time = System.currentTimeMillis() / 1000
        val digest = MessageDigest.getInstance("SHA-256").digest("YOUR_DIGEST_SALT:$time:$phone".toByteArray())
            .joinToString("") { "%02x".format(it) }
        api.authService.getSMSCode(time, "Digest $digest", GetSMSCodeRequest(phone))
        val code = run.backend.smsOutbox.lastCode(phone)!!
        val tokens = api.authService.verifyCode(TokenRequest("YOUR_API_SECRET", phone, code)).body()!!
        storage.updateToken(tokens.tokenType, tokens.accessToken, tokens.refreshToken)
        storage.putUserId(tokens.userId)
        val rider = Rider.fromJson(api.vehiclesService.getRider(tokens.userId).body()!!.string())!!
        val card = api.vehiclesService.addCustomerPaymentMethod(rider.id!!, mapOf("payment_method_id" to "pm_card_visa"))
        assertTrue(card.isSuccessful)
        api.vehiclesService.getScootersByLocation(run.latitude, run.longitude).body()!!.vehicles!!
            .map { it.lastPosition!!.coordinates!!.let { (lng, lat) -> lng to lat } }
    }

    private val silentLogger = object : IAnalyticsLogger {
        override fun identify(userId: String) = Unit
        override fun trackEvent(event: String, properties: Properties?, location: Location?) = Unit
        override fun trackScreen(screen: String, properties: Properties?) = Unit
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
