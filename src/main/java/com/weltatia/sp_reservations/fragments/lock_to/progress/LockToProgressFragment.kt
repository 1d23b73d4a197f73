/*
 * Plays a lock-to-start animation while a trip starts, and lets the user cancel the ride through a
 * confirmation dialog. Confirming the dialog stops the host activity's timer, shows a progress
 * dialog, disables the cancel text and asks CancelTripViewModel to cancel. The result comes back
 * through cancelRideLiveData as an HTTP status code and an optional message, which
 * cancelRideObserver handles. On success the activity finishes with RESULT_CANCELED and a
 * TRIP_WAS_CANCELED extra. On failure the timer is re-enabled and a toast is shown. The cancel
 * text is enabled by a callback that updateCancelableValue posts after a delay, and onDestroyView
 * removes that callback.
 */
package com.weltatia.sp_reservations.fragments.lock_to.progress

import android.app.Activity.RESULT_CANCELED
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripActivity
import com.weltatia.sp_reservations.databinding.FragmentLockToProgressBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.trip.start.CancelTripViewModel
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.InputStream
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_OK

class LockToProgressFragment : BaseFragment<CancelTripViewModel>() {

    override val mViewModel: CancelTripViewModel by viewModel()

    private var alertDialog: AlertDialog? = null

    private var _binding: FragmentLockToProgressBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, because the `!!` throws whenever _binding
     * is null.
     */
    private val binding get() = _binding!!

    /**
     * Built on first use, so that first use needs the fragment to be attached for requireContext
     * to succeed.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(requireContext()).apply { create() }
    }

    /**
     * showCancelTripCallback reads this flag when it runs, not when it is posted. If the flag
     * becomes false before the delay ends, the cancel text stays unchanged.
     */
    private var isCancelable = false

    override val screenTag: String
        get() = "LockTo Progress"

    override fun onStart() {
        logAnalyticsEventUseCase.invoke("self-check screen opens", arguments)
        super.onStart()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLockToProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that newInstance writes. If the argument is missing, the view model
        // gets null.
        mViewModel.reservationId =
            arguments?.getString("com.weltatia.sp_reservations.RESERVATION_ID")
    }

    override fun onDestroyView() {
        // Drops any pending callback so it cannot run against a view that has been destroyed.
        binding.root.removeCallbacks(showCancelTripCallback)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logAnalyticsEventUseCase.invoke("lock_to_start_release", arguments)

        initUi()
        mViewModel.cancelRideLiveData.observe(viewLifecycleOwner, cancelRideObserver)
    }

    private fun initUi() = with(binding) {
        tvCancelRide.setOnClickListener {
            alertDialog = getAlert(
                message = R.string.cancel_ride_message,
                positiveButton = R.string.yes,
                negativeButton = R.string.not_yet,
                dialogListener = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    logAnalyticsEventUseCase.invoke("user_tapped_cancel_lock_to_start_release", arguments)
                    (activity as? ProcessTripActivity)?.stopOrEnableTimer(true)
                    cancelRide()
                }
            )
            alertDialog?.show()
        }

        // Animation images are loaded from the lock_to_start assets folder
        animationView.setImageAssetDelegate { asset ->
            val inputStream: InputStream? = activity?.assets?.open("lock_to_start/" +asset.fileName)
            // use closes the asset stream once the bitmap is decoded.
            inputStream.use { BitmapFactory.decodeStream(it) }
        }
         animationView.playAnimation()

    }

    fun setDataForStartedRide() {
        (activity as? ProcessTripActivity)?.finishActivity()

    }

    private val showCancelTripCallback = Runnable {
        // Exits quietly if the view is gone or cancelling is not allowed at the moment the
        // callback runs.
        if (_binding == null || isCancelable.not()) return@Runnable
        binding.tvCancelRide.apply {
            isEnabled = true
            visibility = View.VISIBLE
            setTextColor(ContextCompat.getColor(requireContext(), R.color.neon_yellow))
        }
    }

    private fun cancelRide() {
        logAnalyticsEventUseCase.invoke("cancel_ride_button_tapped", arguments)
        progressDialog.show()
        // Disabled while the request is in flight so it cannot be sent twice. cancelRideObserver
        // re-enables it in most outcomes.
        binding.tvCancelRide.isEnabled = false
        mViewModel.cancelRide()
    }

    private val cancelRideObserver =
        Observer<Pair<Int, String?>> {
            progressDialog.dismiss()
            if (it.first == HTTP_OK) {
                logAnalyticsEventUseCase.invoke("trip_cancelled_successful", arguments)
                binding.tvCancelRide.apply {
                    isEnabled = true
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.neon_yellow))
                }
                // Sets the result before finish so the caller receives RESULT_CANCELED with
                // TRIP_WAS_CANCELED set to true.
                activity?.let {
                    it.setResult(
                        RESULT_CANCELED,
                        Intent().putExtra("TRIP_WAS_CANCELED", true)
                    )
                    it.finish()
                }
            } else {
                // Logs the reservation id from the arguments together with the returned message,
                // which may be null.
                logAnalyticsEventUseCase.invoke("trip_cancel_failure", Properties().apply {
                    putValue("reservation_id", arguments?.getString(
                        "com.weltatia.sp_reservations.RESERVATION_ID"))
                    putValue("local_error", it.second)
                })

                (activity as? ProcessTripActivity)?.stopOrEnableTimer(false)
                // A 403 shows a fixed error string and turns the text pale purple. It leaves the
                // text disabled, so the user cannot retry the cancel.
                if (it.first == HTTP_FORBIDDEN) {
                    FiveSecondsToast.showFailed(
                        requireContext(),
                        R.string.cancel_ride_error_message,
                        resources.getDimensionPixelSize(R.dimen.offset16)
                    )
                    binding.tvCancelRide.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.pale_purple)
                    )
                } else {
                    // Any other failure shows the returned message only if it is not null, then
                    // re-enables the cancel text so the user can retry.
                    it.second?.let { msg ->
                        FiveSecondsToast.showFailed(
                            requireContext(),
                            msg,
                            resources.getDimensionPixelSize(R.dimen.offset16)
                        )
                    }

                    binding.tvCancelRide.apply {
                        isEnabled = true
                        setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.neon_yellow)
                        )
                    }
                }
            }
        }

    companion object {
        const val FINISHED_RESULT_CODE = "FINISHED_RESULT_CODE"
        /**
         * Stores the reservation id and confirm-screen flag under fully qualified keys. onCreate
         * reads the id back by that same key.
         */
        fun newInstance(reservationId: String, showConfirmLockToScreen: Boolean = false) =
            LockToProgressFragment().apply {
                arguments = bundleOf(
                    "com.weltatia.sp_reservations.RESERVATION_ID" to reservationId,
                    "com.weltatia.sp_reservations.SHOW_CONFIRM_LOCK_TO_SCREEN" to showConfirmLockToScreen
                )
            }
    }

    fun updateCancelableValue(isCancelable: Boolean) {
        this.isCancelable = isCancelable
        // Each call posts another delayed callback. For example, calling it with true shows and
        // enables the cancel text once Const.SHOW_CANCEL_TRIP_DELAY_MS has passed, provided the
        // view still exists.
        binding.root.postDelayed(showCancelTripCallback, Const.SHOW_CANCEL_TRIP_DELAY_MS)
    }
}
