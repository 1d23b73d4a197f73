/*
 * Stores and reads trip history, payments and geofence data by passing each call to the matching
 * DAO. Most history and payment methods are one-line passthroughs. Geofence reads and writes share
 * one mutex, so getGeofences waits while updateGeofences is replacing rows. An update first
 * deletes the fleet's old rows, children before parents (parking incentives, riding zone rules,
 * polygons, then the geofence). It then inserts each new geofence, its rules with their
 * incentives, and its polygon, linking children by the row ids the inserts return.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import android.location.Location

import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.sp_reservations.models.entity.TripWithPayment
import com.weltatia.sp_reservations.models.entity.geofence.DBGeofence
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.Geofence

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DatabaseRepository(
    private val paymentDao: PaymentDao,
    private val historyDao: HistoryDao,
    private val geofenceDao: GeofenceDao,
    private val ridingZoneRuleDao: RidingZoneRuleDao,
    private val parkingIncentiveDao: ParkingIncentiveDao,
    private val polygonDao: PolygonDao,
    private val db: LinkDatabase
) : LocalRepository {

    // Returns true when the history table has no rows.
    override suspend fun isHistoryEmpty(): Boolean = historyDao.getRowsCount() == 0

    override suspend fun savePayment(item: PaymentEntity): Long = paymentDao.insert(item)

    override suspend fun saveHistory(item: HistoryEntity): Long = historyDao.insert(item)

    override suspend fun updateHistory(item: HistoryEntity) {
        historyDao.updateHistory(item)
    }

    override suspend fun savePayments(items: Array<PaymentEntity>): List<Long> =
        paymentDao.insert(items)

    override suspend fun saveTrips(items: Array<HistoryEntity>): List<Long> =
        historyDao.insert(items)

    override suspend fun getTripsHistory(limit: Int, offset: Int): List<TripWithPayment> =
        historyDao.getTripHistory(limit, offset)

    override suspend fun getTripsCursor(): Cursor = historyDao.getCursorTripHistory()

    override suspend fun getPaymentsCursor(): Cursor = paymentDao.getCursorPayments()

    override suspend fun getHistoryById(tripDbId: Long): HistoryEntity? =
        historyDao.getHistoryById(tripDbId)

    override suspend fun getHistoryByHistoryId(receiptId: String): HistoryEntity? =
        historyDao.getHistoryByHistoryId(receiptId)

    override suspend fun getHistoryByReceiptId(receiptId: String): HistoryEntity? =
        historyDao.getHistoryByReceiptId(receiptId)

    override suspend fun getPaymentById(paymentId: Long): PaymentEntity? =
        paymentDao.getPaymentById(paymentId)

    /**
     * Trips are cleared before payments, and geofence tables are left untouched, unlike
     * clearDatabase.
     */
    override suspend fun clearHistory() {
        historyDao.clearTable()
        paymentDao.clearTable()
    }

    /**
     * Clears everything through the database object, geofence, rule, incentive and polygon data
     * included.
     */
    override suspend fun clearDatabase() {
        db.clearAllTables()
    }

    override suspend fun getHistoryByReservationId(reservationId: String): HistoryEntity? =
        historyDao.getHistoryByReservationId(reservationId)

    override suspend fun getPaymentsByHistoryId(tripHistoryId: Long): List<PaymentEntity> =
        paymentDao.getPaymentsById(tripHistoryId)

    /**
     * Locked only by getGeofences and updateGeofences; the private helpers run inside
     * updateGeofences's lock and must not take it again, since a kotlinx Mutex is not reentrant
     * and would suspend forever.
     */
    private val mutex = Mutex()

    override suspend fun getGeofences(): List<DBGeofence> = mutex.withLock {
        geofenceDao.getGeofences()
    }


    // Replaces the stored geofences of the fleet of the first entry; errors are logged, not thrown.
    override suspend fun updateGeofences(
        geofences: List<Geofence>,
        location: Location
    ): List<Long> = mutex.withLock {
        // Holds the row id of each inserted geofence in input order; after an exception it holds
        // only the ids inserted before it.
        val returnedIds = mutableListOf<Long>()
        try {
            // Only the first entry's fleet is cleared, so an entry of another fleet in the same
            // list is added beside that fleet's old rows; an empty list clears nothing and returns
            // an empty list.
            geofences.firstOrNull()?.let { geofence ->
                clearGeofencesByFleet(geofence.fleet)
            }

            geofences.forEach { geofence ->
                val geofenceID =
                    geofenceDao.insert(mapGeofenceResponseToGeofenceEntity(geofence)).also {
                        returnedIds.add(it)
                    }

                // The returned row id is the foreign key that ties the rules and the polygon to
                // this geofence.
                insertGeofenceRules(geofence, geofenceID)

                polygonDao.insert(mapPolygonWithID(geofence.polygon, geofenceID))
            }

        } catch (e: Exception) {
            // Rows written before the failure are kept, and the caller still gets the ids gathered
            // so far.
            logDebug(e)
        }
        return returnedIds
    }

    private suspend fun insertGeofenceRules(geofence: Geofence, geofenceID: Long) {
        // A null rules list inserts no rule rows for this geofence.
        geofence.rules?.forEach { rule ->
            val ruleId = ridingZoneRuleDao.insert(mapRidingZoneWithID(rule, geofenceID))
            // The incentive is keyed by the rule's new row id, so the rule must be inserted first.
            val parkingIncentive = rule.parkingIncentive
            if(parkingIncentive != null){
                parkingIncentiveDao.insert(mapParkingIncentive(parkingIncentive, ruleId))
            }
        }
    }

    private suspend fun clearGeofencesByFleet(fleet: String) {
        geofenceDao.getGeofencesByFleet(fleet)?.forEach { entity ->
            val geofenceID = entity.geofence.id ?: return@forEach

            ridingZoneRuleDao.getRidingZoneRulesByGeofenceId(geofenceID).forEach { rule ->
                val id = rule.id ?: return@forEach
                // Incentives are removed before their rules because they refer to rules by rule
                // id.
                parkingIncentiveDao.clearParkingIncentivesByRidingZoneRuleId(id)
            }

            ridingZoneRuleDao.clearRidingZonesByGeofenceId(geofenceID)

            polygonDao.clearPolygonsByGeofenceId(geofenceID)

            // Deletes by the entity's geofenceID value, not by the row id used for the child
            // tables above.
            geofenceDao.clearGeofencesByGeofenceId(entity.geofence.geofenceID)
        }
    }
}
