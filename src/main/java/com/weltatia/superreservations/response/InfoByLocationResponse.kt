/*
 * Describes the service area returned for a location, parsed from JSON by Gson: its bounding box,
 * battery threshold, operating-hour strings, and photo and age requirements.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Fields that are nullable or have defaults may be missing from the payload. The operating-hours
 * values are kept as raw strings, so they are not turned into times here.
 */
data class InfoByLocationResponse(
    @SerializedName("url") val url: String,
    @SerializedName("created") val created: String? = null,
    @SerializedName("modified") val modified: String? = null,
    @SerializedName("name") val name: String,
    @SerializedName("bounding_box") val boundingBox: GeofenceGeometry,
    @SerializedName("critical_battery_threshold") val criticalBatteryThreshold: Int,
    @SerializedName("minimum_age") val minimumAge: Int? = null,
    @SerializedName("operating_hours_soft_end") val operatingHoursSoftEnd: String? = null,
    @SerializedName("warn_soft_end") val warnSoftEnd: Int,
    @SerializedName("operating_hours_hard_end") val operatingHoursHardEnd: String? = null,
    @SerializedName("operating_hours_begin") val operatingHoursBegin: String? = null,
    @SerializedName("require_photo_id") val requirePhotoID: Boolean,
    @SerializedName("rate_plan_id") val ratePlanId: String?,
    @SerializedName("require_parking_photo") val requireParkingPhoto: Boolean?,
    @SerializedName("required_ixrerex_level") val requiredIxrerexLevel: String? = null
    )
