/*
 * Reads app settings from Firebase Remote Config and falls back to defaults from an XML resource.
 * The Firebase instance is built lazily, so the first call to sync or any getter sets it up. sync
 * fetches and activates new values in the background, and getters read whatever values are active
 * when called. Numeric settings go through getLongValue, while two settings are JSON strings that
 * Gson parses into model classes, with null returned on malformed JSON.
 */
package com.weltatia.sp_reservations.remote_config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.remote_config.models.FleetIxrerexConfig
import com.weltatia.sp_reservations.remote_config.models.ParkingEducationConfig
import com.weltatia.superreservations.log.logDebug

class RemoteConfig : IRemoteConfig {

    /**
     * Setup runs only once, and the Tasks returned by the defaults and settings calls are not
     * awaited here.
     */
    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(FIREBASE_FETCH_INTERVAL)
                .build()
            setDefaultsAsync(R.xml.remote_config_values)
            setConfigSettingsAsync(configSettings)
        }
    }

    /**
     * Returning false turns off every log guarded by this check, but the JSON parse errors below
     * are still logged.
     */
    override fun isRemoteConfigLogEnabled() = false

    override fun sync() {
        // Completes asynchronously with no result for the caller, so getters called before it
        // finishes read the previously active values or the defaults.
        remoteConfig.fetchAndActivate().addOnSuccessListener {
            if (isRemoteConfigLogEnabled()) {
                logDebug(this, "Remote config fetch success")
            }
        }.addOnFailureListener {
            if (isRemoteConfigLogEnabled()) {
                logDebug(this, "Remote config fetch failed")
            }
        }
    }

    override fun getAutoFlash(): Boolean {
        return remoteConfig.getBoolean(AUTO_FLASHLIGHT).also {
            logRemoteConfigDebug("$AUTO_FLASHLIGHT = $it")
        }
    }

    override fun getShowPassBannerDuration(): Long {
        return getLongValue(
            SHOW_PASS_BANNER_DURATION,
            DISMISS_PASS_OFFER_BANNER_DELAY
        ).also {
            logRemoteConfigDebug("$SHOW_PASS_BANNER_DURATION = $it")
        }
    }

    /**
     * The remote value is read as a whole number, so the zoom is always integral: 0 or unset gives
     * 15f, and 17 gives 17f.
     */
    override fun getParkingPinsToPolygonsZoomLevel(): Float {
        return getLongValue(
            PARKING_PINS_TO_POLYGONS_ZOOM_LEVEL,
            15L
        ).toFloat().also {
            logRemoteConfigDebug("$PARKING_PINS_TO_POLYGONS_ZOOM_LEVEL = $it")
        }
    }

    override fun getParkingEducationConfig(): ParkingEducationConfig? {
        return try {
            Gson().fromJson(
                remoteConfig.getString(PARKING_EDUCATION_CONFIG),
                ParkingEducationConfig::class.java
            )
                .also {
                    logRemoteConfigDebug("$PARKING_EDUCATION_CONFIG = $it")
                }
        } catch (e: JsonSyntaxException) {
            logDebug(this, e)
            null
        }
    }

    override fun getFleetIxrerexConfig(): List<FleetIxrerexConfig>? {
        return try {
            // TypeToken keeps the List element type, which a plain class literal would lose to
            // erasure.
            val type = object : TypeToken<List<FleetIxrerexConfig>>() {}.type
            Gson().fromJson<List<FleetIxrerexConfig>>(
                remoteConfig.getString(FLEET_IXREREX_CONFIG),
                type
            ).also {
                logRemoteConfigDebug("$FLEET_IXREREX_CONFIG = $it")
            }
        } catch (e: JsonSyntaxException) {
            logDebug(this, e)
            null
        }
    }

    // A value of 0 is treated as unset and falls back to the default
    private fun getLongValue(
        key: String,
        defaultValue: Long
    ): Long {
        return remoteConfig.getLong(key).takeIf { it != 0.toLong() } ?: defaultValue
    }

    private fun logRemoteConfigDebug(log: String) {
        if (isRemoteConfigLogEnabled()) {
            logDebug(this, log)
        }
    }
}
