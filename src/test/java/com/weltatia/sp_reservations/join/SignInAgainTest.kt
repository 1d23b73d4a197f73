package com.weltatia.sp_reservations.join

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A known rider signs in again on a fresh app: from the code straight back to the map, signed in. */
@RunWith(RobolectricTestRunner::class)
class SignInAgainTest {

    @Test
    fun knownRiderSignsInStraightBackToTheMap() {
        run.riderWhoJoinedBefore("+12125550121", "rider@example.com")
        val runner = AppRunner()
        runner.launch()
        runner.joinWith("2125550121")
        val main = runner.type(R.id.codeView, run.backend.smsOutbox.lastCode("+12125550121")!!)

        assertTrue(main is MainActivity)
        // Only the code screen is reached from JoinCodeFragment onward, so no survey, agreement or
        // education screen shows for a known rider.
        assertEquals(listOf("JoinCodeFragment"), runner.reached.dropWhile { it != "JoinCodeFragment" })
        assertEquals("Scan to ride", StandInRun.mainButtonText(main))
        runner.tap(R.id.menuButton)
        assertTrue(runner.texts().toString(), runner.shows("Wallet"))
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
