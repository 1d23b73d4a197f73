/*
 * Sends analytics events and screen views to Segment, with Firebase added as a destination, and
 * stamps each payload with shared user and session data. trackEvent and trackScreen both pass the
 * caller's properties through buildProperties, log the merged entries at debug level, then hand
 * them to the client; identify passes the user id straight through.
 */
package com.weltatia.superreservations.analytics.logger

import android.content.Context
import android.location.Location
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.android.integrations.firebase.FirebaseIntegration
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug

class AnalyticsLogger(
    val context: Context,
    private val segmentHelper: SegmentHelper,
    val tokenStorage: TokenStorage,
    segmentApiKeyKey: String
) : IAnalyticsLogger {

    /**
     * Built once per logger instance, so every call shares one client set up with debug logging.
     */
    private val analytics =
        Analytics
            .Builder(context, segmentApiKeyKey)
            .logLevel(Analytics.LogLevel.DEBUG)
            .use(FirebaseIntegration.FACTORY)
            .build()

    override fun trackEvent(event: String, properties: Properties?, location: Location?) {
        val array = buildProperties(properties, location)
        logDebug("Logged event: $event with properties ${array.entries.joinToString()}")
        analytics.track(event, array)
    }

    override fun trackScreen(screen: String, properties: Properties?) {
        // Screen views carry no location, so latitude and longitude are never added here.
        val array = buildProperties(properties)
        logDebug("Logged screen: $screen with properties ${array.entries.joinToString()}")
        analytics.screen(screen, array)
    }

    override fun identify(userId: String) {
        analytics.identify(userId)
    }

    /**
     * Builds properties with additional default values and sets user data if available.
     */
    private fun buildProperties(properties: Properties?, location: Location? = null): Properties {
        // The caller's Properties object is filled in place and returned, not copied.
        val builder = properties ?: Properties()
        builder.apply {
            // Defaults are written after the caller's values, so a caller key such as screen_name
            // is replaced.
            putValue("user_id", tokenStorage.userId)
            putValue("session_id", segmentHelper.valueSessionId)
            putValue("device_identifier", segmentHelper.valueDeviceId)
            putValue("local_fleet_id", segmentHelper.valueLocalFleetId)
            putValue("screen_name", segmentHelper.currentScreen)
            location?.let { putValue("latitude", it.latitude).putValue("longitude", it.longitude) }
        }
        return builder
    }
}
