/*
 * Pulls a rider's trip history from the vehicles API and stores each trip in the local database,
 * then stops itself. onCreate starts the work, which runs in one IO coroutine: it looks up the
 * rider ID for the stored user, collects the cold flow from loadHistory, maps each trip to a
 * database entity and inserts them one at a time. Nothing is fetched until collection starts. The
 * service cannot be bound; onBind returns null.
 */
package com.weltatia.sp_reservations.services

import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.IBinder
import com.weltatia.sp_reservations.db.HistoryDao
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.toDatabaseEntity
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.services.VehiclesApi
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import org.koin.android.ext.android.inject

/**
 * Service using for async pull trips and records them to DB.
 */
class SyncTripHistoryService : Service() {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    private val coroutineScope: CoroutineScope = CoroutineScope(coroutineContext)
    private val api: SuperReservations by inject()
    private val prefsHelper: PreferencesHelper by inject()
    private val vehiclesApi: VehiclesApi by inject()
    private val historyDao: HistoryDao by inject()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        logDebug(this@SyncTripHistoryService, "SyncTripHistoryService is started")
        syncTripHistory()
    }

    override fun onDestroy() {
        logDebug(this@SyncTripHistoryService, "SyncTripHistoryService is destroyed")
        super.onDestroy()
    }

    private fun syncTripHistory() {
        coroutineScope.launch {
            val userId = api.tokenStorage?.userId ?: ""
            // When no rider ID is found, nothing is loaded or inserted, but the service still
            // stops below.
            prefsHelper.getRiderID(userId)?.let { riderId ->
                loadHistory(riderId).map {
                    it.toDatabaseEntity()
                }.collect {
                    // A failed insert is logged and skipped, so the remaining trips are still stored.
                    try {
                        val id = historyDao.insert(it)
                        logDebug(this@launch, "trip item is inserted with id = $id")
                    } catch (e: SQLiteException) {
                        logError(this@launch, e.message)
                    }
                }
            }
            // stopSelf is called on the main thread once collection ends, whether trips were
            // stored or not.
            withContext(Dispatchers.Main) {
                stopSelf()
            }
        }
    }

    private fun loadHistory(riderId: String): Flow<HistoryItem> = flow {
        // A thrown exception, a null body or null results all become null, so the flow completes
        // without emitting and no error reaches the collector.
        val results = try {
            vehiclesApi.getTripHistory(riderId).body()?.results
        } catch (e: Exception) {
            logError(this@flow, e.message)
            null
        }
        results?.let { history ->
            for (trip in history) {
                emit(trip)
            }
        }
    }
}
