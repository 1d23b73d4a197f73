package com.weltatia.superreservations.analytics.logger

import android.location.Location
import com.segment.analytics.Properties

/**
 * Logging contract; both track methods also accept null properties.
 */
interface IAnalyticsLogger {

    /**
     * Sets user data to further segment events.
     */
    fun identify(userId: String)

    /**
     * Tracks event with [event] value and user data.
     */
    fun trackEvent(event: String, properties: Properties?, location: Location?)

    /**
     * Tracks screen view with [screen] value and user data.
     */
    fun trackScreen(screen: String, properties: Properties?)
}
