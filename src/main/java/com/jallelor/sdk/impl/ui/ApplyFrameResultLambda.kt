/*
 * Pushes one FrameResult into the activity's UI by first drawing the frame through the renderer
 * and then showing the same feedback on the overlay view.
 */
package com.jallelor.sdk.impl.ui

import com.jallelor.sdk.model.FrameResult
import kotlinx.coroutines.CoroutineScope

internal class ApplyFrameResultLambda(
    private val activity: VerificationActivity, private val result: FrameResult
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.renderer.applyFrame(
            result.frame, result.feedbackId, result.faceState
        )
        activity.hovalayView.showFeedback(
            result.feedbackId,
            result.faceState
        )
    }
}
