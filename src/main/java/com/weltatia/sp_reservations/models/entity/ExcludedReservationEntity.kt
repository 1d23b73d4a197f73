/*
 * Defines a Room row linking a reservation id to a group reservation id. The primary key is
 * generated on insert, so new rows leave id null.
 */
package com.weltatia.sp_reservations.models.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "excluded_reservations_table",
    indices = [Index("id")]
)
data class ExcludedReservationEntity(

    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,

    @ColumnInfo(name = "group_reservation_id")
    val groupReservationId: String,

    @ColumnInfo(name = "reservationId")
    val reservationId: String,
)
