/*
 * Validates a payment form made of a Stripe CardInputWidget and a cardholder-name EditText, and
 * reports the form's state through CardValidationCallback. Each field's text watcher calls
 * validateCard, which checks for a non-empty name, card params with a non-empty last4 and, when
 * postal codes are enabled, a non-empty postal code. It notifies onCardState only when that
 * combined result changes. The card-number watcher and a layout listener drive the wrong-number
 * and full-number signals, and the expiry watcher reports an invalid complete date. Both
 * processFullName and processCardInput must run before the user types, because every watcher reads
 * both the name field and the card widget.
 */
package com.weltatia.sp_reservations.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.stripe.android.model.CardParams
import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.CvcEditText
import com.stripe.android.view.ExpiryDateEditText
import com.weltatia.sp_reservations.R
import java.util.Locale

/**
 * Helper class to encapsulate all logic related to CardView and text views. For example,
 * a @fullNameTextWatcher which is responsible for validating cardholder name.
 */
class CreditCardHelper(private var creditCardCallback: CardValidationCallback) {

    /**
     * onCardNumberCorrect receives true when a full-length number fails validation, so its
     * argument means the number is wrong.
     */
    interface CardValidationCallback {
        fun onCardState(isValid: Boolean)
        fun onCardNumberFull(isCardNumberFull: Boolean)
        fun onCardExpired(isExpired: Boolean)
        fun onCardNumberCorrect(showCardIsWrong: Boolean)
        fun onCardInputReady(cardNumberInputWidth: Float)
    }

    private lateinit var cardDateEditText: ExpiryDateEditText
    private lateinit var cardNumberEditText: CardNumberEditText
    private lateinit var cardInput: CardInputWidget
    private lateinit var fullNameEditText: EditText
    private var cardCvcCode: CvcEditText? = null

    /**
     * Helps to track if card is ok to charge
     */
    internal var isCardValid: Boolean = false

    /**
     * Whether the wrong card number state has been reported to the callback
     */
    private var isCardNumberShown: Boolean = false

    /**
     * Mirrors the last value the card-number logic sent to onCardNumberFull, so a reset to false
     * is sent only when true was reported before.
     */
    private var showClearCardNumber: Boolean = false

    /**
     * Postal code is only requested when the default display language is English
     */
    private val isPostalCodeEnabled: Boolean =
        Locale.getDefault().displayLanguage == Locale.ENGLISH.displayLanguage

    /**
     * Attach @fullNameTextWatcher to get access to fullNameText events
     */
    fun processFullName(fullNameEditText: EditText) {
        // The watcher reads cardInput, which is lateinit, so typing here before processCardInput
        // has run throws UninitializedPropertyAccessException.
        fullNameEditText.addTextChangedListener(fullNameTextWatcher)
        this.fullNameEditText = fullNameEditText
    }

    /**
     * Attach a Listeners to get access to the text events
     */
    fun processCardInput(cardInputWidget: CardInputWidget) {
        with(cardInputWidget) {
            // This is set before the postal-code watcher is attached, and validateCard reads the
            // same flag, so the widget and the validation agree on whether a postal code is
            // required.
            postalCodeEnabled = isPostalCodeEnabled
            setCardNumberTextWatcher(this@CreditCardHelper.cardNumberTextWatcher)
            setExpiryDateTextWatcher(cardExpiredTextWatcher)
            setCvcNumberTextWatcher(cardTextWatcher)
            setPostalCodeTextWatcher(this@CreditCardHelper.postalCodeTextWatcher)
            clearFocus()
        }

        cardInput = cardInputWidget

        // The non-null assertions throw if these ids are missing from the widget's layout.
        cardNumberEditText = cardInput.findViewById<CardNumberEditText>(R.id.card_number_edit_text)!!
        cardDateEditText = cardInput.findViewById<ExpiryDateEditText>(R.id.expiry_date_edit_text)!!
        showClearButton(cardDateEditText)

        // Runs on every layout of the widget. A focused number field holding CARD_NUMBER_LENGTH
        // characters reports full, and the early return stops the date branch from overriding
        // that. Focus in the date field clears the state.
        cardInputWidget.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (cardNumberEditText.isFocused && cardNumberEditText.length() == CARD_NUMBER_LENGTH) {
                showClearCardNumber = true
                creditCardCallback.onCardNumberFull(true)
                return@addOnLayoutChangeListener
            }
            if (cardDateEditText.isFocused) {
                showClearCardNumber = false
                creditCardCallback.onCardNumberFull(false)
            }

        }

    }

    private val fullNameTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            validateCard(fullNameEditText.text, cardInput.cardParams)
            fullNameEditText.requestFocus()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val cardTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            validateCard(fullNameEditText.text, cardInput.cardParams)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val postalCodeTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            validateCard(fullNameEditText.text, cardInput.cardParams)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * It validates first and then handles the wrong-number state. For example, typing the last
     * character of an invalid number sends onCardNumberCorrect(true) and onCardNumberFull(true).
     * Deleting one character then sends false to both, but only because each flag was true.
     */
    private var cardNumberTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            validateCard(fullNameEditText.text, cardInput.cardParams)

            if (s.length == CARD_NUMBER_LENGTH) {
                isCardNumberShown = !cardNumberEditText.isCardNumberValid
                creditCardCallback.onCardNumberCorrect(isCardNumberShown)

                if (!cardNumberEditText.isCardNumberValid) {
                    showClearCardNumber = true
                    creditCardCallback.onCardNumberFull(showClearCardNumber)
                }
            } else {
                if (isCardNumberShown) {
                    isCardNumberShown = false
                    creditCardCallback.onCardNumberCorrect(isCardNumberShown)
                }
                if (showClearCardNumber) {
                    showClearCardNumber = false
                    creditCardCallback.onCardNumberFull(showClearCardNumber)
                }
            }
        }
    }

    /**
     * Callbacks fire only on transitions. For example, with the name "A", last4 "4242" and postal
     * codes enabled but the postal code empty, the result is false, and nothing is sent if
     * isCardValid was already false.
     */
    private fun validateCard(fullName: Editable, cardParams: CardParams?) {
        val isFullNameValid = fullName.isNotEmpty()
        val isCardNumberValid =
            cardParams?.last4 != null && cardParams.last4?.isNotEmpty() == true
        val isCardPostalCodeValid = if (!isPostalCodeEnabled) {
            true
        } else {
            cardParams?.address?.postalCode != null && cardParams.address?.postalCode?.isNotEmpty() == true
        }

        val valid = isFullNameValid && isCardNumberValid && isCardPostalCodeValid
        if (isCardValid != valid) {
            isCardValid = valid
            creditCardCallback.onCardState(valid)
        }
    }

    private val cardExpiredTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            validateCard(fullNameEditText.text, cardInput.cardParams)
            // True only for exactly CARD_DATE_LENGTH characters that fail date validation. A
            // partial entry such as "12/2" always reports false.
            creditCardCallback.onCardExpired(
                s != null && s.length == CARD_DATE_LENGTH && !cardDateEditText.isDateValid
            )
        }
    }

    /**
     * Reports the right edge of the expiry date input to the callback once, after its first layout.
     */
    private fun showClearButton(cardDateInput: ExpiryDateEditText) {
        cardDateInput.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // The listener removes itself first, so only the first layout is reported. The
                // right value is relative to the view's parent.
                cardDateInput.removeOnLayoutChangeListener(this)
                creditCardCallback.onCardInputReady(right.toFloat())
            }
        })
    }

    companion object {
        /**
         * Both lengths are compared against the raw field text, including any formatting
         * characters the fields insert.
         */
        private const val CARD_NUMBER_LENGTH = 19
        private const val CARD_DATE_LENGTH = 5
    }
}
