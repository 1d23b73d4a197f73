/*
 * Declares the storage contract for trip history, its payments and geofences; every call is a
 * suspend function, so callers must invoke it from a coroutine. History goes in as HistoryEntity
 * and comes back alone or paired with its payments as TripWithPayment, while geofences are written
 * from response Geofence objects together with a Location and read back as DBGeofence rows.
 */
package com.weltatia.sp_reservations.db

import android.database.Cursor
import android.location.Location
import com.weltatia.sp_reservations.models.entity.HistoryEntity
import com.weltatia.sp_reservations.models.entity.PaymentEntity
import com.weltatia.sp_reservations.models.entity.TripWithPayment
import com.weltatia.sp_reservations.models.entity.geofence.DBGeofence
import com.weltatia.superreservations.response.Geofence

interface LocalRepository {

    suspend fun saveTrips(items: Array<HistoryEntity>): List<Long>

    suspend fun updateHistory(item: HistoryEntity)

    suspend fun getTripsHistory(limit: Int, offset: Int): List<TripWithPayment>

    suspend fun isHistoryEmpty(): Boolean

    suspend fun clearHistory()

    suspend fun savePayments(items: Array<PaymentEntity>): List<Long>

    suspend fun savePayment(item: PaymentEntity): Long

    /**
     * Unlike the other save methods, the result is nullable, so callers must handle null.
     */
    suspend fun saveHistory(item: HistoryEntity): Long?

    suspend fun clearDatabase()

    suspend fun getHistoryById(tripDbId: Long): HistoryEntity?

    suspend fun getHistoryByReservationId(reservationId: String): HistoryEntity?

    suspend fun getHistoryByReceiptId(receiptId: String): HistoryEntity?

    suspend fun getHistoryByHistoryId(receiptId: String): HistoryEntity?

    suspend fun getPaymentsByHistoryId(tripHistoryId: Long): List<PaymentEntity>

    suspend fun getPaymentById(paymentId: Long): PaymentEntity?

    suspend fun getTripsCursor(): Cursor

    suspend fun getPaymentsCursor(): Cursor

    suspend fun getGeofences(): List<DBGeofence>

    suspend fun updateGeofences(geofences: List<Geofence>, location: Location): List<Long>
}
