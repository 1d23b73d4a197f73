package com.weltatia.sp_reservations.activities.end_reservation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.end_reservation.EndTripSharedViewModel.EndTripState
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.fragments.lock_to.end_trip.LockToEndTripFragment
import com.weltatia.sp_reservations.fragments.trip.end.EndTripFragment
import com.weltatia.sp_reservations.fragments.trip.end.ValidateParkingFragment
import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.IFragmentBackPressedUseCase
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.Reservation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the end-trip steps of a single ride. EndTripSharedViewModel picks the step; the result goes
 * back to MainActivity: RESULT_OK with the receipt (set by EndTripFragment), or the failure code
 * with the reservation and the error.
 */
class EndTripActivity : BaseActivity<EndTripSharedViewModel>() {

    override val screenTag: String? = null
    override val mViewModel: EndTripSharedViewModel by viewModel()

    private val fragmentBackPressedUseCase: IFragmentBackPressedUseCase by inject()

    private val parkingPhotoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // The photo screen always returns RESULT_OK with the extras it was started with; the
            // ride ends with or without a photo.
            result.data?.getStringExtra(ParkingPhotoActivity.PHOTO_DATA)?.let { photoPath ->
                mViewModel.onParkingPhotoResult(result.data?.getStringExtra(EXTRA_RESERVATION_ID), photoPath)
            }
            showStep(EndTripFragment())
        }

    private var isPhotoRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        isPhotoRequested = savedInstanceState?.getBoolean(STATE_PHOTO_REQUESTED) ?: false
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.content_container })

        // Setting isNeededFinishRequest starts the flow, so the reservation is set first.
        if (savedInstanceState == null) {
            mViewModel.reservation = intent.getParcelableExtraValue(EXTRA_RESERVATION, Reservation::class.java)
            mViewModel.isNeededFinishRequest = intent.getBooleanExtra(EXTRA_IS_NEED_FINISH_REQUEST, true)
        }
    }

    override suspend fun initStateFlow() {
        super.initStateFlow()
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            mViewModel.endTripState.collect { state ->
                when (state) {
                    EndTripState.DefaultState -> Unit
                    EndTripState.ValidateParking -> showStep(ValidateParkingFragment())
                    EndTripState.ParkingEducation -> showStep(LockToEndTripFragment())
                    is EndTripState.PhotoUpload -> showParkingPhoto(state.reservationId)
                    EndTripState.EndTrip -> showStep(EndTripFragment())
                    is EndTripState.EndReservationFailed -> finishWithError(state)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_PHOTO_REQUESTED, isPhotoRequested)
    }

    override fun onBackPressed() {
        // The end-trip steps disallow back, so the use case swallows it while one is shown.
        fragmentBackPressedUseCase(this) {
            super.onBackPressed()
        }
    }

    private fun showStep(fragment: Fragment) {
        // A step already shown is not replaced again when the state is collected anew.
        if (supportFragmentManager.findFragmentById(R.id.content_container)?.javaClass == fragment.javaClass) return
        replaceFragment(R.id.content_container, fragment)
    }

    private fun showParkingPhoto(reservationId: String?) {
        // Only one photo screen at a time, even when the state is collected again on return.
        if (supportFragmentManager.isStateSaved || isPhotoRequested) return
        isPhotoRequested = true
        parkingPhotoLauncher.launch(
            ParkingPhotoActivity.getIntent(
                this,
                Bundle().apply { putString(EXTRA_RESERVATION_ID, reservationId) }
            )
        )
    }

    private fun finishWithError(state: EndTripState.EndReservationFailed) {
        val data = Intent().apply {
            putExtra(EXTRA_RESERVATION, state.reservation)
            putExtra(EndTripFragment.RESERVATION_END_FAILED_ERROR, state.error)
        }
        setResult(state.resultCode, data)
        finish()
    }

    companion object {
        private const val EXTRA_RESERVATION = "com.weltatia.sp_reservations.RESERVATION"
        private const val EXTRA_RESERVATION_ID = "com.weltatia.sp_reservations.RESERVATION_ID"
        private const val EXTRA_IS_NEED_FINISH_REQUEST = "com.weltatia.sp_reservations.IS_NEED_FINISH_REQUEST"
        private const val STATE_PHOTO_REQUESTED = "com.weltatia.sp_reservations.PHOTO_REQUESTED"

        fun getIntent(context: Context, reservation: Reservation, isNeedFinishRequest: Boolean): Intent =
            Intent(context, EndTripActivity::class.java).apply {
                putExtra(EXTRA_RESERVATION, reservation)
                putExtra(EXTRA_IS_NEED_FINISH_REQUEST, isNeedFinishRequest)
            }
    }
}
