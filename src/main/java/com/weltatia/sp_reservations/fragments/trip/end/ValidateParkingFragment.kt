/*
 * Runs the end-trip parking check. Once the view exists, it tries to read the device's last known
 * location and stores it in the activity-scoped shared view model. It then asks its own view model
 * whether the reservation can be ended. Every path still starts the check, just without a new
 * location: missing permission, no cached location, or a failed lookup. The answer arrives through
 * LiveData observed with the view's lifecycle and is passed on to the shared view model.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.weltatia.sp_reservations.activities.end_reservation.EndTripSharedViewModel
import com.weltatia.sp_reservations.databinding.FragmentValidateParkingBinding
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Reservation
import org.koin.androidx.viewmodel.ext.android.viewModel

class ValidateParkingFragment : BaseFragment<ValidateParkingViewModel>() {
    companion object {
        const val TAG = "ValidateParkingFragment"
    }

    override val mViewModel: ValidateParkingViewModel by viewModel()
    /**
     * Scoped to the activity, so the reservation and location it holds are the same object that
     * other fragments of that activity see.
     */
    private val endTripSharedViewModel: EndTripSharedViewModel by activityViewModels()
    override val screenTag: String
        get() = "Validate parking"

    private var _binding: FragmentValidateParkingBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private lateinit var fusedLocation: FusedLocationProviderClient
    private val reservationResponseObserver = object : Observer<Resource<Reservation>?> {
        override fun onChanged(response: Resource<Reservation>?) {
            // Each result goes to the shared view model, which acts on the outcome; a null (no
            // reservation id to check) goes as a failure, which ends the flow with an error.
            endTripSharedViewModel.onReservationResponse(response ?: Resource.Error(null))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentValidateParkingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to avoid holding on to
        // destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so results stop arriving once the view is destroyed.
        mViewModel.reservationResponseLiveData.observe(
            viewLifecycleOwner,
            reservationResponseObserver
        )

        fusedLocation = LocationServices.getFusedLocationProviderClient(requireContext())

        isBackPressAllowed = false

        // A null context counts as no permission, so the check runs at once without a location.
        if (context?.isFullLocationPermissionGranted() != true) {
            checkTerminableReservation()
        } else {
            fusedLocation
                .lastLocation
                .addOnSuccessListener { result ->
                    result?.let { loc ->
                        endTripSharedViewModel.geoPoint =
                            GeoPoint(
                                coordinates = doubleArrayOf(loc.longitude, loc.latitude)
                            )
                    }
                    checkTerminableReservation()
                }.addOnFailureListener {
                    checkTerminableReservation()
                }
        }
    }

    private fun checkTerminableReservation() {
        mViewModel.checkTerminableReservation(
            endTripSharedViewModel.reservation?.id,
            endTripSharedViewModel.geoPoint
        )
    }
}
