package com.weltatia.sp_reservations.checks

import com.ixrerex.defaultui.IxrerexActivity
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.age_verification.AgeVerificationActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.scan.ScanToRideTest
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInCamera
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The checks a scan meets when the fleet changes its rules after the app started: the stand-in
 * refuses the ride, and the app leads the rider through the check from the scanner.
 */
@RunWith(RobolectricTestRunner::class)
class ScanChecksTest {

    @Test
    fun aScanRefusedForTheRidersAgeLeadsToTheAgeCheck() {
        val phone = "+15550401"
        run.signInWithACard(phone)
        // Set before the scan, so the ixrerex check reads an adult's date of birth once it is
        // reached.
        IxrerexActivity.documentDateOfBirth = "1990-04-12"
        val runner = AppRunner()
        runner.launch()
        assertEquals("Scan to ride", StandInRun.mainButtonText(runner.top))
        // Raised only after the button reads "Scan to ride", so the app holds no age rule when the
        // scan begins.
        run.backend.requireAge(18, "fast_fill")

        assertTrue(runner.tap(R.id.btn_main) is ScanActivity)
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("S101")))
        runner.awaitUntil(60_000) { AgeVerificationActivity::class.simpleName in runner.reached }

        // The last three screens must be the scanner, the age check and the ixrerex screen, in
        // that order. The list itself is the failure message.
        assertTrue(runner.reached.toString(), runner.reached.takeLast(3) == listOf("ScanActivity", "AgeVerificationActivity", "IxrerexActivity"))
        assertTrue(runner.top is MainActivity)
        assertEquals(emptyList<Any>(), run.backend.rides(phone))
        val profile = run.backend.profile(phone)
        assertEquals("1990-04-12", profile.get("date_of_birth")?.asString)
        assertEquals("fast_fill", profile.get("highest_completed_ixrerex_level")?.asString)
        assertEquals("Scan to ride", StandInRun.mainButtonText(runner.top))
    }

    @Test
    fun aScanMeetingUpdatedTermsShowsTheirDialogAndTheRideStartsOnceAccepted() {
        val phone = "+15550402"
        run.signInWithACard(phone, ageChecked = true)
        run.backend.acceptCurrentPacket(phone)
        val runner = AppRunner()
        runner.launch()
        assertFalse(runner.shows("We have updated our"))
        // Published after launch, and after the check that no terms dialog was showing, so only
        // the scan can meet it.
        val packet = run.backend.publishPacket("terms_conditions", "privacy_policy")

        assertTrue(runner.tap(R.id.btn_main) is ScanActivity)
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("S102")))
        runner.awaitUntil(60_000) { runner.shows("We have updated our Terms and Conditions and Privacy Policy.") }
        assertTrue(runner.top is ScanActivity)
        assertEquals(emptyList<Any>(), run.backend.rides(phone))
        assertFalse(packet in run.backend.acceptedPackets(phone))

        runner.tap("I agree")
        assertEquals(packet, run.backend.acceptedPackets(phone).last())
        // After agreeing, the same scan's ride must be in progress on S102, checked by
        // ScanToRideTest's shared assertion.
        ScanToRideTest.assertRideInProgress(runner, run, phone, "S102")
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
