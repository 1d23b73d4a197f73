/*
 * Logs each scan event and passes scan errors to the session state machine as error events that
 * hold the scanner's exception.
 */
package com.jallelor.sdk.session

import android.util.Log
import com.jallelor.sdk.components.ScanEvent
import com.jallelor.sdk.session.SessionController.SessionEvent
import com.jallelor.sdk.ui.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ScannerEventCollector(
    private val scope: CoroutineScope,
    private val machine: SessionController
) : FlowCollector<ScanEvent>{
    override suspend fun emit(value: ScanEvent) {
        Log.i(scope.simpleClassName, "Received: scanner $value")
        // Only the error case is matched, so other scan events stop at the log line.
        when (value) {
            is ScanEvent.Error -> machine.stateMachine.transition(SessionEvent.ErrorEvent(value.exception))
        }
    }
}
