/*
 * Starts a new encoder session on the pipeline for every Unit it receives.
 */
package com.jallelor.sdk.session2

import kotlinx.coroutines.flow.FlowCollector

internal class CombinedUnitCollector(private val pipeline: EncoderPipeline):
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        pipeline.startSession()
    }

}
