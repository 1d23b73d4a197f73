/*
 * Sets out how the session state machine reacts in the cancelled state. Result, cancel and error
 * events all move it to the failed state, each with an action that reports that event, while score
 * events leave the state unchanged.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.session.SessionController.SessionAction
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.session.SessionController.SessionState
import com.tinder.StateMachine

internal object CancelledStateConfigurer {
    fun configure(state: StateMachine.GraphBuilder<SessionState, SessionEvent, SessionAction>.StateDefinitionBuilder<SessionState.CancelledState>) =
        with(state) {
            on<SessionEvent.ResultEvent> { event ->
                transitionTo(SessionState.FailedState, SessionAction.ReportResultAction(event.result))
            }
            on<SessionEvent.CancelledEvent> {
                    // A second cancellation while already cancelled still ends in the failed
                    // state, with an action that aborts the claim and reports who cancelled.
                    event ->
                transitionTo(
                    SessionState.FailedState,
                    SessionAction.AbortClaimAndReportCancelledAction(event.canceller)
                )
            }
            on<SessionEvent.ErrorEvent> { event ->
                transitionTo(
                    SessionState.FailedState,
                    SessionAction.ReportErrorAction(event.exception)
                )
            }
            on<SessionEvent.ScoreEvent> { event ->
                dontTransition(
                    SessionAction.ReportScoreAction(event.score) )
            }
        }

}
