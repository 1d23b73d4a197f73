/*
 * Pairs one riding-zone rule row with the ParkingIncentiveEntity whose ridingZoneRuleId equals
 * that rule's id column.
 */
package com.weltatia.sp_reservations.models.entity.geofence

import androidx.room.Embedded
import androidx.room.Relation

data class DBRidingZoneRule(
    @Embedded val ridingZoneRule: RidingZoneRuleEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "ridingZoneRuleId"
    )
    val parkingIncentiveEntity: ParkingIncentiveEntity?,
)
