package com.jallelor.sdk.session

import com.jallelor.sdk.session.SessionController.SessionEvent
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

internal class ObserveStateJob(
    private val controller: SessionController,
    private val event: SessionEvent.ClaimResponseEvent
) {
    // Starts the UI once claim response, camera info and class info are all available
    suspend fun observe(){
        controller.nexus.claimResponses().filterNotNull()
            .combine(controller.nexus.cameraInfos().filterNotNull()){ _, _ ->  }
            .combine(controller.nexus.classInfos().filterNotNull()){ _,_ ->  }
            .collect{
                // Uses the triggering event's claim response, not the combined values. Start runs
                // again whenever any flow emits after all three have emitted.
                controller.uiInitiator.start(event.claimResponse.assuranceType)
            }
    }
}
