package com.weltatia.sp_reservations.passes

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.history.HistoryActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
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
import org.robolectric.annotation.GraphicsMode

/**
 * Job: pay off a negative balance. A ride that billing declined left the rider's wallet below zero
 * at the stand-in; the action the rider taps waits on the sheet that pays the debt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NegativeBalanceTest {

    @Test
    fun aPaidDebtIsGoneAtTheStandInAndTheScanOpens() {
        val runner = scanWithDebt("+15550195")
        assertTrue(runner.texts().toString(), runner.shows("Your balance is negative") && runner.shows("Pay \$3.19"))
        // Billing accepts from here on, so the Pay tap clears the debt and the waiting scan opens.
        paid = true
        runner.tap(R.id.btn_pay)

        assertEquals(0, run.rider().wallet!!.balance!!.totalBalance)
        assertTrue(runner.top is ScanActivity)
    }

    @Test
    fun anUnpaidDebtShowsTheDeclineAndTheSheetStays() {
        val runner = scanWithDebt("+15550196")
        // paid is still false from scanWithDebt, so billing declines this payment.
        runner.tap(R.id.btn_pay)

        assertTrue(runner.popups.toString(), "The payment was declined." in runner.popups)
        assertTrue(runner.top is MainActivity && runner.shows("Your balance is negative") && runner.shows("\$3.19"))
        // -319 is the 3.19 debt in cents, unchanged.
        assertEquals(-319, run.rider().wallet!!.balance!!.totalBalance)
    }

    @Test
    fun theMenusPassesWaitsOnTheSheetAndAPaymentThereOnlyClosesIt() {
        val runner = scanWithDebt("+15550198", action = { tap(R.id.menuButton); tap("Passes") })
        assertTrue(runner.texts().toString(), runner.shows("Your balance is negative"))
        // The sheet holds back the Passes action, so PassesActivity is never reached.
        assertFalse(runner.reached.contains("PassesActivity"))
        paid = true
        runner.tap(R.id.btn_pay)

        assertEquals(0, run.rider().wallet!!.balance!!.totalBalance)
        // Paying from the sheet that Passes brought up leaves the map on top without the sheet.
        assertTrue(runner.top is MainActivity && !runner.shows("Your balance is negative"))
    }

    @Test
    fun viewReceiptOpensHistoryOnTheRideThatMadeTheDebt() {
        val runner = scanWithDebt("+15550197")
        runner.tap(R.id.tv_view_receipt)

        assertTrue(runner.top is HistoryActivity)
        // History opens on the ride that made the debt, the 5:00 ride on S101, not the paid S102
        // ride.
        assertTrue(runner.texts().toString(), runner.shows("Scooter: 00S101") && runner.shows("05:00"))
        assertFalse(runner.shows("Scooter: 00S102"))
    }

    /**
     * A rider with a card, after a paid ride on S102, rode S101 for 5 minutes and billing declined
     * it (1.00 + 5 × 0.39, and 8 % tax: 3.19); the rider taps "Scan to ride", or does [action].
     */
    private fun scanWithDebt(phone: String, action: AppRunner.() -> Unit = { tap(R.id.btn_main) }): AppRunner {
        // paid is true for the sign-in and the first ride, then false for the second, so only the
        // S101 ride is declined.
        paid = true
        run.signInWithACard(phone, ageChecked = true)
        run.finishedRide("S102", 12, endedMinutesAgo = 90)
        paid = false
        run.finishedRide("S101", 5, endedMinutesAgo = 30)
        val runner = AppRunner()
        runner.launch()
        runner.action()
        return runner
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
