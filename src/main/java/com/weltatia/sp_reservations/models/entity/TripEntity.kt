/*
 * Room row for the trip table. id stays null until insert, when Room generates it, and paymentId
 * is -1 unless a value is given.
 */
package com.weltatia.sp_reservations.models.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trip")
data class TripEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var created: String?,
    var totalAmount: Int?,
    var reservationId: String?,
    var paymentId: Long = -1,
    var currency: String?
)
