/*
 * Starts the activity's coroutines in whatever scope it is invoked with.
 */
package com.jallelor.sdk.impl.ui

import kotlinx.coroutines.CoroutineScope

internal class ScopeLaunchLambda(private val activity: VerificationActivity) {
    suspend operator fun invoke(it: CoroutineScope) {
        activity.launchCoroutines(it)
    }
}
