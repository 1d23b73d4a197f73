/*
 * Routes view events into the session state machine after logging them. View errors become error
 * events, view timeouts become timeout events, and a view cancellation becomes a cancelled event.
 */
package com.jallelor.sdk.session

import android.util.Log
import com.jallelor.sdk.Canceller
import com.jallelor.sdk.components.ViewEvent
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.ui.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ViewEventCollector(
    private val scope: CoroutineScope,
    private val machine: SessionController
) : FlowCollector<ViewEvent> {
    override suspend fun emit(value: ViewEvent) {
        Log.i(scope.simpleClassName, "Received: view $value")
        // Cancellation from the view is always attributed to the user, and in the cancelled state
        // that canceller is passed to the abort-and-report action.
        when (value) {
            is ViewEvent.Error -> machine.stateMachine.transition(SessionEvent.ErrorEvent(value.exception))
            is ViewEvent.Timeout -> machine.stateMachine.transition(SessionEvent.TimeoutEvent)
            is ViewEvent.Cancelled -> machine.stateMachine.transition(SessionEvent.CancelledEvent(
                Canceller.USER))
        }
    }
}
