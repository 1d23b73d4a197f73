/*
 * Declares a two-way codec: outgoing messages become bytes stamped with a caller-given sequence,
 * and incoming bytes become SDK events.
 */
package com.jallelor.sdk.codec

import com.google.protobuf.InvalidProtocolBufferException
import com.jallelor.sdk.event.SdkEvent
import com.jallelor.sdk.event.SdkMessage

interface MessageCodec {

    fun serialize(message: SdkMessage, sequence: Int): ByteArray

    @Throws(InvalidProtocolBufferException::class)
    fun parseMessage(message: ByteArray): SdkEvent
}
