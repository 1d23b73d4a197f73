/*
 * Feeds camera events from a flow into the session state machine, logging every event and turning
 * only camera errors into an error event that carries the exception.
 */
package com.jallelor.sdk.session

import android.util.Log
import com.jallelor.sdk.components.CameraEvent
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.ui.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CameraEventCollector(
    private val scope: CoroutineScope,
    private val machine: SessionController
) : FlowCollector<CameraEvent> {
    override suspend fun emit(value: CameraEvent) {
        Log.i(scope.simpleClassName, "Received: camera $value")
        // Any other camera event is logged and then ignored.
        when (value) {
            is CameraEvent.Error -> machine.stateMachine.transition(SessionEvent.ErrorEvent(value.exception))
            else -> {}
        }
    }
}
