package com.weltatia.sp_reservations.join

import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A signed-in rider whose session the stand-in has ended (its refresh token ran out) starts the
 * app: the refresh is refused, the SDK's logout broadcast restarts the map, which tells why and
 * ends signed out.
 */
@RunWith(RobolectricTestRunner::class)
class ForcedSignOutTest {

    @Test
    fun riderWhoseSessionEndedIsSignedOutWithTheReason() {
        run.signInWithACard("+12125550141", card = false)
        clock.now = clock.now.plus(Duration.ofDays(31))
        val runner = AppRunner()
        val main = runner.launch()

        assertTrue(main is MainActivity)
        assertTrue(runner.texts().toString(), runner.shows("Signed out") && runner.shows("You have been signed out."))
        assertEquals("Join", StandInRun.mainButtonText(main))
        assertFalse(PreferencesTokenStorage(RuntimeEnvironment.getApplication()).isAuthorizedUser)
    }

    /** The stand-in's time, which the test moves on. */
    private class MovableClock(var now: Instant) : Clock() {
        override fun instant(): Instant = now
        override fun getZone(): ZoneId = ZoneOffset.UTC
        override fun withZone(zone: ZoneId): Clock = this
    }

    companion object {
        private val clock = MovableClock(Instant.now())
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, clock = clock)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
