/*
 * A Session backed by callbacks: each read of currentState or isActive invokes its lambda again,
 * so values reflect the moment of access, and cancel delegates directly.
 */
package com.jallelor.sdk.session4

import com.jallelor.sdk.JalleLor

class TokenSession(
    override val token: String,
    private val currentStateAction: () -> JalleLor.JalleLorState,
    private val isActiveAction: () -> Boolean,
    private val cancelAction: () -> Unit
) : JalleLor.Session {

    override fun cancel() {
        cancelAction()
    }

    override val currentState: JalleLor.JalleLorState
        get() = currentStateAction()

    override val isActive: Boolean
        get() = isActiveAction()
}
