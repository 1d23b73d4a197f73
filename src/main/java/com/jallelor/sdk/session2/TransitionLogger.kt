/*
 * Reacts to state machine transitions. Invalid ones are ignored, and valid ones are logged and
 * have their side effect run in a coroutine on the controller's scope. Each action kind runs in
 * its own child coroutine. Depending on the kind, it either constructs the matching runner with
 * the controller, or emits the flash frame and, if asked, a reset view action.
 */
package com.jallelor.sdk.session2

import android.util.Log
import com.jallelor.sdk.model.FrameResult
import com.jallelor.sdk.model.ViewAction
import com.jallelor.sdk.ui.simpleClassName
import com.tinder.StateMachine
import kotlinx.coroutines.launch

internal class TransitionLogger(private val builder: StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>, private val controller: GpaController) {
    fun onTransition(transition: StateMachine.Transition<GpaState, GpaEvent, GpaAction>) {
        // Transitions the graph has no handler for arrive as non-Valid and are dropped before
        // logging.
        val valid = (transition as? StateMachine.Transition.Valid<GpaState, GpaEvent, GpaAction>) ?: return

        val sideEffect = valid.sideEffect

        Log.v(builder.simpleClassName(), "GPATransition: ${valid.toState}, $sideEffect")

        controller.launch {
            // Side effects not matched here, including a null one, launch nothing.
            when (sideEffect) {
                is GpaAction.SendView -> launch {
                    FrameFlowEmitter(controller, sideEffect)
                }

                is GpaAction.Reset -> launch {
                    ResetSequenceRunner(controller)
                }

                is GpaAction.ProcessCannyFrame -> launch {
                    SessionSequenceRunner(controller, sideEffect)
                }

                is GpaAction.ProcessFlashingFrame -> launch {
                    ConditionalSequenceRunner(controller, sideEffect)
                }

                is GpaAction.FlashWithColorAction -> launch {
                    controller.flashWithColorEvents.emit(FrameResult(color = sideEffect.event.color, progress = sideEffect.event.progress, sideEffect.event.estimatedDurationMillis))
                    // The reset is emitted only after the colour frame, so the fade follows the
                    // frame that asked for it.
                    if (sideEffect.event.fadeOutIfNeeded) {
                        controller.viewActions.emit(ViewAction.ResetAction)
                    }
                }
            }
        }
    }
}
