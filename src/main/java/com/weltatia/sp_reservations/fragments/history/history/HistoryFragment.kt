/*
 * Shows the trip history list and routes payment and invoice actions between the list and the view
 * model. After the view is created, the fragment subscribes to three view model streams and then
 * calls checkTrips. The trips stream supplies the rides and passes cursors, which become a new
 * adapter; only then is the list shown and the progress indicator hidden. The two payment streams
 * refresh one row through notifyItemChanged with a payload list, which the adapter passes to that
 * row's holder. Both payment streams expect tripsAdapter to be set, so they must not emit before
 * the trips stream.
 */
package com.weltatia.sp_reservations.fragments.history.history

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.view_pdf.ViewPdfActivity
import com.weltatia.sp_reservations.databinding.FragmentHistoryBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.history.history.HistoryAdapter.LoadPaymentCallback
import com.weltatia.sp_reservations.fragments.history.history.HistoryAdapter.OnShowInvoiceClickListener
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryFragment : BaseFragment<HistoryViewModel>() {
    override val mViewModel by viewModel<HistoryViewModel>()
    /**
     * Assigned on each trips emission; reading it before the first one throws.
     */
    private lateinit var tripsAdapter: HistoryAdapter

    private var _binding: FragmentHistoryBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    companion object {
        private const val SHOW_LAST_HISTORY_ITEM = "com.weltatia.sp_reservations.SHOW_LAST_HISTORY_ITEM"

        /**
         * The flag is kept in the arguments and read again each time the trips stream emits.
         */
        fun newInstance(
            showLastHistoryItem: Boolean = false
        ) = HistoryFragment().apply {
            val args = Bundle()
            args.putBoolean(SHOW_LAST_HISTORY_ITEM, showLastHistoryItem)
            arguments = args
        }
    }

    override val screenTag: String = "Trip history"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are tied to the view lifecycle, so they stop when the view is destroyed,
        // together with the binding.
        with(mViewModel) {
            trips.observe(viewLifecycleOwner, tripsObserver)
            updateTripWithPayment.observe(viewLifecycleOwner, tripWithPaymentObserver)
            updateTripWithPaymentItems.observe(viewLifecycleOwner, tripWithPaymentItemObserver)
            checkTrips()
        }
    }

    /**
     * The callback's arguments are reordered for the view model: reservationId comes before the
     * position, and the item type comes last.
     */
    private val loadPayment = object : LoadPaymentCallback {
        override fun loadPaymentForTrip(
            historyId: Long,
            historyItemType: HistoryItemType,
            reservationId: String,
            relatedRidePosition: Int,
        ) = mViewModel.loadPaymentForReservation(historyId, reservationId, relatedRidePosition, historyItemType)
    }

    private val showInvoiceClickListener = object : OnShowInvoiceClickListener {
        override fun onSuccessfulInvoice(invoiceUrl: String?) {
            // A null invoice URL returns before anything starts, and a detached fragment with no
            // activity does nothing.
            activity?.let { it.startActivity(ViewPdfActivity.getInstance(it, invoiceUrl ?: return, getString(R.string.invoice))) }

        }

        override fun onPendingInvoice() {
            // getAlert can return null, in which case no dialog is shown.
            getAlert(message = R.string.pending_invoice_message, positiveButton = R.string.ok)?.show()
        }
    }

    /**
     * Each emission builds a new adapter, which resets any selected row; first holds rides and
     * second holds passes.
     */
    private val tripsObserver = Observer<Pair<Cursor, Cursor>> {
        tripsAdapter = HistoryAdapter(requireContext(), it.first, it.second, loadPayment, showInvoiceClickListener)
        // When opened with the flag set, the first row starts expanded.
        if (arguments?.getBoolean(SHOW_LAST_HISTORY_ITEM) == true) tripsAdapter.setSelectedViewPosition(0)
        with(binding) {
            tripsList.adapter = tripsAdapter
            tripsList.isVisible = true
            progress.isVisible = false
        }
    }

    /**
     * first is the row position; e.g. (3, c1, c2) sends payload [c1, c2] to row 3, while (3, c1,
     * null) sends [c1].
     */
    private val tripWithPaymentObserver = Observer<Triple<Int, Cursor?, Cursor?>> {
        if (it.second != null && it.third != null) {
            tripsAdapter.notifyItemChanged(it.first, listOf(it.second, it.third))
        } else {
            tripsAdapter.notifyItemChanged(it.first, listOf(it.second))
        }
    }

    /**
     * The payload carries the payment list and the optional cursor, in that order, for the row at
     * first.
     */
    private val tripWithPaymentItemObserver = Observer<Triple<Int, List<PaymentEntity>, Cursor?>> {
        tripsAdapter.notifyItemChanged(it.first, listOf(it.second, it.third))
    }
}
