/*
 * Declares screen-view logging for a named screen, with properties given directly, as one
 * key/value pair, or read from reservation data in a nullable Bundle or Intent.
 */
package com.weltatia.superreservations.use_cases.log_analytics_screen

import android.content.Intent
import android.os.Bundle
import com.segment.analytics.Properties

interface ILogAnalyticsScreenUseCase {
    operator fun invoke(
        screen: String,
        properties: Properties? = null,
    )

    operator fun invoke(
        screen: String,
        key: String,
        value: String?
    )

    operator fun invoke(
        screen: String,
        arguments: Bundle?
    )

    operator fun invoke(
        screen: String,
        intent: Intent?
    )
}
