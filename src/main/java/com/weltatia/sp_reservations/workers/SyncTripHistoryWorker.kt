/*
 * A WorkManager job that fetches trip history once and saves it to local storage. doWork runs
 * syncTripHistory on the IO dispatcher, which collects items from the flow built by loadHistory,
 * converts each to a database entity and inserts them one at a time through HistoryHelper. Both
 * dependencies are resolved lazily from Koin on first use.
 */
package com.weltatia.sp_reservations.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.weltatia.sp_reservations.use_cases.get_trip_history.IGetTripHistoryUseCase
import com.weltatia.sp_reservations.utils.HistoryHelper
import com.weltatia.sp_reservations.utils.toDatabaseEntity
import com.weltatia.superreservations.response.HistoryItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SyncTripHistoryWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val historyHelper: HistoryHelper by inject()
    private val getHistoryUseCase: IGetTripHistoryUseCase by inject()

    /**
     * Reports success whenever syncTripHistory returns without throwing, even if nothing was
     * inserted.
     */
    override suspend fun doWork(): Result {
        syncTripHistory()
        return Result.success()
    }

    private suspend fun syncTripHistory() {
        withContext(Dispatchers.IO) {
            loadHistory()
                .map { it.toDatabaseEntity() }
                .collect { historyHelper.insertHistoryItem(it) }
        }
    }

    private fun loadHistory(): Flow<HistoryItem> {
        return flow {
            val response = getHistoryUseCase().data
            // A null response or null results list ends the flow without emitting, so nothing is
            // inserted.
            val historyItems = response?.results ?: return@flow

            historyItems.forEach { item ->
                emit(item)
            }
        }
    }
}
