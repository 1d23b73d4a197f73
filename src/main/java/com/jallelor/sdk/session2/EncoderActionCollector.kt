/*
 * Passes each Frame action to the pipeline's handleFrame only while encoder info and an active
 * session both exist; otherwise the frame is dropped without being queued.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.encoding.EncoderAction
import kotlinx.coroutines.flow.FlowCollector

internal class EncoderActionCollector(private val pipeline: EncoderPipeline):
    FlowCollector<EncoderAction> {
    override suspend fun emit(value: EncoderAction) {
        when(value) {
            is EncoderAction.Frame -> {
                pipeline.encoderInfo.value?.let { info ->
                    pipeline.activeSession?.let { session ->
                        pipeline.handleFrame(value, info, session)
                    }
                }
            }
        }
    }

}
