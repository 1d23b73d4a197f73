/*
 * Maps stored riding-zone rule rows, each with an optional parking-incentive row, to response
 * RidingZoneRule objects, keeping list order and size one to one.
 */
package com.weltatia.sp_reservations.extensions

import com.weltatia.sp_reservations.models.entity.geofence.DBRidingZoneRule
import com.weltatia.superreservations.response.ParkingIncentive
import com.weltatia.superreservations.response.RidingZoneRule

fun List<DBRidingZoneRule>.convertToRidingZoneRules(): List<RidingZoneRule> {
    return map {
        // The incentive is built by position from ID, amount and currency. It stays null when the
        // row has no incentive entity.
        RidingZoneRule(
            active = it.ridingZoneRule.active,
            market = it.ridingZoneRule.market,
            label = it.ridingZoneRule.label,
            speedLimit = it.ridingZoneRule.speedLimit,
            noParking = it.ridingZoneRule.noParking,
            limitedParking = it.ridingZoneRule.limitedParking,
            allowParking = it.ridingZoneRule.allowParking,
            parkingIncentive = it.parkingIncentiveEntity?.let { entity ->
                ParkingIncentive(
                    entity.parkingIncentivesID,
                    entity.amount,
                    entity.currency
                )
            }
        )
    }
}
