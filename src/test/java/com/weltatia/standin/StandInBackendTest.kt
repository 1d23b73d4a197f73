/*
 * Calls SuperReservations' auth, vehicles and PaymentsOS services against a StandInBackend, giving
 * a fresh SuperReservations the base URL returned by start(). One test walks through sign-in: a
 * signed SMS-code request, a wrong code refused, the right code's tokens stored, then the rider
 * read. The other shows that the default billing declines a card token while a billing that pays
 * accepts it. The backend is a field, so each test gets its own, and the @After method stops it.
 */
package com.weltatia.standin

import android.app.Application
import android.location.Location
import com.segment.analytics.Properties
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.request.payment_os.CreateTokenRequest
import com.weltatia.superreservations.response.Rider
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** SuperReservations' real services against the stand-in backend, reached through the base URL setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInBackendTest {

    /**
     * JUnit makes a new instance per test, so each test starts a new backend with default billing.
     */
    private val backend = StandInBackend(latitude = 40.7128, longitude = -74.0060)

    /**
     * Does nothing for every call, so the services log no analytics.
     */
    private val logger = object : IAnalyticsLogger {
        override fun identify(userId: String) = Unit
        override fun trackEvent(event: String, properties: Properties?, location: Location?) = Unit
        override fun trackScreen(screen: String, properties: Properties?) = Unit
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Defaults to storage of the Robolectric application; the first test passes its own so the
     * tokens it stores are the ones the services send.
     */
    private fun api(baseUrl: String, storage: PreferencesTokenStorage = PreferencesTokenStorage(RuntimeEnvironment.getApplication())) =
        SuperReservations(storage, SegmentHelper, baseUrl).init(RuntimeEnvironment.getApplication(), logger)

    @Test
    fun registersByPhoneVerifiesTheSmsCodeAndGetsTheRider() = runBlocking {
        val storage = PreferencesTokenStorage(RuntimeEnvironment.getApplication())
        val api = api(backend.start(), storage)
        val phone = "+15550100"
        // Signed as GetSmsCodeUseCase signs it.
        val time = System.currentTimeMillis() / 1000
        // SHA-256 of the salt, the seconds timestamp and the phone joined by colons, written as
        // lowercase hex (32 bytes give 64 characters); the same timestamp goes into the request.
        val digest = MessageDigest.getInstance("SHA-256").digest("YOUR_DIGEST_SALT:$time:$phone".toByteArray())
            .joinToString("") { "%02x".format(it) }

        assertEquals(201, api.authService.getSMSCode(time, "Digest $digest", GetSMSCodeRequest(phone)).code())
        val code = backend.smsOutbox.lastCode(phone)!!

        // Chooses a code that surely differs from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        val refused = api.authService.verifyCode(TokenRequest("YOUR_API_SECRET", phone, if (code == "000000") "111111" else "000000"))
        // The wrong code is refused with 400 and an "invalid_grant" error body.
        assertEquals(400, refused.code())
        assertTrue(refused.errorBody()!!.string().contains("invalid_grant"))

        // Stored as VerifyCodeUseCase stores them.
        val tokens = api.authService.verifyCode(TokenRequest("YOUR_API_SECRET", phone, code)).body()!!
        storage.updateToken(tokens.tokenType, tokens.accessToken, tokens.refreshToken)
        storage.putUserId(tokens.userId)

        // The rider is read with the tokens just stored.
        val response = api.vehiclesService.getRider(tokens.userId)
        assertEquals(200, response.code())
        val rider = Rider.fromJson(response.body()!!.string())!!
        assertEquals(tokens.userId, rider.externalUserId)
        // The rider's url ends with its own path under reservation-api, and its wallet is in USD.
        assertTrue(rider.url!!.endsWith("/reservation-api/riders/${rider.id}"))
        assertEquals("USD", rider.wallet?.currency)
    }

    @Test
    fun billingDeclinesUnlessATestSuppliesOneThatPays() = runBlocking {
        val card = CreateTokenRequest("credit_card", "A Rider", "4242424242424242", "12/2030", "123")
        // The backend built with default billing answers the token request with 402.
        val declined = api(backend.start()).paymentsOSService.createToken("public-key", "test", card)
        assertEquals(402, declined.code())

        // A second backend whose billing always pays; finally shuts it down, since @After stops
        // only the field's backend.
        val paying = StandInBackend(40.7128, -74.0060, billing = { _, _, _ -> true })
        try {
            val paid = api(paying.start()).paymentsOSService.createToken("public-key", "test", card)
            assertEquals(201, paid.code())
            // A paid token answers 201 with state "valid".
            assertEquals("valid", paid.body()!!.state)
        } finally {
            paying.shutdown()
        }
    }
}
