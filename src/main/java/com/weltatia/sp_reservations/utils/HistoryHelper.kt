/*
 * Stores ride, group and pass-purchase receipts, plus ready-made history entries, in the local
 * repository as history rows with linked payment rows. Each public save call wraps its work in a
 * named block and passes it to a TasksHandler instead of running it directly. The single-receipt
 * saves first insert the history row, then use its new id as the payment's history reference, then
 * update the history row with both ids. Only purchase saves report back, through listeners kept in
 * a list that is locked on every access.
 */
package com.weltatia.sp_reservations.utils

import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.db.mapGroupItemToPayment
import com.weltatia.sp_reservations.db.mapGroupReceiptToHistory
import com.weltatia.sp_reservations.db.mapReceiptToHistory
import com.weltatia.sp_reservations.db.mapReceiptToPurchasePassPayment
import com.weltatia.sp_reservations.db.mapReceiptToRidePayment
import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.Receipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class HistoryHelper(val localRepository: LocalRepository) : CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    private val tasksHandler = TasksHandler()

    /**
     * Guarded by synchronizing on the list itself; adding, removing and the copy taken before
     * notifying all hold this lock.
     */
    private val listeners: ArrayList<IHistoryHelperListener> = arrayListOf()

    interface IHistoryHelperListener {
        fun historyItemWasSaved(id: Long)
    }

    fun addListener(listener: IHistoryHelperListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: IHistoryHelperListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun addTask(name: String, block: suspend () -> Unit) = tasksHandler.addTask(block, name)

    fun insertHistoryItem(historyItem: HistoryEntity) {
        // historyId must be non-null, otherwise the !! throws inside the task and nothing is
        // saved.
        addTask("insertHistoryItem") {
            // Only saved when no entry exists yet under this id, either as history id or as receipt id
            if (localRepository.getHistoryByHistoryId(historyItem.historyId!!) != null) {
            } else if (localRepository.getHistoryByReceiptId(historyItem.historyId!!) != null) {
            } else {
                val id = localRepository.saveHistory(historyItem)
                logDebug(this@HistoryHelper, "trip item is inserted with id = $id")
            }
        }
    }

    fun saveReceipt(receipt: Receipt, reservationId: String) {
        addTask("saveReceipt") {

            val historyEntity = mapReceiptToHistory(receipt, reservationId)
            // A null id from saveHistory becomes -1, so a single sentinel marks a failed insert
            // for the checks below.
            val historyID = localRepository.saveHistory(historyEntity) ?: -1L
            if (historyID != -1L) {
                val paymentId =
                    localRepository.savePayment(mapReceiptToRidePayment(receipt, historyID))

                if (paymentId != -1L) {
                    // The history row is given its own generated id so that updateHistory targets
                    // it, now carrying the payment id; if the payment save returned -1, the
                    // history row stays without one.
                    historyEntity.id = historyID
                    historyEntity.paymentId = paymentId
                    localRepository.updateHistory(historyEntity)
                    logDebug(this@HistoryHelper, "history is saved with id $historyID and payment id is $paymentId")
                }
            }
        }
    }

    /**
     * Marked suspend but only queues the block, like the other save methods; the receipt must
     * carry groupReservationID or the task throws.
     */
    suspend fun saveGroupReceipt(receipt: Receipt) {
        addTask("saveGroupReceipt") {

        val historyEntity = mapGroupReceiptToHistory(receipt, receipt.groupReservationID!!)
        val historyID = localRepository.saveHistory(historyEntity) ?: -1L
        if (historyID != -1L) {
            // Saves one payment per line item, each given the receipt's full payment list (an
            // empty list when null); with no line items no payments are saved, and the history row
            // is never updated with a payment id.
            receipt.lineItems?.forEach {
                localRepository.savePayment(
                    mapGroupItemToPayment(
                        it, receipt.payments ?: listOf(), historyID
                    )
                )
            }
        }
        }
    }

    fun savePurchaseReceipt(receipt: Receipt, receiptId: String) {
        addTask("savePurchaseReceipt") {
            val historyEntity = mapReceiptToHistory(receipt, receiptId)
            val historyID = localRepository.saveHistory(historyEntity) ?: -1L
            if (historyID != -1L) {
                val paymentId =
                    localRepository.savePayment(mapReceiptToPurchasePassPayment(receipt, historyID))

                if (paymentId != -1L) {
                    historyEntity.id = historyID
                    historyEntity.paymentId = paymentId
                    localRepository.updateHistory(historyEntity)
                    logDebug(this@HistoryHelper, "history is saved with id $historyID and payment id is $paymentId")
                }
            }
            // Runs whether or not the saves succeeded, so listeners may receive -1 when the
            // history insert failed; the copied list lets callbacks run outside the lock, so a
            // listener that removes itself does not change the list being iterated.
            synchronized(listeners) { listeners.toList() }.forEach {listener ->
                listener.historyItemWasSaved(historyID)
            }
        }
    }
}
