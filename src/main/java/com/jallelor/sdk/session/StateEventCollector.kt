/*
 * Passes the frame from each encoded frame event straight to the session controller's
 * onFrameEncodedAsync.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.components.EncodedFrameEvent
import kotlinx.coroutines.flow.FlowCollector

internal class StateEventCollector(
    private val controller: SessionController
): FlowCollector<EncodedFrameEvent>
{
    override suspend fun emit(value: EncodedFrameEvent) {
        controller.onFrameEncodedAsync(value.frame)
    }
}
