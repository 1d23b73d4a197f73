package com.jallelor.sdk.frames

/**
 * Consumer of raw frame bytes; the nested FrameListener reports start, stop, messages, statuses
 * and data.
 */
interface FrameSink {

    interface FrameListener {

        fun onStarted()

        /** Notification of a message */
        fun onMessage(message: String?)

        /** Notification of a status message and its code */
        fun onStatus(message: String?, code: Int)

        /** Notification of incoming data */
        fun onData(data: ByteArray)

        fun onStopped()
    }

    /**
     * Invoked with the data of a frame.
     */
    fun onFrame(data: ByteArray)
}
