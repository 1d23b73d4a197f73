/*
 * Handles a flashing frame in a fixed order: update lighting, process the frame, then emit debug
 * output.
 */
package com.jallelor.sdk.session2

internal suspend fun sequence(controller: GpaController, frame: GpaAction.ProcessFlashingFrame) {
    controller.apply {
        updateLightingValue()
        handleFlashingFrame(frame.frame)
        emitDebugMessage()
    }
}
