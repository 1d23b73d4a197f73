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

/**
 * A rider with no e-mail on file signs in: the e-mail screen and the e-mail check come before the
 * map, and the stand-in holds the e-mail typed.
 */
@RunWith(RobolectricTestRunner::class)
class EmailOnSignInTest {

    @Test
    fun riderWithoutAnEmailGivesOneAndChecksIt() {
        run.riderWhoJoinedBefore("+12125550131", null, card = false)
        val runner = AppRunner()
        runner.launch()
        // Typed without the +1 that the outbox lookup below uses.
        runner.joinWith("2125550131")
        // The !! fails the test if no code was sent to this number.
        runner.type(R.id.codeView, run.backend.smsOutbox.lastCode("+12125550131")!!)
        runner.type(R.id.et_email, "new.rider@example.com")
        runner.tap(R.id.btn_submit)
        assertTrue(runner.texts().toString(), runner.shows("new.rider@example.com"))
        val main = runner.tap("Open email app")

        // dropWhile cuts every screen before JoinCodeFragment, so only the order from the code
        // screen on is compared.
        assertEquals(listOf("JoinCodeFragment", "CollectEmailFragment", "CheckEmailFragment"),
            runner.reached.dropWhile { it != "JoinCodeFragment" })
        assertTrue(main is MainActivity)
        assertEquals("new.rider@example.com", run.heldByStandIn().first["unverified_email"].asString)
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
