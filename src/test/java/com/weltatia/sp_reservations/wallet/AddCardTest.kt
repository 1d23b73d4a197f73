package com.weltatia.sp_reservations.wallet

import android.view.View
import android.webkit.WebView
import com.stripe.android.view.PaymentAuthWebViewActivity
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.payment.AddCreditCardActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.standin.Billing
import java.net.HttpURLConnection
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Job: add a card. The wallet's payment screen, the card form, Stripe's SDK tokenizing the card
 * at the stand-in card processor, the stand-in adding it; billing pays only where a test says so.
 * Stripe's card widget draws Compose icons, which Robolectric's legacy graphics can't.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddCardTest {

    /**
     * Runs before each test. The flags live in the companion and outlive a test instance, so
     * without this reset the authenticate test would leak its true value into later tests.
     */
    @Before
    fun banksAskNothing() {
        authenticate = false
    }

    @Test
    fun aPaidCardAddedFromTheMainButtonIsTheDefaultAndTheRiderMayScan() {
        // With the age check passed and no card on file, the main button asks for a payment
        // method; once a paid card is added, it becomes "Scan to ride".
        paid = true
        run.signInWithACard("+15550160", card = false, ageChecked = true)
        val runner = AppRunner()
        assertEquals("Add payment method", StandInRun.mainButtonText(runner.launch()))

        runner.tap("Add payment method")
        runner.tap("Add card")
        typeCard(runner, "4242424242424242")
        // tap returns the activity on top after the tap; a successful add lands back on
        // MainActivity.
        val main = runner.tap(R.id.btn_submit)

        assertTrue(main is MainActivity)
        assertEquals("Scan to ride", StandInRun.mainButtonText(main))
        val method = run.rider().paymentsMethods.single()
        assertEquals("4242" to true, method.last4 to method.default)
        runner.tap(R.id.menuButton)
        runner.tap("Wallet")
        // The wallet lists the card by its last four digits; the check icon marks the default
        // method.
        runner.tap("•••• 4242")
        assertTrue(runner.view<View>(R.id.check_icon)!!.isShown)
    }

    @Test
    fun anUnpaidCardFromTheMenusWalletShowsTheDeclineAndTheRiderHasNoCard() {
        paid = false
        run.signInWithACard("+15550161", card = false)
        val runner = AppRunner()
        runner.launch()
        runner.tap(R.id.menuButton)
        runner.tap("Wallet")
        // "Add card" is tapped twice: after the first tap Google Pay must not show, and the second
        // opens the card form typed into next.
        runner.tap("Add card")
        assertFalse("Google Pay is never ready here", runner.shows("Google Pay"))
        runner.tap("Add card")
        typeCard(runner, "4242424242424242")
        runner.tap(R.id.btn_submit)

        assertTrue(runner.top is AddCreditCardActivity)
        assertTrue(runner.texts().toString(), runner.shows("The payment was declined."))
        assertTrue(run.rider().paymentsMethods.isEmpty())
    }

    @Test
    fun aBadNumberOrAnEmptyFieldShowsTheFormsErrorAndSendsNothing() {
        paid = true
        // asked is shared by every test and only pay appends to it, so it is cleared here; staying
        // empty to the end shows no charge was asked for.
        asked.clear()
        run.signInWithACard("+15550162", card = false)
        val runner = AppRunner()
        runner.launch()
        runner.tap("Add payment method")
        runner.tap("Add card")

        runner.type(R.id.tv_cardholder_name, "Ada Rider")
        // The form rejects this number as it is typed and shows the app's invalid-number text.
        runner.type(com.stripe.android.R.id.card_number_edit_text, "4242424242424241")
        assertTrue(runner.shows(runner.top.getString(R.string.error_invalid_card_number)))
        // Submitting with the bad number, then again after retyping a good number with an empty
        // name (button disabled), must send nothing.
        runner.tap(R.id.btn_submit)
        typeCard(runner, "4242424242424242", name = "")
        assertFalse(runner.view<ButtonWithLoader>(R.id.btn_submit)!!.isButtonEnabled())
        runner.tap(R.id.btn_submit)

        assertTrue(runner.top is AddCreditCardActivity)
        assertEquals(emptyList<String>(), asked)
        assertTrue(run.rider().paymentsMethods.isEmpty())
    }

    @Test
    fun aCardWhoseBankAsksToAuthenticateOpensStripesScreenAndIsAddedOnceTheRiderApproves() {
        paid = true
        // asksToAuthenticate now returns true, so submitting opens Stripe's
        // PaymentAuthWebViewActivity instead of returning to the main screen.
        authenticate = true
        run.signInWithACard("+15550163", card = false, ageChecked = true)
        val runner = AppRunner()
        runner.launch()
        runner.tap("Add payment method")
        runner.tap("Add card")
        typeCard(runner, "4242424242424242")
        val stripeScreen = runner.tap(R.id.btn_submit)

        assertTrue(stripeScreen is PaymentAuthWebViewActivity)
        assertFalse(run.rider().paymentsMethods.single().active)
        // The rider authenticates on the bank's page, which the screen's web view is given (no web
        // engine draws it here), then closes the screen.
        val page = shadowOf(stripeScreen.findViewById<WebView>(com.stripe.android.R.id.web_view)).lastLoadedUrl
        // Fetching the page is the only approval step the test takes before closing the screen;
        // afterwards the method reads active.
        assertEquals(200, (URL(page).openConnection() as HttpURLConnection).responseCode)
        stripeScreen.onBackPressed()
        // settle lets the app finish what the closed screen started and returns the activity on
        // top, expected to be the main screen.
        val main = runner.settle()

        assertEquals("Scan to ride", StandInRun.mainButtonText(main))
        assertTrue(run.rider().paymentsMethods.single().active)
    }

    /**
     * Fills every field of the form; "1230" is the expiry as typed digits, and name defaults to a
     * non-empty holder, so only a caller passing "" leaves that field empty.
     */
    private fun typeCard(runner: AppRunner, number: String, name: String = "Ada Rider") {
        runner.type(R.id.tv_cardholder_name, name)
        runner.type(com.stripe.android.R.id.card_number_edit_text, number)
        runner.type(com.stripe.android.R.id.expiry_date_edit_text, "1230")
        runner.type(com.stripe.android.R.id.cvc_edit_text, "123")
        runner.type(com.stripe.android.R.id.postal_code_edit_text, "10001")
    }

    /**
     * The flags sit in the companion, so the billing built once in startBackend sees whatever
     * value the running test has set.
     */
    companion object {
        private var paid = false
        private var authenticate = false
        private val asked = mutableListOf<String>()
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = object : Billing {
                // Returns the current paid and appends the purpose on every call, whether it pays
                // or declines.
                override fun pay(purpose: String, amount: Int, currency: String) = paid.also { asked += purpose }
                override fun asksToAuthenticate(purpose: String) = authenticate
            })
        }

        /**
         * stop shuts the backend, clears the base-URL property and restores the proxy selector, so
         * later classes don't reach this backend.
         */
        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
