/*
 * Turns an abort message into the client-abort envelope type's number as a decimal string, and any
 * other message into null.
 */
package com.jallelor.sdk.codec

import com.jallelor.sdk.event.SdkMessage
import com.jallelor.sdk.proto.EnvelopeProto

class AbortCodeMapper: InternalCodeProvider {
    override fun toInternalCode(packet: SdkMessage): String? {
        return when (packet) {
            is SdkMessage.Abort -> EnvelopeProto.MessageType.CLIENT_ABORT.number.toString()
            else -> null
        }
    }
}
