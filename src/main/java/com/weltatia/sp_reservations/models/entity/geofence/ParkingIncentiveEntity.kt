/*
 * Room table for parking incentives, each an amount and currency linked by foreign key to one
 * riding zone rule row.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    foreignKeys = [ForeignKey(
        entity = RidingZoneRuleEntity::class,
        parentColumns = ["id"],
        childColumns = ["ridingZoneRuleID"],
    )],
)
data class ParkingIncentiveEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    val amount: Int,
    val currency: String,
    val parkingIncentivesID: String,
    val ridingZoneRuleID: Long,
)
