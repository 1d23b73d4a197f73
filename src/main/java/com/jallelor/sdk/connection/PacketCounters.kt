/*
 * Holds plain send and receive counters, a stored last sequence and a ratio for one connection;
 * only sequence is atomic.
 */
package com.jallelor.sdk.connection

import java.util.concurrent.atomic.AtomicInteger

class PacketCounters {
    var sent = 0
        private set
    var received = 0
        private set
    var lastSequence: Int = 0
        private set
    var ratio: Double = 0.0
    val sequence = AtomicInteger()

    /**
     * Returns the count before incrementing, so the first call returns 0.
     */
    fun incrementSent(): Int = sent++

    fun incrementReceived(): Int = received++

    fun updateLastSequence(sequenceNumber: Int) {
        // Stores one past the given number, so 4 becomes 5.
        lastSequence = sequenceNumber + 1
    }
}
