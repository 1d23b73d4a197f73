/*
 * Shows a trip screen whose cancel button appears after a delay and, once the user confirms,
 * cancels the reservation through CancelTripViewModel. The reservation id goes from newInstance
 * through the arguments bundle into the view model in onCreate. The host ProcessTripActivity gets
 * stopOrEnableTimer(true) before the request and stopOrEnableTimer(false) after a failure. On
 * success the activity finishes with RESULT_CANCELED and a TRIP_WAS_CANCELED extra.
 */
package com.weltatia.sp_reservations.fragments.trip.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripActivity
import com.weltatia.sp_reservations.databinding.FragmentCreateTripBinding
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateTripFragment : BaseFragment<CancelTripViewModel>() {

    override val mViewModel: CancelTripViewModel by viewModel()

    override val screenTag: String = "GO"

    /**
     * Built on first use; requireContext throws if the fragment is not attached at that moment.
     */
    private val progressDialog by lazy {
        ProgressDialog(requireContext()).apply { create() }
    }

    private var _binding: FragmentCreateTripBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window checkNotNull throws.
     */
    private val binding get() = checkNotNull(_binding)
    /**
     * For 403 the fixed error text is shown and the button keeps the pale colour and stays
     * disabled, since cancelRide disabled it and setupCancelButtonEnabled(false) never re-enables
     * it. For any other non-200 code the server message is shown if present and the button is
     * enabled again.
     */
    private val cancelRideObserver: Observer<Pair<Int, String?>> =
        Observer<Pair<Int, String?>> {
            progressDialog.dismiss()
            if (it.first == 200) {
                setupCancelButtonEnabled(true)
                activity?.setResult(
                    Activity.RESULT_CANCELED,
                    Intent().putExtra("TRIP_WAS_CANCELED", true)
                )
                activity?.finish()
            } else {
                (activity as? ProcessTripActivity)?.stopOrEnableTimer(false)

                if (it.first == 403) {
                    FiveSecondsToast.showFailed(
                        requireContext(),
                        R.string.cancel_ride_error_message,
                        resources.getDimensionPixelSize(R.dimen.offset16)
                    )
                    setupCancelButtonEnabled(false)
                } else {
                    if (it.second != null) {
                        FiveSecondsToast.showFailed(
                            requireContext(),
                            it.second!!,
                            resources.getDimensionPixelSize(R.dimen.offset16)
                        )
                    }
                    setupCancelButtonEnabled(true)
                }
            }
        }

    /**
     * Starts false, so the cancel button stays hidden unless updateCancelableValue(true) runs
     * before the delayed callback fires.
     */
    private var isCancelable = false

    companion object {
        fun newInstance(reservationId: String): CreateTripFragment =
            CreateTripFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onCreate, or reservationId stays null
                    // and an empty id is sent.
                    putString("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
                }
            }
    }

    override fun onStart() {
        logAnalyticsEventUseCase.invoke("self-check screen opens", arguments)

        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here, before any view exists, so the id is in place before the user can tap cancel.
        mViewModel.reservationId = arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCreateTripBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        // Drops the pending delayed callback. Its _binding check also makes a late run do nothing,
        // because _binding was already cleared.
        view?.removeCallbacks(showCancelTripCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()

        // LiveData keeps its last value, so a newly created view receives the latest cancel result
        // again, for example showing a failure toast a second time.
        mViewModel.cancelRideLiveData.observe(viewLifecycleOwner, cancelRideObserver)
    }

    private fun initUi() = with(binding) {
        // The dialog cannot be dismissed by tapping outside it. Only the positive button starts
        // the cancellation.
        tvCancelTrip.setOnClickListener {
            showAlert(
                message = R.string.cancel_ride_message,
                positiveButton = R.string.yes,
                negativeButton = R.string.not_yet,
                dialogListener = { dialog, _ ->
                    dialog.dismiss()
                    (activity as? ProcessTripActivity)?.stopOrEnableTimer(true)
                    cancelRide()
                },
                isCancelable = false
            )
        }

        // The cancel button shows up only after a delay, and only if the trip is cancelable
        view?.postDelayed(showCancelTripCallback, Const.SHOW_CANCEL_TRIP_DELAY_MS)
    }

    private val showCancelTripCallback = Runnable {
        // isCancelable is read when the callback fires, not when it was posted.
        if (_binding != null && isCancelable) {
            binding.tvCancelTrip.visibility = View.VISIBLE
            setupCancelButtonEnabled(true)
        }
    }

    private fun cancelRide() {
        logAnalyticsEventUseCase.invoke("cancel_ride_button_tapped", arguments)
        progressDialog.show()
        binding.tvCancelTrip.isEnabled = false
        mViewModel.cancelRide()
    }

    /**
     * Only stores the flag. If the delay has already passed, the button is not shown later.
     */
    fun updateCancelableValue(isCancelable: Boolean) {
        this.isCancelable = isCancelable
    }

    /**
     * Passing false only changes the text colour. It does not disable the button.
     */
    private fun setupCancelButtonEnabled(enabled: Boolean) = with(binding) {
        tvCancelTrip.apply {
            if (enabled) {
                isEnabled = true
            }
            context?.let {
                setTextColor(
                    ContextCompat.getColor(
                        it,
                        if (enabled) R.color.neon_yellow else R.color.pale_purple
                    )
                )
            }
        }
    }
}
