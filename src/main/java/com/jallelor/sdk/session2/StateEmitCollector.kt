/*
 * Turns readiness statuses into state machine stops. READY stops after a delay, and only if the
 * device is ready. Countdown-complete and tap-to-start stop at once, and other statuses are
 * ignored.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.canny.ReadinessStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class StateEmitCollector(
    private val controller: GpaController,
    private val scope: CoroutineScope
) : FlowCollector<ReadinessStatus> {
    override suspend fun emit(value: ReadinessStatus) {
        when (value) {
            // Once the device is ready, stop after a 3 second delay
            ReadinessStatus.READY -> if (controller.deviceChecker.isReady()) {
                // Launching in scope lets emit return at once, so the upstream flow keeps
                // delivering statuses during the delay.
                scope.launch {
                    delay(3_000)
                    controller.stopStateMachine()
                }
            }

            ReadinessStatus.COUNTDOWN_COMPLETE, ReadinessStatus.TAP_TO_START -> controller.stopStateMachine()
            else -> Unit
        }
    }
}
