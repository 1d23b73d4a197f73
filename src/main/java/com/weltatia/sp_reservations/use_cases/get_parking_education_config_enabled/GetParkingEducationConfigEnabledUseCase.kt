package com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled

import android.location.Location
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.extensions.isOperationalZone
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.extensions.fleetId
import com.weltatia.superreservations.log.logDebug

class GetParkingEducationConfigEnabledUseCase(
    private val remoteConfig: IRemoteConfig,
    val prefsHelper: PreferencesHelper,
) : IGetParkingEducationConfigEnabledUseCase {
    override operator fun invoke(
        geoZone: GeoZoneType,
        location: Location?,
    ): Boolean {
        // return false if geozone is not operational
        if (!geoZone.isOperationalZone) return false
        // return false if location is null to be able to check gps accuracy
        if (location == null) return false
        // return false if gps is worse than the threshold
        val gpsAccuracy = location.accuracy
        // A missing remote config turns the feature off instead of failing.
        val parkingEducationConfigEnabled =
            remoteConfig.getParkingEducationConfig() ?: return false
        // Accuracy is a radius in meters, so larger is worse. A value equal to the threshold still
        // passes. For example, 12 passes a threshold of 15 and 20 fails it.
        if (gpsAccuracy > parkingEducationConfigEnabled.gpsAccuracyThreshold) {
            return false
        }
        // return true only if fleet is equal to one of the parking education fleet ids
        val fleetId = prefsHelper.getCurrentFleet()?.fleetId() ?: return false
        val isAvailable = parkingEducationConfigEnabled.fleetIds.contains(fleetId)
        // Logs only positive results, and only while remote config logging is on.
        if (remoteConfig.isRemoteConfigLogEnabled() && isAvailable) {
            logDebug(remoteConfig, "It's Parking Education Operational Zone!")
        }
        return isAvailable
    }
}
