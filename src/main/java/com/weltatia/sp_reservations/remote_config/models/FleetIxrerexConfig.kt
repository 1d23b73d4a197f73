package com.weltatia.sp_reservations.remote_config.models

import com.google.gson.annotations.SerializedName

/**
 * One element of the JSON array stored under fleet_ixrerex_config.
 */
data class FleetIxrerexConfig(
    @SerializedName("fleet_id") val fleetId: String,
    @SerializedName("ixrerex_supported_id_types") val ixrerexSupportedIdTypes: List<String>
)
