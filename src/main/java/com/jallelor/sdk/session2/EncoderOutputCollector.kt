/*
 * Turns encoder outputs into published frames. A supplementary output is stored on the pipeline.
 * The next primary output is emitted with that stored data in front, and then the store is
 * cleared.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.encoder.EncoderOutput
import kotlinx.coroutines.flow.FlowCollector

internal class EncoderOutputCollector(private val pipeline: EncoderPipeline):
    FlowCollector<EncoderOutput> {
    override suspend fun emit(value: EncoderOutput) {
        when {
            value.isSupplementary -> pipeline.lastEncoderOutput = value
            else -> {
                val supplementaryOutput: EncoderOutput? = pipeline.lastEncoderOutput
                // frameCount advances only when the oldest held frame is non-supplementary. The
                // flag is true when the new count equals lastSessionId, and it is passed as
                // emitFrame's second argument.
                val isFinalPrimary = pipeline.pendingFrames.peek()?.let { pending ->
                    !pending.isSupplementary && ++pipeline.frameCount == pipeline.lastSessionId
                } ?: false

                when {
                    supplementaryOutput == null -> pipeline.emitFrame(value.data, isFinalPrimary)
                    else -> {
                        pipeline.emitFrame(pipeline.concatenate(supplementaryOutput.data, value.data), isFinalPrimary)
                        pipeline.lastEncoderOutput = null
                    }
                }
            }
        }
    }

}
