/*
 * Collects a new card from the user and registers it as a payment method, showing progress on the
 * submit button and results in dialogs or toasts. A tap on submit sends the card, cardholder name
 * and postal code to the view model, which answers through confirmSetup. Those params go back to
 * the view model's createPaymentMethod with this activity as callback, and onSuccess then posts
 * the resulting id and encrypted CVV. When a 3D Secure step is needed, PaymentProviderDelegate
 * handles it and its success data returns to the view model through checkAddingCard. A card
 * delivered on cardWasAddedInServer closes the screen with RESULT_OK and the card in the
 * "payment_method" extra.
 */
package com.weltatia.sp_reservations.activities.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.stripe.android.exception.CardException
import com.stripe.android.model.PaymentMethodCreateParams
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderActivity
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderViewModel
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderDelegate
import com.weltatia.sp_reservations.databinding.ActivityAddCreditCardBinding
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.extensions.showFailedToast
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.utils.CreditCardHelper
import com.weltatia.sp_reservations.utils.ui.LinkSpan
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.response.PaymentMethod
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The validator, the payment provider and the 3D Secure delegate all call back into this one
 * instance through these interfaces.
 */
class AddCreditCardActivity : BaseActivity<AddCreditCardViewModel>(),
        CreditCardHelper.CardValidationCallback,
        PaymentProvider.CreatePaymentMethodCallback,
        IPaymentProviderActivity {
    override val mViewModel: AddCreditCardViewModel by viewModel()

    /**
     * Also passed to openExternalUrl when the terms link is opened.
     */
    override val screenTag: String = "Add credit card"

    private lateinit var binding: ActivityAddCreditCardBinding
    /**
     * Assigned in onCreate, so onDestroy and onActivityResult rely on onCreate having run first.
     */
    private lateinit var paymentProviderActivity: PaymentProviderDelegate

    /**
     * Built when the activity is constructed, with this activity as its CardValidationCallback.
     * Its callbacks below enable the button and set the error texts.
     */
    private val cardValidator = CreditCardHelper(this)

    /**
     * Attached by prepareDescription to the terms part of the description text only.
     */
    private val clickableSpan = object : LinkSpan() {
        override fun onClick(widget: View) {
            showTermsAndConditions()
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, AddCreditCardActivity::class.java)
        }
    }

    override val paymentProviderViewModel: IPaymentProviderViewModel
        get() = mViewModel

    override val activity: AppCompatActivity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        paymentProviderActivity = PaymentProviderDelegate(this)

        binding = ActivityAddCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
        }

        // The activity is the lifecycle owner, so these observers only get values while the screen
        // is active and are removed when it is destroyed.
        mViewModel.confirmSetup.observe(this, confirmSetupObserver)
        mViewModel.confirmSetupMessageForSegment.observe(this, confirmSetupMessageForSegmentObserver)
        mViewModel.cardWasAddedInServer.observe(this, cardWasAddedInServerObserver)
        mViewModel.addedCardErrorMessage.observe(this, addedCardErrorMessageObserver)

        // Binds the validator to both inputs; from here on it reports card state through the
        // on-callbacks of this class.
        cardValidator.processFullName(binding.tvCardholderName)
        cardValidator.processCardInput(binding.cardInput)

        setupUi()
    }

    override fun onSecure3DPayment(paymentMethodId: String, secretToken: String?, url: String?) {
        paymentProviderActivity.onSecure3DPayment(paymentMethodId, secretToken, url)
        // The delegate now owns the 3D Secure flow, so the button gets state 2, the same value set
        // on every other outcome.
        binding.btnSubmit.currentState = 2
    }

    override fun show3dAuthError(error: String) {
        logAnalyticsEventUseCase.invoke(
            "add_credit_card_3d_secure_error",
            "local_error",
            error
        )
        showAddCardError(error)
        binding.btnSubmit.currentState = 2
    }

    /**
     * A null extraData is ignored and leaves the button state unchanged. Non-null data starts a
     * server check, so the button goes back to state 1 until an observer sets 2.
     */
    override fun handleSuccess(extraData: String?) {
        if (extraData != null) {
            mViewModel.checkAddingCard(extraData)
            binding.btnSubmit.currentState = 1
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupUi() {
        with(binding.txtDescription) {
            highlightColor = Color.TRANSPARENT
            text = prepareDescription()
            movementMethod = LinkMovementMethod.getInstance()
        }

        binding.clearCardNumber.setOnClickListener {
            binding.cardInput.setCardNumber("")
        }

        binding.btnSubmit.buttonWithLoaderListener = object: ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // Null while the card input is incomplete or invalid; then nothing is submitted,
                // but the analytics event below is still logged.
                val card = binding.cardInput.paymentMethodCard
                if (card != null) {
                    binding.btnSubmit.currentState = 1
                    val name = binding.tvCardholderName.text.toString()
                    // The postal code is optional and may be null when the card params carry no
                    // address.
                    val postalCode = binding.cardInput.cardParams?.address?.postalCode
                    mViewModel.startSubmitCard(name, card, postalCode)
                }
                logAnalyticsEventUseCase.invoke("wallet_tapped_submit_new_card")
            }
        }
    }

    private fun showAddCardError(message: String) {
        AlertDialog.Builder(this, R.style.DialogStyle)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Resolves the resource first so both overloads share one dialog builder.
     */
    private fun showAddCardError(@StringRes messageId: Int) {
        val message = getString(messageId)
        showAddCardError(message)
    }

    override fun onError(e: Exception) {
        logAnalyticsEventUseCase.invoke(
            "add_credit_card_stripe_error",
            "local_error",
            e.message ?: e.toString()
        )
        logError(this, e.message)
        // Only the button update is posted to the UI thread; the logging and the dialog choice
        // below run on the calling thread.
        runOnUiThread { binding.btnSubmit.currentState = 2 }
        val cause = e.cause
        // A Stripe processing_error gets a fixed localized message. Any other failure shows its
        // own message, and a failure with a null message shows no dialog at all.
        if (cause is CardException && cause.code == "processing_error") {
            showAddCardError(R.string.stripe_processing_error)
        } else {
            e.message?.let { showAddCardError(it) }
        }
    }

    override fun onSuccess(result: com.stripe.android.model.PaymentMethod, encryptedCVV: String?) {
        // The Stripe id is posted with the encrypted CVV; the reply arrives on
        // cardWasAddedInServer or addedCardErrorMessage.
        mViewModel.postPaymentMethodId(result.id!!, encryptedCVV)
    }

    override fun onCardState(isValid: Boolean) {
        // Both a valid card and a connection are required, so a valid card stays disabled while
        // offline.
        binding.btnSubmit.setButtonEnabled(isValid && mViewModel.hasConnection)
    }

    override fun onCardExpired(isExpired: Boolean) {
        binding.txtInvalidCardNumber.text = getString(R.string.error_invalid_card)
        binding.txtInvalidCardNumber.visibility = if (isExpired) View.VISIBLE else View.INVISIBLE
    }

    override fun onCardNumberCorrect(showCardIsWrong: Boolean) {
        binding.txtInvalidCardNumber.text = getString(R.string.error_invalid_card_number)
        binding.txtInvalidCardNumber.visibility = if (showCardIsWrong) View.VISIBLE else View.INVISIBLE
    }

    override fun onCardInputReady(cardNumberInputWidth: Float) {
        // Places the clear button 120 pixels short of the measured width of the card number input.
        binding.clearCardNumber.x = (cardNumberInputWidth - 120)
    }

    override fun onCardNumberFull(isCardNumberFull: Boolean) {
        binding.clearCardNumber.apply {
            isClickable = isCardNumberFull
            visibility = if (isCardNumberFull) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onConnectionLost() {
        runOnUiThread {
            binding.offlineView.visibility = View.VISIBLE
            binding.btnSubmit.setButtonEnabled(false)
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread {
            binding.offlineView.visibility = View.GONE
            // Restores the enabled state from the validator's latest result instead of enabling
            // the button unconditionally.
            val isEnabled = cardValidator.isCardValid
            binding.btnSubmit.setButtonEnabled(isEnabled)
        }
    }

    private val confirmSetupObserver = Observer<PaymentMethodCreateParams?> { params ->
        if (params == null) {
            binding.btnSubmit.currentState = 2
        } else {
            confirmSetup(params)
        }
    }

    private val confirmSetupMessageForSegmentObserver = Observer<String?> { errorMessage ->
        logAnalyticsEventUseCase.invoke(
            "add_credit_card_confirm_setup_error",
            "local_error",
            errorMessage
        )

    }

    private val cardWasAddedInServerObserver = Observer<PaymentMethod?> { paymentMethod ->
        binding.btnSubmit.currentState = 2
        // A null method stops the loading state but leaves the screen open.
        paymentMethod?.let {
            val data = Intent().apply {
                // Casts the response to Parcelable so the caller can read it from the result
                // Intent.
                putExtra("payment_method", it as Parcelable)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private val addedCardErrorMessageObserver = Observer<String?> { errorMessage ->
        binding.btnSubmit.currentState = 2
        // Restores the button label as well as its state.
        binding.btnSubmit.text = getString(R.string.submit)
        // Falls back to a generic message when the server gives none, and shifts the toast by a
        // dimension resource.
        val message = errorMessage ?: getString(R.string.api_error_generic_message)
        val offset = resources.getDimensionPixelSize(R.dimen.add_card_toast_offset)
        showFailedToast(message, Toast.LENGTH_LONG, offset)
    }

    private fun prepareDescription(): SpannableString {
        val description = resources.getString(R.string.add_payment_description)
        val termsOfUse = resources.getString(R.string.terms_and_conditions_payment)
        // The span covers only the trailing terms text. For example, "Add card." plus "Terms"
        // gives "Add card. Terms", length 15, so the span runs from 10 to 15.
        val string = "$description $termsOfUse"
        val spannable = SpannableString(string)
        spannable.setSpan(
            clickableSpan,
            string.length - termsOfUse.length,
            string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun showTermsAndConditions() {
        val url = getString(R.string.terms_and_conditions_url)
        openExternalUrl(url, screenTag)
    }

    private fun confirmSetup(
        params: PaymentMethodCreateParams
    ) {
        mViewModel.createPaymentMethod(params, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the delegate's resources after the base class has finished destroying.
        paymentProviderActivity.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the delegate, which receives the request code and data but not
        // resultCode.
        paymentProviderActivity.onActivityResult(requestCode, data)
    }
}
