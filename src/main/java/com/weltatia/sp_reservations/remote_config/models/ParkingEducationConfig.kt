/*
 * Parcelable model that Gson parses from the vienna_parking JSON, holding fleet ids and a GPS
 * accuracy threshold.
 */
package com.weltatia.sp_reservations.remote_config.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParkingEducationConfig(
    @SerializedName("fleet_ids") val fleetIds: List<String>,
    @SerializedName("gps_accuracy_threshold") val gpsAccuracyThreshold: Int
) : Parcelable
