package com.weltatia.sp_reservations.wallet

import android.widget.RadioButton
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.promos.AddCouponActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Jobs: top up the wallet with a chosen amount (kept at the stand-in as the auto-renew option) and
 * redeem a promo code, from the menu's Wallet. The rider has a card; billing pays only where a
 * test says so. The charge options set the app's fonts in spans, which Robolectric's legacy
 * graphics can't.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {

    @Test
    fun aPaidTopUpRaisesTheBalanceInTheWalletAndTheMenu() {
        val runner = openWallet("+15550170")
        // Set after openWallet has turned billing off, so only the top-up charge pays.
        paid = true
        runner.tap(R.id.charge_small_value)
        runner.tap(R.id.button_charge)
        // "Add" is tapped after the charge button to confirm the charge.
        runner.tap("Add")

        assertTrue(runner.texts().toString(), runner.shows("\$5.00"))
        assertEquals(500, run.rider().wallet!!.balance!!.totalBalance)
        // Back on the main screen, the menu shows the same balance as the wallet.
        runner.top.onBackPressed()
        runner.settle()
        runner.tap(R.id.menuButton)
        assertTrue(runner.texts().toString(), runner.texts().contains("\$5.00"))
    }

    @Test
    fun anUnpaidTopUpShowsTheDeclineAndLeavesTheBalance() {
        val runner = openWallet("+15550171")
        // The charge goes out with whatever option is already chosen; billing declines it and the
        // message comes as a popup, not in the wallet's views.
        runner.tap(R.id.button_charge)
        runner.tap("Add")

        assertTrue(runner.popups.toString(), "The payment was declined." in runner.popups)
        assertTrue(runner.shows("\$0.00"))
        assertEquals(0, run.rider().wallet!!.balance!!.totalBalance)
    }

    @Test
    fun theChosenAmountIsKeptAtTheStandInAndChosenOnTheNextOpening() {
        val runner = openWallet("+15550172")
        runner.tap(R.id.charge_high_value)
        runner.top.onBackPressed()
        runner.settle()
        runner.tap(R.id.menuButton)
        runner.tap("Wallet")

        assertEquals(2000, run.rider().wallet!!.autoRenewOption!!.amount)
        assertTrue(runner.view<RadioButton>(R.id.charge_high_value)!!.isChecked)
    }

    @Test
    fun welcome20ShowsAsACouponInTheWallet() {
        val runner = openWallet("+15550173")
        runner.tap("Add promo code")
        runner.type(R.id.promo_input, "WELCOME20")
        runner.tap(R.id.btn_add)

        assertTrue(runner.top is WalletActivity)
        assertTrue(runner.texts().toString(), runner.shows("20% off"))
        assertEquals(listOf("WELCOME20"), run.rider().coupons.map { it.code })
    }

    @Test
    fun anUnknownCodeShowsTheStandInsErrorAndAnEmptyOneIsRefused() {
        val runner = openWallet("+15550174")
        runner.tap("Add promo code")
        runner.tap(R.id.btn_add)
        assertTrue(runner.top is AddCouponActivity && !runner.shows("This code is not valid."))
        runner.type(R.id.promo_input, "NOSUCHCODE")
        runner.tap(R.id.btn_add)

        assertTrue(runner.top is AddCouponActivity)
        assertTrue(runner.texts().toString(), runner.shows("This code is not valid."))
        assertTrue(run.rider().coupons.isEmpty())
    }

    /** A rider with a card opens the menu's Wallet; billing declines from then on. */
    private fun openWallet(phone: String): AppRunner {
        paid = true
        run.signInWithACard(phone)
        // From here on every charge is declined unless a test sets paid again.
        paid = false
        val runner = AppRunner()
        runner.launch()
        runner.tap(R.id.menuButton)
        runner.tap("Wallet")
        return runner
    }

    companion object {
        private var paid = false
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The lambda is billing's pay; it ignores purpose, amount and currency and returns
            // paid at each call.
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> paid })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
