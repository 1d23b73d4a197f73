/*
 * Collects view actions and applies each one to the activity on the main thread. An action can
 * reset the renderer, enter the supplementary-frame state, start flashing, set the screen
 * brightness, or update the histogram preview bitmap.
 */
package com.jallelor.sdk.impl.ui

import android.view.View
import com.jallelor.sdk.model.ViewAction
import com.jallelor.sdk.utils.simpleClassName
import com.jallelor.sdk.utils.setScreenBrightness
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class ViewActionCollector(
    private val scope: CoroutineScope,
    private val activity: VerificationActivity
) : FlowCollector<ViewAction> {

    override suspend fun emit(value: ViewAction) {
        // Leftover of a log call whose output was stripped
        StringBuilder("Received viewGPAAction [").append(value)
        // Both branches only resolve the log tag
        if (value is ViewAction.BitmapAction) {
            scope.simpleClassName()
        } else {
            scope.simpleClassName()
        }
        // All view and window changes happen after this switch to Dispatchers.Main, so the flow
        // may emit from a background dispatcher.
        withContext(Dispatchers.Main) {
            // A BrightnessAction with a null brightness changes nothing. Otherwise the value is
            // converted through Double to the window's Float brightness.
            when (value) {
                is ViewAction.ResetAction -> activity.renderer.reset()
                is ViewAction.SupplementaryFrameAction -> activity.setStateFromEvent(VerificationActivity.State.GPA_SUPPLEMENTARY_FRAME)
                is ViewAction.FinishAction -> activity.startFlashing()
                is ViewAction.BrightnessAction -> value.brightness?.let { activity.window.setScreenBrightness(it.toDouble().toFloat()) }
                is ViewAction.BitmapAction -> when (val map = value.bitmap) {
                    // A null bitmap hides the histogram preview with INVISIBLE rather than GONE,
                    // so the preview keeps its layout space.
                    null -> { activity.histogramPreview.visibility = View.INVISIBLE }
                    else -> activity.histogramPreview.apply {
                        visibility = View.VISIBLE; setImageBitmap(map); destroyDrawingCache()
                    }
                }
            }
        }
    }
}
