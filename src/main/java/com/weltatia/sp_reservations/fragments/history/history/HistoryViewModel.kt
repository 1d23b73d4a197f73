/*
 * Loads trip history and fills in the payment details of single history rows, reading local
 * storage first and fetching a receipt only when no payments are stored yet. checkTrips posts the
 * trips and payments cursors as one pair, while loadPaymentForReservation sends a row either its
 * cached payments or down a group or single-trip receipt path. Each path that succeeds ends in
 * postTripWithPaymentItems, which posts the row position, its payments and a freshly queried trips
 * cursor. Failures post the position with two null cursors through updateTripWithPayment. Work
 * runs in coroutines started by launch, so results arrive through postValue.
 */
package com.weltatia.sp_reservations.fragments.history.history

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.db.mapGroupItemToPayment
import com.weltatia.sp_reservations.db.mapGroupReceiptToHistory
import com.weltatia.sp_reservations.db.mapReceiptToPurchasePassPayment
import com.weltatia.sp_reservations.db.mapReceiptToRidePayment
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt
import java.util.Locale
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val historyUseCases: HistoryUseCases,
    val localRepository: LocalRepository,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * First is the trips cursor and second the payments cursor, both queried in the same
     * coroutine.
     */
    val trips = MutableLiveData<Pair<Cursor, Cursor>>()
    /**
     * In this class only postError writes here, always with both cursors null, so observers can
     * read that as a failed load for that position.
     */
    val updateTripWithPayment = MutableLiveData<Triple<Int, Cursor?, Cursor?>>()
    private val _updateTripWithPaymentItems = MutableLiveData<Triple<Int, List<PaymentEntity>, Cursor>>()
    val updateTripWithPaymentItems: LiveData<Triple<Int, List<PaymentEntity>, Cursor>>
        get() = _updateTripWithPaymentItems

    fun checkTrips() {
        launch {
            val tripsCursor = localRepository.getTripsCursor()
            val paymentCursor = localRepository.getPaymentsCursor()
            trips.postValue(Pair(tripsCursor, paymentCursor))
        }
    }

    fun loadPaymentForReservation(
        historyId: Long,
        receiptId: String,
        position: Int,
        historyItemType: HistoryItemType
    ) {
        launch {
            val payments = localRepository.getPaymentsByHistoryId(historyId)
            // Stored payments answer the request directly, so no receipt is fetched for a row that
            // already has them.
            if (payments.isNotEmpty()) {
                postTripWithPaymentItems(position, payments)
                return@launch
            }

            // GROUP_TRIP rows use the group receipt path; TRIP and PASS rows use the single
            // receipt path.
            if (historyItemType == HistoryItemType.GROUP_TRIP) {
                loadGroupReceipt(receiptId, position, historyId)
            } else {
                loadTripReceipt(receiptId, position, historyId)
            }
        }
    }

    private suspend fun loadTripReceipt(
        receiptId: String,
        position: Int,
        reservationId: Long
    ) {
        val resource = historyUseCases.getHistoryReceiptUseCase(receiptId)
        if (resource is Resource.Error) {
            postError(position)
            showResourceError(resource)
            return
        }

        // With no data and no error, the method returns without posting, so that row gets no
        // update.
        val receipt = resource.data ?: return
        // The type is upper-cased and matched to the enum; for example "pass" becomes PASS, while
        // null or an unknown value falls back to TRIP.
        val type = try {
            receipt.type?.let { HistoryItemType.valueOf(it.uppercase(Locale.getDefault())) }
                ?: HistoryItemType.TRIP
        } catch (e: Exception) { HistoryItemType.TRIP }

        try {
            // A TRIP receipt that carries a group reservation id is stored as a group reservation.
            if (receipt.type.equals("TRIP", ignoreCase = true) && !receipt.groupReservationID.isNullOrEmpty()) {
                updateGroupReceipt(receipt, position, reservationId)
            } else {
                val entity = when (type) {
                    HistoryItemType.TRIP -> mapReceiptToRidePayment(receipt, reservationId)
                    HistoryItemType.PASS -> mapReceiptToPurchasePassPayment(receipt, reservationId)
                    // The exception is caught below and turns into postError for the row.
                    HistoryItemType.GROUP_TRIP -> throw IllegalArgumentException("HistoryItemType.GROUP_TRIP is unsupported here")
                }

                // The saved payment's id is linked back to the history row; if that row is
                // missing, the link is skipped but the payment is still posted.
                val paymentId = localRepository.savePayment(entity)
                val history = localRepository.getHistoryById(reservationId)
                history?.paymentId = paymentId
                history?.let { localRepository.updateHistory(it) }

                postTripWithPaymentItems(position, listOf(entity))
            }
        } catch (e: Exception) {
            logDebug(this, e.message)
            postError(position)
        }
    }

    private suspend fun updateGroupReceipt(
        receipt: Receipt,
        position: Int,
        reservationId: Long
    ) {
        // The history row is replaced by one mapped from the receipt, keeping reservationId as its
        // id; the check before the call ensures groupReservationID is not null or empty.
        localRepository.getHistoryById(reservationId)?.also {
            localRepository.updateHistory(mapGroupReceiptToHistory(receipt, receipt.groupReservationID!!).apply {
                id = reservationId
            })

            // Each line item becomes one payment, and each is mapped together with the receipt's
            // full payments list.
            receipt.lineItems?.forEach { groupItem ->
                val payments = receipt.payments.orEmpty()
                val paymentEntity = mapGroupItemToPayment(groupItem, payments, reservationId)
                localRepository.savePayment(paymentEntity)
            }
        }

        // Payments are read back from storage, so the post also holds any saved before.
        val payments = localRepository.getPaymentsByHistoryId(reservationId)
        postTripWithPaymentItems(position, payments)
    }

    private suspend fun loadGroupReceipt(
        receiptId: String,
        position: Int,
        reservationId: Long
    ) {
        val resource = historyUseCases.getGroupReceiptUseCase(receiptId)
        // Unlike loadTripReceipt, the error is not passed to showResourceError.
        if (resource is Resource.Error) {
            postError(position)
            return
        }

        val receipt = resource.data ?: return
        historyUseCases.saveGroupReceiptUseCase(receipt)

        val payments = localRepository.getPaymentsByHistoryId(reservationId)
        postTripWithPaymentItems(position, payments)
    }

    /**
     * The trips cursor is queried again on each post, so the list is rebuilt from current data.
     */
    private suspend fun postTripWithPaymentItems(position: Int, payments: List<PaymentEntity>) {
        _updateTripWithPaymentItems.postValue(
            Triple(position, payments, localRepository.getTripsCursor())
        )
    }

    private fun postError(position: Int) {
        updateTripWithPayment.postValue(Triple(position, null, null))
    }
}
