/*
 * Forwards one preview Size to the activity's renderer each time it is invoked from a coroutine.
 */
package com.jallelor.sdk.impl.ui

import android.util.Size
import kotlinx.coroutines.CoroutineScope

internal class ApplyPreviewSizeLambda(
    private val activity: VerificationActivity, private val size: Size
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.renderer.setPreviewSize(size)
    }
}
