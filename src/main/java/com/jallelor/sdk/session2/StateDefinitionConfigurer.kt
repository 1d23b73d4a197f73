/*
 * Sets how the Idle state reacts to events. NewCannyUi and NewFrame keep the machine Idle and
 * queue a matching action. Stop moves to Active with Reset only when a readiness check passes.
 */
package com.jallelor.sdk.session2

import com.tinder.StateMachine

internal class StateDefinitionConfigurer(private val controller: GpaController) {
    fun configure(
        state: StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>.StateDefinitionBuilder<GpaState.Idle>
    ) {
        with(state) {
            on<GpaEvent.NewCannyUi> { event ->
                dontTransition(GpaAction.SendView(event.gpaViewState))
            }
            on<GpaEvent.NewFrame> { event ->
                dontTransition(GpaAction.ProcessCannyFrame(event.frame))
            }
            // Leaves the idle state only when the device or the canny state reports ready
            on<GpaEvent.Stop> {
                // The || short-circuits, so cannyState is read only when the device is not ready;
                // a null cannyState counts as not ready.
                if (controller.deviceChecker.isReady() || controller.cannyState?.isReady() == true) {
                    transitionTo(GpaState.Active, GpaAction.Reset)
                } else {
                    // With neither check ready, Stop is ignored and no action is queued.
                    dontTransition()
                }
            }
        }
    }
}
