/*
 * Checks the steps the backend's fleet rules add between a scan and the start of a ride: a
 * sobriety test, a safety quiz and a hold on the card. Each test turns on one rule, signs in a
 * rider and scans a vehicle with scan(). It then drives the step through. Successful starts are
 * checked with ScanToRideTest.assertRideInProgress. The fleet rules live on a backend shared by
 * the class, so plainFleet switches them all off after each test.
 */
package com.weltatia.sp_reservations.scan

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInCamera
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the fleet asks when a ride starts from a scan: the sobriety test, the safety quiz, a hold on the card. */
@RunWith(RobolectricTestRunner::class)
class StartChecksTest {

    /**
     * Without this reset a rule set by one test would still apply to the next test's scan.
     */
    @After
    fun plainFleet() = run.backend.fleetRules.run {
        sobrietyTest = false
        safetyQuiz = false
        blockingAmount = 0
    }

    @Test
    fun aPassedSobrietyTestStartsTheRide() {
        // The rule is set before the scan, so the backend asks for the test while the ride starts.
        run.backend.fleetRules.sobrietyTest = true
        val runner = scan("+15550301", "S101")
        runner.awaitUntil { runner.shows("Before you ride") }

        // The rider taps each helmet (a picture, no text) as it pops up during the test.
        runner.habits += {
            runner.nodes().firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && showsNothing(it) }
                ?.takeIf { runner.shows("Sobriety test") }
                ?.let { it.config[SemanticsActions.OnClick].action!!.invoke() } ?: false
        }
        // The habit added above taps each helmet as it appears; without it the rider taps nothing,
        // and the test fails, as in aFailedSobrietyTest.
        runner.tap("Start test")

        ScanToRideTest.assertRideInProgress(runner, run, "+15550301", "S101")
    }

    @Test
    fun aFailedSobrietyTestStartsNoRide() {
        run.backend.fleetRules.sobrietyTest = true
        val runner = scan("+15550302", "S102")

        runner.awaitUntil { runner.shows("Before you ride") }
        // No helmet is tapped here, so the test ends in failure.
        runner.tap("Start test")
        runner.awaitUntil { runner.shows("Test failed") }
        runner.tap("Exit")

        assertTrue(runner.top is ScanActivity)
        // The scanner view is back and the failure message is gone, so the rider can scan again.
        assertTrue(runner.view<android.view.View>(R.id.scannerView) != null && !runner.shows("Test failed"))
        assertEquals(emptyList<Any>(), run.backend.rides("+15550302"))
    }

    @Test
    fun aRequiredQuizOpensItsPageAndItsResultIsFollowedByARescan() {
        run.backend.fleetRules.safetyQuiz = true
        val runner = scan("+15550303", "S102")
        runner.awaitUntil { runner.shows("Complete the safety quiz") }
        assertTrue(runner.shows("Safety quiz"))

        // The quiz opens in WebActivity at a page on the backend under "safety-quiz/".
        assertTrue(runner.tap("Take the quiz") is WebActivity)
        val quiz = runner.webPage!!
        assertTrue(quiz, quiz.startsWith(run.baseUrl + "safety-quiz/"))
        // No ride exists until the quiz is answered.
        assertEquals(emptyList<Any>(), run.backend.rides("+15550303"))
        // Browsing to the quiz URL with a result parameter added stands for finishing the quiz;
        // the scan is then repeated and the ride starts.
        runner.browse("$quiz&ride_on=street")

        ScanToRideTest.assertRideInProgress(runner, run, "+15550303", "S102")
    }

    @Test
    fun aDeclinedHoldShowsTheFundsErrorAndLeadsToTheWallet() {
        // A 500 hold is requested, and the billing callback refuses every "ride hold" charge, so
        // the hold is declined.
        run.backend.fleetRules.blockingAmount = 500
        val runner = scan("+15550304", "S103")

        runner.awaitUntil { runner.shows("Payment failed") }
        assertTrue(runner.shows("The payment was declined."))
        // The ride the scan created is cancelled, not left ongoing.
        assertEquals(listOf("S103" to "canceled"), run.backend.rides("+15550304"))

        assertTrue(runner.tap("Edit payment") is WalletActivity)
    }

    /** The rider signs in, taps "Scan to ride" and shows the camera the vehicle's QR code. */
    private fun scan(phone: String, code: String): AppRunner {
        run.signInWithACard(phone, ageChecked = true)
        val runner = AppRunner()
        runner.launch()
        assertTrue(runner.tap(R.id.btn_main) is ScanActivity)
        // The code is shown right after the scanner opens, so callers then wait for whichever step
        // follows.
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink(code)))
        return runner
    }

    /**
     * A node shows nothing only if neither it nor any of its descendants has text or a content
     * description; this singles out the picture-only helmet.
     */
    private fun showsNothing(node: SemanticsNode): Boolean = node.config.getOrNull(SemanticsProperties.Text) == null &&
        node.config.getOrNull(SemanticsProperties.ContentDescription) == null && node.children.all { showsNothing(it) }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The card pays for everything but holds.
            run = StandInRun(40.7128, -74.0060, billing = { purpose, _, _ -> purpose != "ride hold" })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
