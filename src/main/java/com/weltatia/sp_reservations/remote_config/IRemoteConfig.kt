/*
 * Contract for reading app settings from a remote source: sync refreshes the values, and each
 * getter returns one setting, either typed or parsed.
 */
package com.weltatia.sp_reservations.remote_config

import com.weltatia.sp_reservations.remote_config.models.FleetIxrerexConfig
import com.weltatia.sp_reservations.remote_config.models.ParkingEducationConfig

interface IRemoteConfig {
    fun sync()
    fun getAutoFlash(): Boolean
    fun getShowPassBannerDuration(): Long
    fun getParkingPinsToPolygonsZoomLevel(): Float
    fun getParkingEducationConfig(): ParkingEducationConfig?
    fun getFleetIxrerexConfig(): List<FleetIxrerexConfig>?
    fun isRemoteConfigLogEnabled(): Boolean
}
