/*
 * Ignores the Boolean it receives and calls onVisibilityChanged on the activity for every
 * emission.
 */
package com.jallelor.sdk.impl.ui

import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityUpdateCollector(
    private val activity: VerificationActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        value
        activity.onVisibilityChanged()
    }
}
