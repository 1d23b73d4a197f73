/*
 * Treats every size value it receives as a finished scan and sends the scan-complete event to the
 * session state machine, whatever the dimensions are.
 */
package com.jallelor.sdk.session

import android.util.Size
import com.jallelor.sdk.session.SessionController.SessionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SizeEventCollector(
    private val controller: SessionController
): FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        controller.stateMachine.transition(SessionEvent.ScanCompleteEvent)
    }
}
