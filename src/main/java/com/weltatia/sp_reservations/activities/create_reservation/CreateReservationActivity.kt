/*
 * Abstract base for reservation screens built on StripeActivity that turns funds and trip errors
 * into dialogs. onCreate subscribes to errorFundsLiveData. A null value opens a dialog that offers
 * to edit payment, and any other value shows that message and closes the screen. Editing payment
 * opens the payment screen under EDIT_PAYMENT. An OK result then starts the trip from the
 * shortcode stored in this activity's own intent.
 */
package com.weltatia.sp_reservations.activities.create_reservation

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.ContentActivity
import com.weltatia.sp_reservations.activities.stripe.StripeActivity
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.utils.getAlert
import com.weltatia.sp_reservations.utils.showError

abstract class CreateReservationActivity<VM : CreateReservationViewModel> :
    StripeActivity<VM>() {

    companion object {
        const val RESERVATION_URL = "com.weltatia.sp_reservations.RESERVATION_URL"
        /**
         * Request code that links the payment screen opened by showPaymentErrorDialog to its
         * branch in onActivityResult.
         */
        private const val EDIT_PAYMENT = 250
    }

    /**
     * A null message means a funds failure that can be recovered by editing payment; a non-null
     * message is shown once, and dismissing it finishes the activity.
     */
    private val errorFundsObserver = Observer<String> { message ->
        if (message == null) {
            showPaymentErrorDialog()
        } else {
            getAlert(
                null,
                message,
                getString(R.string.ok),
                null,
                DialogInterface.OnClickListener { _, _ ->
                    this@CreateReservationActivity.finish()
                },
                false
            ).show()
        }
    }

    override fun show3dAuthError(error: String) {
        showError(error) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with this activity as lifecycle owner, so the observer stops receiving values
        // once the screen is destroyed.
        mViewModel.errorFundsLiveData.observe(this@CreateReservationActivity, errorFundsObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            EDIT_PAYMENT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The shortcode comes from the activity's launching intent, not from the
                    // returned data; if it is absent, no trip starts but the screen stays open.
                    intent.getStringExtra("RESERVATION_SHORTCODE")?.let { shortcode ->
                        createTrip(shortcode)
                    }
                    // Removed so that a later OK result does not start the same trip a second
                    // time.
                    intent.removeExtra("RESERVATION_SHORTCODE")
                } else {
                    finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun showPaymentErrorDialog() {
        val paymentErrorDialog = AlertDialog.Builder(this)
            .setTitle(R.string.error_funds_failed_title)
            .setMessage(R.string.error_funds_failed_message)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .setPositiveButton(R.string.edit_payment) { dialog, _ ->
                dialog.dismiss()
                // Clears the processing flag on this activity's intent before leaving for the
                // payment screen.
                intent.putExtra("TRIP_IS_BEING_PROCESSED", false)

                startActivityForResult(
                    ContentActivity.getIntent(this@CreateReservationActivity, MenuOption.PAYMENT)
                        .also {
                            it.putExtra("com.weltatia.sp_reservations.NEED_SET_RESULT", true)
                        },
                    EDIT_PAYMENT
                )
            }.create()
        paymentErrorDialog.show()
    }


    fun showErrorPopup(message: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.start_ride_failed)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finish()
            }.create()
            .show()
    }

    private fun createTrip(shortcode: String) {
        mViewModel.startTrip(shortcode)
    }

    /**
     * A null error falls back to the generic API message, so the popup always has text, and
     * closing it always finishes the activity.
     */
    fun handleError(error: String?) {
        if (error != null)
            showErrorPopup(error)
        else
            showErrorPopup(getString(R.string.api_error_generic_message))
    }

    override fun handleSuccess(paymentMethodId: String) {
        // The paymentMethodId goes unused; success only asks the view model to schedule its timer.
        mViewModel.scheduleTimer()
    }
}
