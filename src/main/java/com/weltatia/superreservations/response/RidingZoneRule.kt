package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Usage:
 * Can be used to retrieve speed limit as well as whether vehicle is allowed to park in a given zone.
 * Label used to distinguish between different types of zones
 */
data class RidingZoneRule(

    val active: Boolean,

    val market: String?,

    val label: String,

    @SerializedName(value = "speed_limit")
    val speedLimit: Double?,

    @SerializedName(value = "no_parking")
    val noParking: Boolean?,

    @SerializedName(value = "limited_parking")
    val limitedParking: Boolean?,

    @SerializedName(value = "allow_parking")
    val allowParking: Boolean?,

    @SerializedName(value = "parking_incentive")
    val parkingIncentive: ParkingIncentive?
) {
    /**
     * Known values of label. A rule's parking flags are separate nullable fields, so a label here
     * does not guarantee the matching flag is set.
     */
    companion object {
        const val LABEL_NO_RIDING_ZONE = "no_riding_zone"
        const val LABEL_SLOW_RIDING_ZONE = "slow_riding_zone"
        const val LABEL_NO_PARKING_ZONE = "no_parking_zone"
        const val LABEL_NO_PARKING_SLOW_ZONE = "no_parking_slow_zone"
        const val LABEL_LIMITED_PARKING = "limited_parking_zone"
        const val LABEL_ALLOW_PARKING_ZONE = "allow_parking_zone"
        const val LABEL_PARKING_INCENTIVE_ZONE = "parking_incentive_zone"
        const val LABEL_NO_SCOOTER_ZONE = "no_scooter_zone"
    }
}
