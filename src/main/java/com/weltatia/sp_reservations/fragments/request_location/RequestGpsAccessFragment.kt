/*
 * Asks the user to turn on high-accuracy location through a Play services settings check, and
 * reports success to a view model shared with the host activity. A button click sets its state to
 * 1 and calls enableGps. If settings already satisfy the request, true is posted at once; if they
 * can be fixed, the system dialog is launched with REQUEST_CODE_ENABLE_GPS. onActivityResult then
 * resets the button and posts true when the returned intent carries extras.
 */
package com.weltatia.sp_reservations.fragments.request_location

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.weltatia.sp_reservations.activities.permissions.PermissionViewModel
import com.weltatia.sp_reservations.activities.permissions.PermissionViewModelFactory
import com.weltatia.sp_reservations.databinding.FragmentRequestGpsAccessBinding
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.log.logDebug

class RequestGpsAccessFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that arrive after the view is
     * gone fall through the safe calls and do nothing.
     */
    private var viewBinding: FragmentRequestGpsAccessBinding? = null

    /**
     * Scoped to the activity, so a result posted here reaches observers of the same view model
     * elsewhere in that activity.
     */
    private val permissionViewModel: PermissionViewModel by activityViewModels {
        PermissionViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentRequestGpsAccessBinding.inflate(inflater, container, false).apply {
            viewBinding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.buttonSettings?.apply {

            buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
                override fun buttonClicked() {
                    // Set before the asynchronous check; the failure path and onActivityResult put
                    // it back to 2.
                    currentState = 1
                    enableGps()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reset before the request code is checked, so every result, matching or not, restores the
        // button.
        viewBinding?.buttonSettings?.currentState = 2

        when (requestCode) {
            REQUEST_CODE_ENABLE_GPS -> {
                // The result code is not read: true is posted whenever extras exist, and nothing
                // is posted for null data or missing extras.
                data?.extras?.let { result ->
                    permissionViewModel.postRequestLocationPermissionResult(true)
                }
            }
            else -> return
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Show user location prompt to enable GPS
     */
    fun enableGps() {
        activity?.let { activity ->
            LocationRequest.create()?.apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 1000
                fastestInterval = 500
            }?.let { locationRequest ->
                LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .build()
            }?.let { locationSettings ->
                LocationServices.getSettingsClient(activity).checkLocationSettings(locationSettings)
            }?.apply {
                // Success leaves the button in state 1.
                addOnSuccessListener {
                    permissionViewModel.postRequestLocationPermissionResult(true)
                }
                addOnFailureListener { exception ->
                    viewBinding?.buttonSettings?.currentState = 2

                    // Other failures only reset the button and post nothing.
                    if (exception is ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            exception.startResolutionForResult(
                                activity, REQUEST_CODE_ENABLE_GPS
                            )
                        } catch (sendException: IntentSender.SendIntentException) {
                            logDebug(message = sendException.message)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Sent with the resolution dialog and matched in onActivityResult.
         */
        const val REQUEST_CODE_ENABLE_GPS = 100

        fun getInstance(): RequestGpsAccessFragment {
            return RequestGpsAccessFragment()
        }
    }
}
