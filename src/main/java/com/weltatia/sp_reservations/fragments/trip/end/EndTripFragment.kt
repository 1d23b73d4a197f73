/*
 * Screen shown while a trip is being ended. When its view is created it either sends a finish
 * request, stamped with the current UTC time and the shared location, or asks the view model to
 * start a check timer for the reservation id. Reservation responses are forwarded to the
 * activity-scoped EndTripSharedViewModel. A receipt ends the screen: the receipt, messages and
 * reservation id go into an OK result Intent and the activity finishes. 3-D secure payment goes
 * through a PaymentDelegate, and both its success and its auth-error paths lead to fetching the
 * receipt.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.activities.end_reservation.EndTripSharedViewModel
import com.weltatia.sp_reservations.databinding.FragmentEndTripBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.secure3d.IPaymentFragment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentDelegate
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Reservation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.koin.androidx.viewmodel.ext.android.viewModel

class EndTripFragment : BaseFragment<EndTripViewModel>(), IPaymentFragment {

    companion object {
        const val TAG = "EndTripFragment"
        const val RESERVATION_END_FAILED_ERROR =
            "com.weltatia.sp_reservations.RESERVATION_END_FAILED_ERROR"

        const val EXTRAS_RESERVATION_MESSAGES =
            "com.weltatia.sp_reservations.RESERVATION_MESSAGES"
        const val EXTRAS_RECEIPT_RESPONSE = "com.weltatia.sp_reservations.EXTRAS_RECEIPT_RESPONSE"
        public const val RESULT_CODE_PARKING_ERROR = 300

        /**
         * The given bundle becomes the fragment arguments as is, so passing null leaves arguments
         * null.
         */
        fun newInstance(args: Bundle?) = EndTripFragment().apply {
            arguments = args
        }
    }

    override val screenTag: String = "Ending trip"
    override val fragment: Fragment
        get() = this@EndTripFragment

    /**
     * The payment interface gets the same instance as mViewModel.
     */
    override val viewModel: IPaymentViewModel
        get() = mViewModel

    private val endTripViewModel: EndTripViewModel by viewModel()
    override val mViewModel: EndTripViewModel
        get() = endTripViewModel

    private val endTripSharedViewModel by activityViewModels<EndTripSharedViewModel>()

    private lateinit var paymentDelegate: PaymentDelegate

    private var _binding: FragmentEndTripBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEndTripBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The delegate is lateinit, so onActivityResult or onDestroyView running before this line
        // would throw.
        paymentDelegate = PaymentDelegate(this)

        // Both observers are tied to viewLifecycleOwner, so they stop receiving updates once the
        // view is destroyed.
        mViewModel.reservationReceiptLiveData.observe(
            viewLifecycleOwner,
            reservationReceiptObserver
        )

        mViewModel.reservationResponseLiveData.observe(
            viewLifecycleOwner,
            reservationResponseObserver
        )

        // The shared view model decides the mode. Either a finish request is sent now, or the
        // reservation is only checked on a timer. With no reservation id, the timer is skipped and
        // nothing is started.
        if (endTripSharedViewModel.isNeededFinishRequest) {
            sendFinishTripRequest()
        } else {
            endTripSharedViewModel.reservation?.id?.let {
                mViewModel.startCheckReservationTimer(it)
            }
        }

        // Back navigation stays blocked while the trip is ending, so the user cannot leave
        // mid-request.
        isBackPressAllowed = false
    }

    private val reservationReceiptObserver = Observer<EndTripViewModel.ReservationReceipt> {

        activity?.let { activity ->
            val intent = Intent()

            // Messages are converted to an array for the Intent extra, and are left out when null.
            endTripViewModel.reservationMessages?.let { messages ->
                intent.putExtra(EXTRAS_RESERVATION_MESSAGES, messages.toTypedArray())
            }

            intent.putExtra(EXTRAS_RECEIPT_RESPONSE, it.receipt)

            it.reservationId?.let { reservationId ->
                intent.putExtra("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
            }

            activity.setResult(Activity.RESULT_OK, intent)
        }

        // The activity finishes even when it was null above and no result could be set.
        activity?.finish()
    }

    private val reservationResponseObserver = Observer<Resource<Reservation>?> { resource ->
        resource ?: return@Observer
        endTripSharedViewModel.onReservationResponse(resource)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentDelegate.onActivityResult(requestCode, data)
    }

    override fun show3dAuthError(error: String?) {
        // An auth error is handled like success, using the pending 3-D secure transaction id. If
        // that id is null, no receipt is requested.
        handleSuccess(viewModel.required3d.value?.value?.transactionId)
    }

    override fun handleSuccess(extraData: String?) {
        // Call get receipt
        extraData?.let {
            mViewModel.getReceipt(it, true)
        }
    }

    private fun sendFinishTripRequest() {

        val utcDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

        // The time zone is set explicitly, so the stamp does not depend on the device zone. The
        // pattern has seconds precision and no zone suffix.
        utcDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        val date = Date()
        val dateStr = utcDateFormat.format(date)

        val geoPoint = endTripSharedViewModel.geoPoint
        endReservationWithLocation(dateStr, geoPoint)
    }

    private fun endReservationWithLocation(stopTime: String, geoPoint: GeoPoint?) {
        // A missing reservation id is sent as an empty string instead of stopping the request.
        mViewModel.finishReservation(
            endTripSharedViewModel.reservation?.id ?: "",
            stopTime,
            geoPoint
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the delegate together with the view that created it.
        paymentDelegate.clear()
    }

}
