/*
 * Room table for polygon shapes, each stored as a type and geometry string and linked by foreign
 * key to one geofence row.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    foreignKeys = [ForeignKey(
        entity = GeofenceEntity::class,
        parentColumns = ["id"],
        childColumns = ["geofenceID"],
    )],
)
data class PolygonEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    val type: String,
    val geometry: String,
    val geofenceID: Long,
)
