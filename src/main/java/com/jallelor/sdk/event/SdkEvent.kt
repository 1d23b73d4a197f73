/*
 * Sealed, so a `when` over SdkEvent can cover every event kind without an else branch.
 */
package com.jallelor.sdk.event

sealed interface SdkEvent {
    class Payload(
        // accepted but not stored
        flags: Int,
        val payload: SdkPayload,
        val attempt: Int,
    ) : SdkEvent

    class Progress(
        val value: Int
    ) : SdkEvent

    /**
     * A singleton because cancellation carries no data, so it is matched by identity or `is`.
     */
    object Cancelled : SdkEvent

    class UserFeedback(
        val code: Int,
        val retryable: Boolean,
        val userFeedbackCode: String
    ) : SdkEvent

    class InternalError(
        val internalCode: String,
    ) : SdkEvent

}
