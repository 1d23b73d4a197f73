package com.weltatia.sp_reservations.report

import android.webkit.WebView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Report a problem: the menu, the map's button, a ride's button and its receipt open the web form
 * with the rider's details (and the ride's while one is under way) in WebActivity.
 */
@RunWith(RobolectricTestRunner::class)
class ReportIssueTest {

    /** The web page WebActivity loaded. */
    private fun form(runner: AppRunner): String {
        // This is a precondition for every caller: the form must be the top activity before its
        // WebView is read.
        assertTrue(runner.top is WebActivity)
        // The double bang makes the test fail at once if the layout has no view with that id.
        return shadowOf(runner.view<WebView>(R.id.view_web)!!).lastLoadedUrl
    }

    @Test
    fun theMenuOpensTheFormWithTheRidersDetails() {
        run.signInWithACard("+15550191")
        run.profile(UpdateUserProfileRequest(name = "Rita", email = "rita@example.com"))
        val runner = AppRunner()
        // The main button reads "Scan to ride" only for a signed-in rider with a card, which shows
        // the sign-in took effect.
        assertEquals("Scan to ride", StandInRun.mainButtonText(runner.launch()))
        run.moveTheMapAwayAndBack(runner)

        runner.tap(R.id.menuButton)
        runner.tap("Report an issue")

        val url = form(runner)
        // The version and the first "&" are fixed, so the first parameter is checked against a
        // known prefix.
        assertTrue(url, url.startsWith("https://report.example/app/?app_version=7.0.6&"))
        // The rider's details are URL-encoded, so the number's "+" is not read back as a space.
        listOf("customer_name=Rita", "customer_phone=%2B15550191", "customer_email=rita%40example.com",
            "canonical_name=stand-in", "rider_id=${run.riderId}", "latitude_longitude=40.7128,-74.006")
            .forEach { assertTrue("$it in $url", url.contains("&$it&")) }
        // With no ride under way, no vehicle field of any kind may appear in the URL.
        assertFalse(url, url.contains("vehicle"))
    }

    @Test
    fun theMapsButtonOpensTheForm() {
        run.signInWithACard("+15550192")
        val runner = AppRunner()
        runner.launch()

        runner.tap(R.id.iv_report_issue_btn)

        assertTrue(form(runner).contains("&rider_id=${run.riderId}&"))
    }

    @Test
    fun aRideAddsItsVehicleAndReservationUntilItsReceipt() {
        run.signInWithACard("+15550193")
        val ride = run.startedRide("S104")
        val runner = AppRunner()
        runner.launch()

        runner.tap(R.id.iv_report_issue_btn)
        val during = form(runner)
        // The reservation id must be the last parameter, so it is matched with endsWith rather
        // than between separators.
        assertTrue(during, during.contains("&vehicle_shortcode=S104&vehicle_id=") && during.endsWith("&reservation_id=$ride"))

        // Going back returns to the map, and settle lets the transition finish before the next
        // tap.
        runner.top.onBackPressed()
        runner.settle()
        // The ride is ended through two taps on "End ride", then the receipt's "Report an issue"
        // opens the form again.
        runner.tap("End ride")
        runner.tap("End ride")
        runner.tap("Report an issue")
        val after = form(runner)
        assertTrue(after, after.contains("&rider_id=${run.riderId}&") && !after.contains("vehicle"))
        // The count of two proves that both forms opened a new WebActivity, one during the ride
        // and one from the receipt.
        assertEquals(2, runner.reached.count { it == "WebActivity" })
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
