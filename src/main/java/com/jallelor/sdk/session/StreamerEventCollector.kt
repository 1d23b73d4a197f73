/*
 * Translates streamer events into session events for the state machine, logging each one first.
 * Start, ready, claim response, score, result and error events each map to one session event and
 * keep their payload, while a timeout is reported as an error.
 */
package com.jallelor.sdk.session

import android.util.Log
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.components.StreamerEvent
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.ui.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class StreamerEventCollector(
    private val scope: CoroutineScope,
    private val machine: SessionController
) : FlowCollector<StreamerEvent> {
    override suspend fun emit(value: StreamerEvent) {
        Log.i(scope.simpleClassName, "Received: streamer $value")
        // A streamer timeout becomes a network exception built from the controller's context, so
        // the machine handles it on the same path as any other error. Event types not listed fall
        // through to the empty else.
        when (value) {
            is StreamerEvent.Start -> machine.stateMachine.transition(SessionEvent.StartEvent)
            is StreamerEvent.Ready -> machine.stateMachine.transition(SessionEvent.NativeReadyEvent)
            is StreamerEvent.ClaimResponse -> machine.stateMachine.transition(SessionEvent.ClaimResponseEvent(value.claimResponse))
            is StreamerEvent.Score -> machine.stateMachine.transition(SessionEvent.ScoreEvent(value.score))
            is StreamerEvent.Result -> machine.stateMachine.transition(SessionEvent.ResultEvent(value.result))
            is StreamerEvent.Error -> machine.stateMachine.transition(SessionEvent.ErrorEvent(value.exception))
            is StreamerEvent.Timeout -> machine.stateMachine.transition(SessionEvent.ErrorEvent(NetworkException(machine.context, "Claim timeout, socket disconnected")))
            else -> {}
        }
    }
}
