package com.weltatia.sp_reservations.checks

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

/** The fleet publishes a new version of its terms and privacy policy: the rider is told at start and it is accepted. */
@RunWith(RobolectricTestRunner::class)
class TermsUpdateTest {

    @Test
    fun updatedTermsAreShownAtStartAndAccepted() {
        val phone = "+15550301"
        run.signInWithACard(phone)
        run.backend.acceptCurrentPacket(phone)
        val packet = run.backend.publishPacket("terms_conditions", "privacy_policy")

        val runner = AppRunner()
        runner.launch()
        // The fleet's packet reaches the main screen after its first look at the rider on this host
        // (or before it): the rider switches away and back first.
        runner.comeBack()

        assertTrue(runner.shows("We have updated our Terms and Conditions and Privacy Policy."))
        // Nothing is accepted before the rider agrees.
        assertFalse(packet in run.backend.acceptedPackets(phone))
        runner.tap("I agree")
        assertEquals(packet, run.backend.acceptedPackets(phone).last())
        assertFalse(runner.shows("We have updated our"))
        runner.comeBack()
        assertFalse(runner.shows("We have updated our"))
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
