/*
 * A Session whose token and state are fixed at construction; it is never active, and cancel does
 * nothing.
 */
package com.jallelor.sdk.session4

import com.jallelor.sdk.JalleLor

internal class FixedStateSession(
    override val token: String,
    override val currentState: JalleLor.JalleLorState
) : JalleLor.Session {
    override fun cancel() { /* nothing to cancel */ }
    override val isActive: Boolean = false
}
