/*
 * Turns a receipt and its group reservation into screen state for a group ride receipt, exposed as
 * three StateFlows. showReceipt sets the total and ride count, the formatted trip date, and a list
 * of warning details. Each detail is inserted at the front of a private mutable list, and a copy
 * of that list is published. The two click handlers send analytics events tagged with the
 * receipt's ids through the injected logging use case.
 */
package com.weltatia.sp_reservations.fragments.history.group_ride_receipt

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.superreservations.extensions.getTotalAmount
import com.weltatia.superreservations.extensions.getTotalCurrency
import com.weltatia.superreservations.extensions.isFault
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.utils.Const
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class GroupRideReceiptViewModel(
    private val groupRideReceiptUseCases: GroupRideReceiptUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * PassWarning is present from the start, and later details are inserted at index 0, so it ends
     * up last in the list.
     */
    private val receiptDetails = mutableListOf<GroupRideReceiptDetail>().apply {
        add(GroupRideReceiptDetail.PassWarning)
    }
    private val _receiptValues = MutableStateFlow<ReceiptValues?>(null)
    val receiptValues: StateFlow<ReceiptValues?> get() = _receiptValues

    private val _receiptDate = MutableStateFlow<String?>(null)
    val receiptDate: StateFlow<String?> get() = _receiptDate

    /**
     * Starts with the receiptDetails list itself, then holds a copy after each added detail.
     */
    private val _receiptDetail = MutableStateFlow<List<GroupRideReceiptDetail>>(receiptDetails)
    val receiptDetail: StateFlow<List<GroupRideReceiptDetail>> get() = _receiptDetail

    fun showReceipt(receipt: Receipt, groupReservation: GroupReservation) {
        _receiptValues.update {
            // The amount is in cents, and a missing total counts as 0, so 1250 becomes 12.5.
            val totalAmount = (receipt.getTotalAmount() ?: 0) / 100F
            // The receipt's lineItems here and its tripDate below must be non-null, or the !!
            // operators throw.
            ReceiptValues(
                totalAmount = totalAmount,
                currency = receipt.getTotalCurrency(),
                ridesCount = receipt.lineItems!!.size
            )
        }
        _receiptDate.update {
            groupRideReceiptUseCases
                .formatReceiptDateUseCase(receipt.tripDate!!)
        }

        // Only a payment whose referenceType is CARD_HOLD_REFUND adds the refund warning, and null
        // payments add nothing.
        if (receipt.payments?.any { payment ->
                payment.referenceType == "CARD_HOLD_REFUND" == true
            } == true) {
            addReceiptDetail(GroupRideReceiptDetail.RefundWarning)
        }

        // Picks the first reservation that holds any fault message and shows the text of its first
        // fault message; a null text adds no detail.
        groupReservation.reservations?.firstOrNull { reservation ->
            reservation.messages?.any { it.isFault() } == true
        }?.messages?.first { it.isFault() }?.message?.let {
            addReceiptDetail(GroupRideReceiptDetail.FaultWarning(it))
        }

        receipt.parkingBonus?.let {
            // A null bonus adds nothing and zero shows the no-credit warning; otherwise cents
            // become units, so 250 gives 2.5, formatted in the rate plan currency (or USD) with 2
            // decimals.
            val gctDetail = if (it != 0) {
                val creditString =
                    getSumWithCurrency(receipt.ratePlan?.currency
                        ?: "USD", it / 100F, 2)
                GroupRideReceiptDetail.ParkingCreditWarning(creditString)
            } else {
                GroupRideReceiptDetail.NoParkingCreditWarning
            }
            addReceiptDetail(gctDetail)
        }

        // Checked last, so when it is added it sits first in the list.
        groupReservation.reservations?.let {
            if (it.any { reservation ->
                    reservation.rodeOnSidewalk ==
                            Const.RodeOnSidewalkStatus.DID_RIDE_ON_SIDEWALK.name
                }) {
                addReceiptDetail(GroupRideReceiptDetail.SidewalkWarning)
            }
        }
    }

    /**
     * Inserts at the front by default and publishes a copy, so the published list is not the one
     * changed by later inserts. Each showReceipt call inserts its details again.
     */
    private fun addReceiptDetail(receiptDetail: GroupRideReceiptDetail, index: Int = 0) {
        receiptDetails.add(index, receiptDetail)
        _receiptDetail.value = receiptDetails.toList()
    }

    fun fullGroupReceiptClicked(receipt: Receipt) {
        logEvent("click_full_group_receipt", receipt)
    }

    fun reportIssueClicked(receipt: Receipt) {
        logEvent("click_receipt_report_group_issue", receipt)
    }

    private fun logEvent(event: String, receipt: Receipt) {
        val properties = Properties()
        // Only non-null ids become event properties.
        receipt.id?.let { properties.putValue("receipt_id", it) }
        receipt.groupReservationID?.let { properties.putValue("group_reservation_id", it) }
        groupRideReceiptUseCases.logAnalyticsEventUseCase(event, properties)
    }

    data class ReceiptValues(
        val totalAmount: Float,
        val currency: String,
        val ridesCount: Int
    )
}
