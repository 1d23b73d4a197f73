/*
 * Forwards encoder events into the session state machine after logging each one. Errors become
 * error events carrying the exception, and each encoded frame becomes a frame event.
 */
package com.jallelor.sdk.session

import android.util.Log
import com.jallelor.sdk.components.EncoderEvent
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.ui.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class EncoderEventCollector(
    private val scope: CoroutineScope,
    private val machine: SessionController
) : FlowCollector<EncoderEvent> {
    override suspend fun emit(value: EncoderEvent) {
        Log.i(scope.simpleClassName, "Received: encoder $value")
        // A frame event carries no data, so only the fact that a frame arrived reaches the
        // machine.
        when (value) {
            is EncoderEvent.Error -> machine.stateMachine.transition(SessionEvent.ErrorEvent(value.exception))
            is EncoderEvent.Frame -> machine.stateMachine.transition(SessionEvent.FrameEvent)
        }
    }
}
