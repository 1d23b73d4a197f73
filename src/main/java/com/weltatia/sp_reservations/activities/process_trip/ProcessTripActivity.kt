/*
 * Runs the start of a trip for one reservation and hands the started reservation back to the
 * caller. onCreate reads the reservation id, guest phone and lock-to flag from the intent. It puts
 * either LockToProgressFragment or CreateTripFragment into trip_container, then subscribes to the
 * view model's LiveData and state flow. A ReservationStarted state either finishes at once or, for
 * lock-to reservations, after a delay measured from the reservation's creation time. Payment and
 * 3DS errors go through the view model and a dialog that can open the wallet, while 3DS calls and
 * their results pass through PaymentProviderDelegate.
 */
package com.weltatia.sp_reservations.activities.process_trip

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripViewModel.ProcessTripState.ReservationFailed
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripViewModel.ProcessTripState.ReservationStarted
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderActivity
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderViewModel
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderDelegate
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.databinding.ActivityProcessTripBinding
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.replaceFragmentWithAnimation
import com.weltatia.sp_reservations.fragments.lock_to.progress.LockToProgressFragment
import com.weltatia.sp_reservations.fragments.trip.start.CreateTripFragment
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.superreservations.extensions.createdTime
import com.weltatia.superreservations.response.Reservation
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fulfils IPaymentProviderActivity by exposing its own view model and itself, so
 * PaymentProviderDelegate can act on both.
 */
class ProcessTripActivity : BaseActivity<ProcessTripViewModel>(), IPaymentProviderActivity {
    override val screenTag: String? = null
    override val mViewModel: ProcessTripViewModel by viewModel()

    override val paymentProviderViewModel: IPaymentProviderViewModel
        get() = mViewModel
    override val activity: AppCompatActivity
        get() = this

    private lateinit var binding: ActivityProcessTripBinding

    private lateinit var paymentProviderDelegate: PaymentProviderDelegate

    /**
     * Logs the raw message, which may be null, with the reservation id. The dialog falls back to a
     * generic funds message only when the message is null.
     */
    private val errorFundsObserver = Observer<String?> {
        logAnalyticsEventUseCase
            .invoke(
                "payment_error",
                Properties().apply {
                    putValue("reservation_id", mViewModel.getReservationId())
                    putValue("local_error", it)
                }
            )
        showPaymentErrorDialog(it ?: getString(R.string.error_funds_failed_message))
    }

    /**
     * Forwards the flag only to the fragment currently in trip_container. If another fragment type
     * is there, or none is, the value is dropped.
     */
    private val tripIsCancelableObserver = Observer<Boolean> {
        when (val fragment = supportFragmentManager.findFragmentById(R.id.trip_container)) {
            is CreateTripFragment -> fragment.updateCancelableValue(it)
            is LockToProgressFragment -> fragment.updateCancelableValue(it)
        }
    }

    /**
     * Not cancelable, so the user must pick a button. Cancel closes the activity without setting a
     * result; edit opens the wallet, whose result is handled by editPaymentLauncher.
     */
    fun showPaymentErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error_funds_failed_title)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel_label) { dialog,
                which ->
                dialog.dismiss()
                finish()
            }
            .setPositiveButton(R.string.edit_payment) { dialog,
                which ->
                dialog.dismiss()
                editPaymentLauncher?.launch(
                    WalletActivity.getIntent(
                        this,
                        showPayment = true,
                        finishAfterChanges = true,
                    )
                )
            }
            .create()
            .show()
    }

    /**
     * Registered in a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. It finishes unless the result is RESULT_OK with the flag
     * extra true; missing data counts as false. Otherwise it passes the provider extra, possibly
     * null, to the view model.
     */
    private var editPaymentLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult
            ->
            val data = activityResult.data
            val hasActiveAndDefaultPayment = activityResult.resultCode == RESULT_OK
                && data?.getBooleanExtra("com.weltatia.sp_reservations.HAS_ACTIVE_AND_DEFAULT_PAYMENT", false) ?: false
            if (!hasActiveAndDefaultPayment) {
                finish()
            } else {
                mViewModel
                    .onRidePaymentMethodChanged(
                        activityResult.data?.getStringExtra("com.weltatia.sp_reservations.PAYMENT_PROVIDER")
                    )
            }
        }

    /**
     * Main-looper handler, so timerRunnable runs on the UI thread. onDestroy and finishActivity
     * cancel it through this same handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reads the view model's reservation when it fires, not the reservation passed to
     * onReservationStarted.
     */
    private var timerRunnable = Runnable { finishWithResult(mViewModel.reservation!!) }
    private val stuckOnScreenCallback = Runnable { mViewModel.onStuckOnScreenReservation() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProcessTripBinding.inflate(layoutInflater)
        setContentView(binding.root)
        paymentProviderDelegate = PaymentProviderDelegate(this)
        // The ids go into the view model before the fragments are built, because both fragment
        // branches read the reservation id back from it.
        mViewModel.setReservationId(intent.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID"))
        mViewModel.setGuestPhoneNumber(
            intent.getStringExtra("com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER"))
        // The confirm-screen flag is only forwarded in the lock-to branch; CreateTripFragment
        // ignores it.
        if (intent.getBooleanExtra("com.weltatia.sp_reservations.EXTRA_LOCK_TO_ENABLED", false)) {
            replaceFragmentWithAnimation(
                R.id.trip_container,
                LockToProgressFragment.newInstance(
                    mViewModel.getReservationId()!!,
                    intent.getBooleanExtra(SHOW_CONFIRM_LOCK_TO_SCREEN, false)
                ),
                R.anim.slide_in_right,
                android.R.anim.slide_out_right
            )
        } else {
            replaceFragment(
                R.id.trip_container,
                CreateTripFragment.newInstance(mViewModel.getReservationId()!!)
            )
        }

        // Subscribing after the fragment is placed lets tripIsCancelableObserver find it in
        // trip_container.
        initLiveDataSubscriptions()
        mViewModel.scheduleTimer()

        // Reports the reservation if the screen is still shown after one minute
        binding.root.postDelayed(stuckOnScreenCallback, Const.STUCK_ON_GO_TIME)
    }

    /**
     * Only the request code and data reach the delegate; resultCode is not passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentProviderDelegate.onActivityResult(requestCode, data)
    }

    /**
     * Each callback is removed from the object it was posted on: the root view or the handler.
     * Neither can fire after destruction.
     */
    override fun onDestroy() {
        binding.root.removeCallbacks(stuckOnScreenCallback)
        handler.removeCallbacks(timerRunnable)
        paymentProviderDelegate.clear()
        super.onDestroy()
    }

    /**
     * Back is ignored, so the screen closes only through a dialog, the wallet result or
     * finishWithResult.
     */
    override fun onBackPressed() {
        //no-op
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        setOfflineViewVisibility(View.VISIBLE)
    }

    /**
     * The change runs on the main dispatcher inside lifecycleScope, so it is dropped once the
     * activity is destroyed.
     */
    private fun setOfflineViewVisibility(visibility: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding
                .offlineView
                .setVisibility(visibility)
        }
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        setOfflineViewVisibility(View.GONE)
    }

    override suspend fun initStateFlow() {
        super.initStateFlow()
        // Collects while the lifecycle is at least CREATED and restarts the collection if it falls
        // below and comes back. States other than started or failed are ignored.
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            mViewModel.processTripState.collect { state: ProcessTripViewModel.ProcessTripState ->
                when (state) {
                    is ReservationStarted -> onReservationStarted(state.reservation)
                    is ReservationFailed -> onReservationFailed(state.errorMessage)
                    else -> Unit
                }
            }
        }
    }

    private fun onReservationFailed(errorMessage: String?) {
        showErrorPopup(errorMessage ?: getString(R.string.api_error_generic_message))
    }

    /**
     * OK closes the activity without setting a result.
     */
    private fun showErrorPopup(message: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.start_ride_failed)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog,
                which ->
                dialog.dismiss()
                finish()
            }
            .create()
            .show()
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they stop when it is destroyed.
     */
    fun initLiveDataSubscriptions() {
        mViewModel.tripIsCancelableLiveData.observe(this, tripIsCancelableObserver)
        mViewModel.errorFundsLiveData.observe(this, errorFundsObserver)
    }

    private fun onReservationStarted(reservation: Reservation) {
        // A null lockToEnabled counts as not lock-to and finishes at once.
        if (reservation.lockToEnabled != true) {
            finishWithResult(reservation)
        } else {
            val fragment = supportFragmentManager.findFragmentById(R.id.trip_container)

            // If the container holds another fragment, the safe cast yields null and only the
            // timer below is set.
            val lockFragment = fragment as? LockToProgressFragment
            lockFragment?.setDataForStartedRide()

            // Finish 110 seconds after the reservation was created
            val targetedTime = (reservation.createdTime() ?: Date().time) + Const.LOCK_TO_START_TRIP_TIMER_DELAY
            val now = System.currentTimeMillis()
            val remainingTime = when {
                // A deadline already passed gives 0, so the runnable is posted to run as soon as
                // the main looper is free.
                now >= targetedTime -> 0L
                else -> targetedTime - now
            }
            handler.postDelayed(timerRunnable, remainingTime)
        }
    }

    /**
     * Only switches the view model's timer; the handler's timerRunnable is not touched.
     */
    fun stopOrEnableTimer(stopTimer: Boolean) {
        when {
            stopTimer -> mViewModel.stopTimer()
            else -> mViewModel.scheduleTimer()
        }
    }

    /**
     * Cancelling first keeps a pending timerRunnable from calling finishWithResult a second time.
     */
    fun finishActivity() {
        handler.removeCallbacks(timerRunnable)
        finishWithResult(mViewModel.reservation!!)
    }

    /**
     * Uses result code 200, not RESULT_OK (-1), so callers must compare against 200 to read the
     * reservation extra.
     */
    private fun finishWithResult(reservation: Reservation) {
        Intent().apply {
            putExtra("com.weltatia.sp_reservations.RESERVATION", reservation)
            setResult(200, this)
            finish()
        }
    }

    /**
     * Passed straight to the delegate, which receives the result later through onActivityResult.
     */
    override fun onSecure3DPayment(paymentMethodId: String, secretToken: String?, url: String?) =
        paymentProviderDelegate.onSecure3DPayment(paymentMethodId, secretToken, url)

    /**
     * Logged as a 3DS error, then handed to the view model, which decides how the error is shown.
     */
    override fun show3dAuthError(error: String) {
        logAnalyticsEventUseCase
            .invoke(
                "3ds_error",
                Properties().apply {
                    putValue("reservation_id", mViewModel.getReservationId())
                    putValue("local_error", error)
                }
            )
        mViewModel.onPaymentError(error)
    }

    /**
     * extraData is ignored; the view model is only told that payment succeeded.
     */
    override fun handleSuccess(extraData: String?) {
        mViewModel.onPaymentSuccess()
    }

    companion object {
        const val SHOW_CONFIRM_LOCK_TO_SCREEN =
            "com.weltatia.sp_reservations.SHOW_CONFIRM_LOCK_TO_SCREEN"
        const val TAG = "CreateTripFragment"

        /**
         * Sets the three extras onCreate reads except the guest phone number, which callers must
         * add under EXTRA_GUEST_PHONE_NUMBER if needed.
         */
        fun getIntent(
            context: Context,
            reservationId: String,
            isLockToEnabled: Boolean,
            showConfirmLockToScreen: Boolean = false
        ): Intent {
            return Intent(context, ProcessTripActivity::class.java).apply {
                putExtra("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
                putExtra("com.weltatia.sp_reservations.EXTRA_LOCK_TO_ENABLED", isLockToEnabled)
                putExtra(SHOW_CONFIRM_LOCK_TO_SCREEN, showConfirmLockToScreen)
            }
        }
    }
}
