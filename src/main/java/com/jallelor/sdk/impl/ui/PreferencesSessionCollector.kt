/*
 * Applies each session string to the activity on the main thread only when the preferences allow
 * storing; otherwise the value is dropped.
 */
package com.jallelor.sdk.impl.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PreferencesSessionCollector(
    private val activity: VerificationActivity
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (activity.preferences.shouldStore()) withContext(Dispatchers.Main) {
            activity.applySessionValue(value)
        }
    }
}
