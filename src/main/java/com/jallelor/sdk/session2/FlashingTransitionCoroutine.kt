/*
 * Works out the colour, progress fraction and fade flag for one flashing frame, updates the
 * flashing manager's frame rates, then sends a FlashWithColor event to the controller's state
 * machine.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.capture.ColorEmoji

context(GpaController)
internal fun flashingTransition(flashColor: ColorEmoji?, index: Int, estimatedDurationMillis: Int) {
    val colorNum = context.resources.getColor(flashColor!!.toColorIndex())
    // Index is zero-based, so with 10 total frames index 0 gives 0.1 and index 9 gives 1.0.
    val progress = ((index + 1).toFloat()) / flashingManager.totalFrames
    flashingManager.updateFps(
        cameraFps = cameraFps.value.average.toFloat(),
        rendererFps = rendererFps.value.average.toFloat(),
    )
    // The fade flag turns true once index reaches 80% of totalFrames; with 10 frames that is index
    // 8 onward.
    stateMachine.transition(GpaEvent.FlashWithColor(colorNum, progress, estimatedDurationMillis.toLong(), index.toDouble() >= flashingManager.totalFrames * 0.8))
}
