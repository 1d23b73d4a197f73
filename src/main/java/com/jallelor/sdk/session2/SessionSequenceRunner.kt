/*
 * Handles a canny frame by stopping flashing, updating lighting, restarting flashing with that
 * frame, then emitting debug output.
 */
package com.jallelor.sdk.session2

internal suspend fun sessionSequence(controller: GpaController, action: GpaAction.ProcessCannyFrame) {
    controller.apply {
        stopFlashing(action.frame)
        updateLightingValue()
        startFlashing(action.frame)
        emitDebugMessage()
    }
}
