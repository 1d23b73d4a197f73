/*
 * Collects liveness actions and turns each one into UI effects on the activity. A finished action
 * moves the screen state and arms or disarms the watchdog. Overlay actions show or hide the debug
 * face box. Face-found and supplementary actions trigger a vibration or a state change.
 */
package com.jallelor.sdk.impl.ui

import android.view.View
import com.jallelor.sdk.model.LivenessAction
import com.jallelor.sdk.haptics.Vibrator
import com.jallelor.sdk.utils.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class LivenessActionCollector(
    private val scope: CoroutineScope, private val activity: VerificationActivity
) : FlowCollector<LivenessAction> {

    override suspend fun emit(value: LivenessAction) {
        scope.simpleClassName()
        // Leftover of a log call whose output was stripped
        StringBuilder("Received viewLAAction [").append(value)
        // Views, the window and the vibrator are touched only after this switch to
        // Dispatchers.Main, so the flow may emit from any dispatcher.
        withContext(Dispatchers.Main) {
            when (value) {
                is LivenessAction.FinishedAction -> when (value.success) {
                    true -> {
                        activity.unregisterWatchdog()
                        activity.setStateFromEvent(VerificationActivity.State.LIVENESS_FINISH)
                        activity.vibrator.vibrate(Vibrator.Pattern.COMPLETED)
                    }
                    else -> {
                        // A failed liveness run re-arms the watchdog and goes back to the scan
                        // state instead of finishing.
                        activity.registerWatchdog()
                        activity.setStateFromEvent(VerificationActivity.State.LIVENESS_SCAN)
                    }
                }
                is LivenessAction.OverlayAction -> activity.binding.livenessDebugOverlay.apply {
                    // The four face box edges are copied as given, and refresh() runs only after
                    // all of them are set, so the overlay redraws with a complete box.
                    visibility = View.VISIBLE
                    faceLeft = value.left
                    faceTop = value.top
                    faceRight = value.right
                    faceBottom = value.bottom
                    refresh()
                }
                is LivenessAction.HideOverlayAction -> { activity.binding.livenessDebugOverlay.visibility = View.GONE }
                is LivenessAction.FaceFoundAction -> activity.vibrator.vibrate(Vibrator.Pattern.FACE_FOUND)
                is LivenessAction.SupplementaryAction -> activity.setStateFromEvent(VerificationActivity.State.LIVENESS_SUPPLEMENTARY_FRAME)
                is LivenessAction.UnknownAction -> {}
            }
        }
    }
}
