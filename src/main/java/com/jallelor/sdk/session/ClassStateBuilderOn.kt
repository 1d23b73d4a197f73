/*
 * Wraps the initial-state builder in a callable handler for the start event.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.session.SessionController.SessionAction
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.session.SessionController.SessionState
import com.tinder.StateMachine

internal class ClassStateBuilderOn(
    private val builder: StateMachine.GraphBuilder<SessionState, SessionEvent, SessionAction>.StateDefinitionBuilder<SessionState.InitialState>
) {
    /**
     * Returns a transition from the initial state to the started state that carries the action
     * which shows the UI.
     */
    operator fun invoke(state: SessionState.InitialState, event: SessionEvent.StartEvent) =
        with(builder) { state.transitionTo(SessionState.StartedState, SessionAction.ShowUiAction) }
}
