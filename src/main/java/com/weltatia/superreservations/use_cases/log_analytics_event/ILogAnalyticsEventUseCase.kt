/*
 * Declares the contract for logging one named analytics event, with properties given directly, as
 * one key/value pair, read from an Intent or Bundle, or built from error strings; identify takes a
 * user id.
 */
package com.weltatia.superreservations.use_cases.log_analytics_event

import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.segment.analytics.Properties
import kotlin.Pair

interface ILogAnalyticsEventUseCase {
    operator fun invoke(
        event: String,
        properties: Properties? = null,
        location: Location? = null
    )

    operator fun invoke(
        event: String,
        key: String,
        value: String?,
        location: Location? = null
    )

    operator fun invoke(
        event: String,
        intent: Intent
    )

    operator fun invoke(
        event: String,
        arguments: Bundle?
    )

    /**
     * Every argument after the event name has a default, so callers pass only the errors they
     * have.
     */
    operator fun invoke(
        event: String,
        localError: String? = null,
        backendError: String? = null,
        additionalArg: Pair<String, String>? = null
    )

    fun identify(userId: String)
}
