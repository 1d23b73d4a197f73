/*
 * Lets the user enter a promo code, sends it to the view model, and returns the accepted code to
 * the caller as an activity result. The input is forced to upper case and stripped of spaces. The
 * add button is enabled only when the text is not blank and a connection exists. The view model
 * answers through two LiveData observers: success finishes the screen, and failure marks the field
 * as invalid. Every exit, including close, goes through finishWithDeepLink, which copies the
 * SHOW_PROMO_CODE_SCREEN flag back to the caller.
 */
package com.weltatia.sp_reservations.activities.promos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivityPromosBinding
import com.weltatia.sp_reservations.views.ButtonWithLoader
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity to add coupons, then returning the added coupon to the caller
 */
class AddCouponActivity : BaseActivity<AddCouponViewModel>() {

    override val mViewModel by viewModel<AddCouponViewModel>()
    override val screenTag: String = "Add promo code"
    lateinit var binding: ActivityPromosBinding

    companion object {
        /**
         * Result extra key under which the accepted coupon code is returned to the caller.
         */
        const val ADDED_COUPON_TYPE = "ADDED_COUPON_TYPE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPromosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(mViewModel) {
            couponAppliedLiveData.observe(this@AddCouponActivity, couponAppliedObserver)
            addCouponErrorLiveData.observe(this@AddCouponActivity, addCouponErrorObserver)
        }

        // Close still returns RESULT_OK, but without ADDED_COUPON_TYPE, so callers can tell a
        // cancel from a success only by whether that extra is present.
        binding.close.setOnClickListener { finishWithDeepLink(Intent()) }

        binding.promoInput.apply {
            isActivated = true
            // The filter upper-cases text before handleEnteredText removes spaces, so typing
            // "summer 10" leaves "SUMMER10" in the field.
            filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            addTextChangedListener(textWatcher)
        }

        binding.btnAdd.buttonWithLoaderListener = object :
            ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                applyCoupon()
            }
        }

        // On the start, if a coupon was passed in via a deeplink, populate the
        // UI with coupon value and apply it right away
        intent.getStringExtra("PROMO_CODE")?.let {
            // An empty extra is ignored. setText runs the text watcher first, so the button state
            // is updated before the code is applied.
            if (it.isNotEmpty()) {
                binding.promoInput.setText(it)
                applyCoupon()
            }
        }
    }

    /**
     * A null value is skipped, leaving the screen open.
     */
    private val couponAppliedObserver = Observer<String> { couponCode ->
        couponCode?.let {
            finishWithDeepLink(Intent().apply {
                putExtra(ADDED_COUPON_TYPE, it)
            })
        }
    }

    private val addCouponErrorObserver = Observer<String> { error ->
        binding.btnAdd.apply {
            setButtonEnabled(false)
            currentState = 2
        }
        binding.promosInputLayout.apply {
            isErrorEnabled = true
            // Falls back to the generic invalid-code message when the view model sends no text.
            this.error =  error ?: resources.getString(R.string.promo_code_invalid)
        }
        binding.promoInput.setTextColor(
            ContextCompat.getColor(
                this, R.color.error_color
            )
        )
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The error flag makes the reset run only on the first edit after a failure, restoring
            // the normal colour once.
            if (binding.promosInputLayout.isErrorEnabled) {
                binding.promosInputLayout.isErrorEnabled = false
                binding.promoInput.setTextColor(
                    ContextCompat.getColor(
                        this@AddCouponActivity, R.color.midnight
                    )
                )
            }
        }

        override fun afterTextChanged(s: Editable) {
            // Both conditions are needed, so typing while offline keeps the button disabled.
            binding.btnAdd.setButtonEnabled(!s.isBlank() && mViewModel.hasConnection)
            handleEnteredText(s.toString())
        }
    }

    private fun applyCoupon() {
        binding.btnAdd.currentState = 1
        mViewModel.addCoupon(binding.promoInput.text.toString())
    }

    fun handleEnteredText(enteredText: String) {
        // Calling setText here re-enters afterTextChanged, but the second pass finds no spaces and
        // stops, so there is no loop.
        val correctText = enteredText.replace(" ", "")

        // only rewrite the input when spaces were removed
        if (enteredText != correctText) {
            binding.promoInput.setText(correctText)
            // Moves the cursor to the end, since setText would otherwise reset its position.
            binding.promoInput.setSelection(correctText.length)
        }
    }

    private fun finishWithDeepLink(finishIntent: Intent) {
        // Copies the flag from the launching intent, defaulting to false, so the caller gets back
        // what it sent.
        finishIntent.putExtra("SHOW_PROMO_CODE_SCREEN",intent.getBooleanExtra("SHOW_PROMO_CODE_SCREEN",false))
        setResult(Activity.RESULT_OK,finishIntent)
        finish()
    }

    override fun onConnectionLost() {
        // Views are touched only on the main thread, whichever thread delivers the connectivity
        // callback.
        runOnUiThread {
            binding.offlineView.visibility = View.VISIBLE
            binding.btnAdd.setButtonEnabled(false)
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread {
            binding.offlineView.visibility = View.GONE
            // On reconnect, the button is re-enabled only when the field holds text.
            binding.btnAdd.setButtonEnabled(!(binding.promoInput.text.isNullOrEmpty()))
        }
    }
}
