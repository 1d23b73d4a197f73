/*
 * Room table for riding zone rules, each linked by foreign key to one geofence row and carrying
 * speed and parking settings; parking incentive rows reference these by id.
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
data class RidingZoneRuleEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    val active: Boolean,
    val label: String,
    val market: String?,
    val speedLimit: Double?,
    val noParking: Boolean,
    val limitedParking: Boolean?,
    val allowParking: Boolean?,
    val geofenceID: Long,
)
