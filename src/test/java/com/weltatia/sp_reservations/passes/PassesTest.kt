package com.weltatia.sp_reservations.passes

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.passes.PassesActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Job: buy the stand-in's day pass from the map's offer banner or the menu's Passes, and ride on
 * it. Billing pays only where a test says so.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PassesTest {

    @Test
    fun aPaidPassFromTheBannerShowsOnTheMapsPassWidget() {
        // The banner shows for ten seconds of the app's clock: the rider taps it as it shows.
        var tapped = false
        val runner = start("+15550190") { runner ->
            runner.habits += {
                val banner = runner.top.findViewById<View>(R.id.view_pass_offer)
                (!tapped && banner?.isShown == true && runner.shows("Get DAILY")).also { if (it) tapped = banner!!.performClick() }
            }
        }
        assertTrue(runner.texts().toString(), tapped && runner.top is PassesActivity)
        runner.tap("DAILY")
        paid = true
        runner.tap(R.id.btn_pay)

        assertTrue(runner.popups.toString(), "Your pass is active." in runner.popups)
        runner.passTime(4_000) // the success sheet closes itself
        assertTrue(runner.top is MainActivity)
        // The widget opens with the pass's details ("24 hours left") and folds them to its title
        // after five seconds of the app's clock, which may have passed by now.
        assertTrue(runner.texts().toString(),
            runner.shows("24 hours left (unlimited rides)") || runner.texts().containsAll(listOf("Pass", "Active")))
        assertTrue(run.heldByStandIn().second.has("active_pass"))
    }

    @Test
    fun anUnpaidPassFromTheMenuShowsTheDeclineAndStaysOnThePurchase() {
        val runner = start("+15550191")
        runner.tap(R.id.menuButton)
        runner.tap("Passes")
        runner.tap("DAILY")
        assertTrue(runner.texts().toString(), runner.shows("•••• 4242") && runner.shows("Pay \$4.99"))
        val errors = mutableListOf<String>()
        runner.top.findViewById<TextView>(R.id.tv_error_message).doAfterTextChanged { errors += it.toString() }
        runner.tap(R.id.btn_pay)

        assertEquals(listOf("The payment was declined."), errors)
        assertTrue(runner.top is PassesActivity && runner.reached.last() == "PassPurchaseFragment")
        assertFalse(run.heldByStandIn().second.has("active_pass"))
    }

    @Test
    fun aRiderWithoutACardIsSentToTheWalletAndTheInfoLinkOpensItsPage() {
        val runner = start("+15550192", card = false)
        runner.tap(R.id.menuButton)
        runner.tap("Passes")
        runner.tap("Learn more")
        assertEquals("https://example.com/passes", shadowOf(runner.view<WebView>(R.id.view_web)!!).lastLoadedUrl)
        runner.top.onBackPressed()
        assertTrue(runner.settle() is PassesActivity)
        runner.tap("DAILY")
        runner.tap(R.id.btn_add_payment_method)

        assertTrue(runner.top is WalletActivity)
    }

    @Test
    fun aRideOnAPassIsBilledLessThePassInHistory() {
        paid = true
        run.signInWithACard("+15550193", ageChecked = true)
        run.boughtPass()
        run.finishedRide("S101", 40, endedMinutesAgo = 5)
        val runner = AppRunner()
        runner.launch()
        runner.tap(R.id.menuButton)
        runner.tap("History")
        // 40 minutes: 1.00 + 40 × 0.39 = 16.60, less the pass's 1.00 + 30 × 0.39 = 12.70, and 8 % tax: 4.21
        runner.tap("$4.21")

        val receipt = runner.texts()
        assertTrue(receipt.toString(), receipt.containsAll(listOf("Scooter: 00S101", "-\$12.70", "\$16.60", "\$0.31", "\$4.21")))
    }

    /** A rider (with a card unless said) starts the app; billing declines from then on. */
    private fun start(phone: String, card: Boolean = true, habits: (AppRunner) -> Unit = {}): AppRunner {
        paid = true
        run.signInWithACard(phone, card, ageChecked = true)
        paid = false
        return AppRunner().apply { habits(this); launch() }
    }

    companion object {
        private var paid = false
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> paid })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
