/*
 * Shows a bottom sheet confirming a pass purchase, fills its receipt view from the stored history
 * and payment records, and closes itself after four seconds. The history id goes from getInstance
 * through the arguments Bundle to setupUi, which loads records on the IO dispatcher and switches
 * to Main to update the binding. Programmatic dismissal, the timed dismissal and cancellation each
 * notify the callback, which is cleared together with the binding in onDestroyView.
 */
package com.weltatia.sp_reservations.fragments.passes.purchase

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.weltatia.sp_reservations.databinding.DialogPassPurchaseSuccessBinding
import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.views.ModalBottomSheetFragment
import com.weltatia.superreservations.log.logDebug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

class PurchasePassSuccessDialogFragment : ModalBottomSheetFragment() {

    private val localRepository : LocalRepository
            by inject()

    /**
     * Set in onCreateView and cleared in onDestroyView; safe calls mean a load finishing after the
     * view is gone updates nothing.
     */
    private var binding: DialogPassPurchaseSuccessBinding? = null

    /**
     * Uses the state-loss variant because the delayed run can fire after the host has saved its
     * state, where plain dismiss would throw.
     */
    private val dismissRunnable = Runnable {
        dismissAllowingStateLoss()
    }

    var callback: OnDismissCallback? = null

    companion object {
        const val EXTRAS_PASS_HISTORY_ID =
            "com.weltatia.sp_reservations.fragments.passes.purchase.EXTRAS_PASS_HISTORY_ID"

        fun getInstance(historyId: Long): PurchasePassSuccessDialogFragment {
            return PurchasePassSuccessDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(EXTRAS_PASS_HISTORY_ID, historyId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DialogPassPurchaseSuccessBinding
                .inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi()
        // Dismiss automatically after four seconds
        binding?.root?.postDelayed(dismissRunnable, 4_000)
    }

    override fun onDestroyView() {
        binding = null
        callback = null
        super.onDestroyView()
    }

    override fun dismiss() {
        onDismiss()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        onDismiss()
        super.dismissAllowingStateLoss()
    }

    private fun onDismiss() {
        callback?.onDialogDismissed()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Drops the pending timer so the runnable cannot dismiss again after a cancel.
        binding?.root?.removeCallbacks(dismissRunnable)
        callback?.onDialogDismissed()
        super.onCancel(dialog)
    }

    private fun setupUi() {
        // Only a null arguments Bundle gives -1 and hides the receipt; a Bundle lacking the key
        // yields 0 from getLong and still goes to the load path.
        val historyId = arguments?.getLong(EXTRAS_PASS_HISTORY_ID) ?: -1
        if (historyId == -1L) {
            binding?.viewReceipt?.isVisible = false
        } else {
            // A missing history or payment returns early and leaves the receipt unfilled;
            // exceptions from the loads or the UI block are caught and logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val history = localRepository.getHistoryById(historyId) ?: return@launch
                    val payment = localRepository.getPaymentById(history.paymentId) ?: return@launch
                    // For example "eur" becomes "EUR", and a null currency falls back to "USD".
                    val currency = payment.currency?.uppercase() ?: "USD"
                    withContext(Dispatchers.Main) { binding?.viewReceipt?.run {
                        showPassNameAndPrice(payment.passOfferType!!, payment.tripEstimateCost ?: 0, currency)

                        payment.passExpirationDate?.let {
                            showExpirationDate(it)
                        }

                        showCharged(
                            payment.totalAmount?.targetAmount ?: 0,
                            payment.totalAmount?.targetCurrency ?: currency,
                            payment.totalAmount?.baseAmount,
                            payment.totalAmount?.baseCurrency,
                            payment.paymentMethod!!,
                        )

                        // The tax amount prefers the base value; with baseAmount null and
                        // targetAmount 250 it shows 250.
                        showTax(
                            payment.tax,
                            payment.taxTotal?.baseAmount ?: payment.taxTotal?.targetAmount ?: 0,
                            payment.taxTotal?.baseCurrency ?: currency
                        )
                    } }
                } catch (e: Exception) {
                    logDebug(this, e.message)
                }
            }
        }
    }

    /**
     * Implemented by the host to learn when the sheet closes by any route.
     */
    interface OnDismissCallback {
        fun onDialogDismissed()
    }
}
