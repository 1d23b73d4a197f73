/*
 * Maps a camera state to a frame result and sends it to the controller's state machine as a
 * NewCannyUi event.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.canny.FrameMapper
import com.jallelor.sdk.state.CameraState

internal fun transitionToCannyState(controller: GpaController, cannyState: CameraState) {
    val machine = controller.stateMachine
    val frameResult = FrameMapper.map(cannyState)
    machine.transition(GpaEvent.NewCannyUi(frameResult))
}
