/*
 * Shows the parking-education step before a reservation ends and sends the finish button down one
 * of two paths. If no photo is required or no matching camera is found, the button opens
 * EndTripFragment in the hosting GreyActivity. Otherwise the fragment takes a UTC stop time, reads
 * the last known location and asks the view model to check it. A true answer, a failed location
 * read or a missing permission launches ParkingPhotoActivity, and an OK result from it opens
 * EndTripFragment. When the view model reports a failed finish, the error goes back to the host
 * activity as a result before the activity closes.
 */
package com.weltatia.sp_reservations.fragments.parking_education

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.GreyActivity
import com.weltatia.sp_reservations.activities.end_reservation.ParkingPhotoActivity
import com.weltatia.sp_reservations.databinding.FragmentParkingEducationBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.SegmentHelper
import com.weltatia.sp_reservations.views.ButtonWithLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.koin.androidx.viewmodel.ext.android.viewModel

class ParkingEducationFragment : BaseFragment<ParkingEducationViewModel>() {
    override val mViewModel: ParkingEducationViewModel by viewModel()

    /**
     * Set in onViewCreated, before the button listener that leads to checkLocation is attached.
     */
    private lateinit var fusedLocation: FusedLocationProviderClient

    /**
     * Registered in onCreate and launched by parkingPhotoRequire with the reservation id as input.
     */
    private lateinit var parkingPhotoResult: ActivityResultLauncher<String>

    /**
     * Binds the current view on every access, so it works only while the view exists, because
     * requireView throws otherwise.
     */
    private val binding get() = FragmentParkingEducationBinding.bind(requireView())

    override val screenTag: String = "Park mindfully"

    companion object {
        const val TAG = "ParkingEducationFragment"
        /**
         * Stores arguments under the same keys that are read later, and a null inNeedFinishRequest
         * is stored as false.
         */
        fun getInstance(reservationId: String, inNeedFinishRequest: Boolean?, requireParkingPhoto: Boolean): ParkingEducationFragment {
            val fragment = ParkingEducationFragment()
            val bundle = Bundle()
            bundle.putString("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
            bundle.putBoolean("com.weltatia.sp_reservations.IS_NEED_FINISH_REQUEST", inNeedFinishRequest ?: false)
            bundle.putBoolean("com.weltatia.sp_reservations.PARKING_PHOTO_REQUIRED", requireParkingPhoto)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parking_education, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SegmentHelper.trackEvent("ending-ride screen opens")
        fusedLocation = LocationServices.getFusedLocationProviderClient(requireContext())
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, which
        // matches the lifetime of binding.
        mViewModel.locationAllowEndReservationLiveData.observe(viewLifecycleOwner, locationAllowEndReservationObserver)
        mViewModel.finishReservationFailed.observe(viewLifecycleOwner, finishReservationFailedObserver)
        binding.finishTrip.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // A missing photo argument reads as false. A device where no camera reports
                // LENS_FACING 1 also skips the photo and finishes directly.
                if (arguments?.getBoolean("com.weltatia.sp_reservations.PARKING_PHOTO_REQUIRED") == true && hasCamera()) {
                    // State 1 is set before the asynchronous check, and the observers below set
                    // state 2 once a response arrives.
                    binding.finishTrip.currentState = 1
                    checkLocation()
                } else {
                    finishReservation()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen here, because the Activity Result API rejects registration
        // after the fragment has started. The contract sends the reservation id in and returns the
        // raw result code.
        parkingPhotoResult = registerForActivityResult(object : ActivityResultContract<String, Int>() {
            override fun createIntent(context: Context, input: String): Intent {
                val args = Bundle()
                args.putString("com.weltatia.sp_reservations.RESERVATION_ID", input)
                return ParkingPhotoActivity.getIntent(requireContext(), args)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Int {
                return resultCode
            }

        }, activityResultCallback)
    }

    override fun onResume() {
        super.onResume()
        // Only a GreyActivity host is restyled, and a null or different activity fails the
        // is-check.
        activity.let { activity ->
            if (activity is GreyActivity) {
                activity.setCloseIcon(R.drawable.ic_close_black)
                activity.setTitle("")
                activity.setStatusAndToolbarColor(ContextCompat.getColor(activity, R.color.pale_gray))
            }
        }
    }

    private fun finishReservation() {
        activity.let { activity ->
            if (activity is GreyActivity) {
                SegmentHelper.trackEvent("end ride clicked")
                activity.showFragment("EndTripFragment")
            }
        }
    }

    private val locationAllowEndReservationObserver: Observer<Boolean> = Observer {
        // Only a true value moves on to the photo, and a false value changes nothing here.
        if (it) {
            binding.finishTrip.currentState = 2
            parkingPhotoRequire()
        }
    }

    /**
     * A null message is replaced by a generic string in handleEndReservationFailed.
     */
    private val finishReservationFailedObserver: Observer<String?> = Observer {
        binding.finishTrip.currentState = 2
        SegmentHelper.trackEvent("stop_reservation_failure")
        handleEndReservationFailed(it)
    }

    private val activityResultCallback: ActivityResultCallback<Int> = ActivityResultCallback { result ->
        if (result == Activity.RESULT_OK) {
            finishReservation()
        }
    }

    private fun parkingPhotoRequire() {
        val reservationId = arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID")
        // Throws IllegalArgumentException when the reservation id argument is missing.
        requireNotNull(reservationId) { "Reservation id can't be null" }
        parkingPhotoResult.launch(reservationId)
    }

    private fun checkLocation() {
        @SuppressLint("SimpleDateFormat")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val stopTime = format.format(Date())
        // Without fine-location permission, the location check is skipped and the photo is
        // requested directly.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocation.lastLocation.addOnCompleteListener(object : OnCompleteListener<Location> {
                override fun onComplete(it: Task<Location>) {
                    // A failed task returns here because the failure listener below launches the
                    // photo. A successful task can still hold a null location, and then null
                    // coordinates are sent.
                    if (!it.isSuccessful) return
                    val reservationId = arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID")
                    if (reservationId != null) {
                        mViewModel.checkLocation(reservationId, stopTime, it.result?.latitude, it.result?.longitude)
                    } else parkingPhotoRequire()
                }
            }).addOnFailureListener(object : OnFailureListener {
                override fun onFailure(it: Exception) {
                    parkingPhotoRequire()
                }
            })
        } else {
            parkingPhotoRequire()
        }
    }

    private fun hasCamera(): Boolean {
        val cManager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIdList = cManager.cameraIdList
        // Returns true on the first camera whose LENS_FACING equals 1. Cameras without that value
        // are skipped, and an empty id list gives false.
        for (i in cameraIdList) {
            val cObj = cManager.getCameraCharacteristics(i)
            val facing = cObj.get(CameraCharacteristics.LENS_FACING)
            if (facing != null && facing == 1) return true
        }
        return false
    }

    private fun handleEndReservationFailed(error: String?) {
        val errorMessage = error ?: getString(R.string.api_error_generic_message)
        activity?.let { activity ->
            val resultIntent = Intent()
            resultIntent.putExtra("com.weltatia.sp_reservations.RESERVATION_END_FAILED_ERROR", errorMessage)
            resultIntent.putExtra("com.weltatia.sp_reservations.RESERVATION_ID", arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID"))
            // Result code 1, with the error message and reservation id as extras, hands the
            // failure to the caller of the host activity before it finishes.
            activity.setResult(1, resultIntent)
            activity.finish()
        }
    }

}
