package com.weltatia.sp_reservations.checks

import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/** The fleet's new packet asks for explicit consent: the rider can only agree, and the terms open. */
@RunWith(RobolectricTestRunner::class)
class ExplicitConsentTest {

    @Test
    fun explicitConsentIsAskedAtStartAndGiven() {
        val phone = "+15550302"
        run.signInWithACard(phone)
        run.backend.acceptCurrentPacket(phone)
        val packet = run.backend.publishPacket("explicit_consent")

        val runner = AppRunner()
        runner.launch()
        // The fleet's packet reaches the main screen after its first look at the rider on this host
        // (or before it): the rider switches away and back first.
        runner.comeBack()

        assertTrue(runner.shows("Please agree to the Terms and Conditions and the Privacy Policy to continue."))
        assertFalse(shadowOf(ShadowDialog.getShownDialogs().single { it.isShowing }).isCancelable)
        assertFalse(packet in run.backend.acceptedPackets(phone))
        runner.tap("Agree")
        assertEquals(packet, run.backend.acceptedPackets(phone).last())
        assertTrue(runner.top is WebActivity)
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
