/*
 * Adds two handlers to the Active state, for FlashWithColor and NewFrame. Each keeps the machine
 * in Active and emits the matching action, carrying either the event itself or its frame.
 */
package com.jallelor.sdk.session2

import com.tinder.StateMachine

internal object StateDefinitionConfigurer2 {
    fun defineState(builder: StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>.StateDefinitionBuilder<GpaState.Active>) {
        builder.on<GpaEvent.FlashWithColor> { event ->
            with(builder) { dontTransition(GpaAction.FlashWithColorAction(event)) }
        }
        builder.on<GpaEvent.NewFrame> { event ->
            with(builder) { dontTransition(GpaAction.ProcessFlashingFrame(event.frame)) }
        }
    }
}
