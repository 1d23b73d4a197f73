package com.weltatia.sp_reservations.push

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A push with a click action, shown by the app and tapped, opens its screen for a signed-in rider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the wallet sets fonts in spans, which the legacy graphics can't draw
class PushOpensScreenTest {

    /** FCM hands a data message to the app's messaging service, created as the system creates it. */
    private fun push(clickAction: String) = Robolectric.buildService(FCMService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("rider@fcm.googleapis.com").addData("click_action", clickAction).build())

    /**
     * The rider's coupon list is the proof that the code was applied, and not just that the screen
     * opened.
     */
    @Test
    fun aPromoPushOpensTheWalletsPromoCodeScreenWhichAppliesItsCode() {
        run.signInWithACard("+15550701")
        val runner = AppRunner()
        runner.launch()

        push("promo:WELCOME20")
        // The posted notification is read back through the runner, so its channel can be checked
        // before it is tapped.
        assertEquals("NORMALPRIORITY_CHANNEL_ID", runner.notification().channelId)
        runner.tapNotification()
        // Applying the code reaches the backend asynchronously, so the test waits for the coupon
        // to appear before it asserts.
        runner.awaitUntil { run.rider().coupons.isNotEmpty() }

        assertTrue(runner.reached.toString(), runner.reached.containsAll(listOf("WalletActivity", "AddCouponActivity")))
        assertEquals(listOf("WELCOME20"), run.rider().coupons.map { it.code })
    }

    @Test
    fun walletPageAndSettingsPushesOpenTheWalletTheAppsPageTheBrowserOrTheSettings() {
        run.signInWithACard("+15550702")
        val runner = AppRunner()
        runner.launch()

        push("wallet")
        val wallet = runner.tapNotification()
        assertTrue(wallet is WalletActivity)
        // The default given here is true, so this assertion passes only if the extra is present
        // and set to false: a plain "wallet" push must not jump on to the promo-code screen.
        assertTrue(!wallet.intent.getBooleanExtra(WalletActivity.DEEP_LINK_TO_PROMO_CODE_SCREEN, true))

        // An address on the company's own site opens inside the app's WebActivity, with the URL
        // passed as an extra.
        push("https://www.company.example/help")
        val page = runner.tapNotification()
        assertTrue(page is WebActivity)
        assertEquals("https://www.company.example/help", page.intent.getStringExtra(WebActivity.EXTERNAL_URL))

        // Any other host is handed to an outside browser as ACTION_VIEW, while the app itself
        // stays on MainActivity.
        push("https://news.example/spring")
        assertTrue(runner.tapNotification() is MainActivity)
        assertEquals(Intent.ACTION_VIEW, runner.external.last().action)
        assertEquals("https://news.example/spring", runner.external.last().dataString)

        push("settings")
        assertTrue(runner.tapNotification() is SettingsActivity)
    }

    @Test
    fun aPushTappedDuringARideOpensNothing() {
        run.signInWithACard("+15550703")
        // The ride is started at the backend before launch, so the app comes up already showing
        // the ride under way.
        run.startedRide("S103")
        val runner = AppRunner()
        runner.launch()
        assertTrue(runner.reached.contains("TripInProgressFragment"))

        push("wallet")
        runner.tapNotification()

        // The tap is swallowed: the main screen stays on top and the wallet is never reached.
        assertTrue(runner.top is MainActivity)
        assertTrue(runner.reached.none { it == "WalletActivity" })
    }

    companion object {
        /**
         * One backend serves every test in the class, so each test signs in under a different
         * phone number to keep its riders apart.
         */
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The billing callback approves every charge, so no test here is held up by payment.
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
