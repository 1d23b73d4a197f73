package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class Fleet(
    @SerializedName("url")
    val url: String,
    /** When this fleet was created */
    @SerializedName("created")
    val created: String? = null,
    /** When this fleet was last modified*/
    @SerializedName("modified")
    val modified: String? = null,
    /** Displayed to the user */
    @SerializedName("name")
    val name: String,
    /** An identifier for the fleet */
    @SerializedName("canonical_name")
    val canonicalName: String? = null,
    /**
     * A geojson geometry that defines the bounds of fleet operations
     */
    @SerializedName("bounding_box")
    val boundingBox: GeofenceGeometry,
    /** The battery charge below which the battery is considered critical */
    @SerializedName("critical_battery_threshold")
    val criticalBatteryThreshold: Int,
    /** Minimum age required to use this fleet */
    @SerializedName("minimum_age")
    val minimumAge: Int? = null,
    /**
     * Time string representing the soft end of the operating hours
     */
    @SerializedName("operating_hours_soft_end")
    val operatingHoursSoftEnd: String? = null,
    /**
     * Warning setting for the soft end of the operating hours
     */
    @SerializedName("warn_soft_end")
    val warnSoftEnd: Int,
    /**
     * Time string representing the hard end of the operating hours
     */
    @SerializedName("operating_hours_hard_end")
    val operatingHoursHardEnd: String? = null,
    /** Time string representing the beginning of the operating hours */
    @SerializedName("operating_hours_begin")
    val operatingHoursBegin: String? = null,
    @SerializedName("lock_to_enabled")
    val lockToEnabled: Boolean? = null,
    @SerializedName("rate_plan_id")
    val ratePlanId: String?,
    @SerializedName("require_parking_photo")
    val requireParkingPhoto: Boolean?,

    //TODO: Enum not string
    @SerializedName("required_ixrerex_level")
    val requiredIxrerexLevel: String? = null,

    @SerializedName("customer_agreement_packet")
    val requiredCustomerAgreementPacket: String? = null,

    @SerializedName("pass_offers")
    val passOffer: List<PassOffer>? = null,

    @SerializedName("max_active_reservations_per_group")
    val maxActiveReservationsPerGroup: Int? = null,

    @SerializedName("messages")
    val fleetMessages: List<FleetMessage>? = null

)
