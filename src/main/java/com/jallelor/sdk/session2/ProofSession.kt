/*
 * A SessionView built from a token and a state that announces itself once, during construction, on
 * the shared SessionManager state flow.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.session4.SessionManager
import com.jallelor.sdk.session4.SessionView
import java.util.UUID

internal class ProofSession(
    override val token: String,
    override val currentState: JalleLorState
) : SessionView {

    private val id = UUID.randomUUID()
    private var _isActive: Boolean = false
    override val isActive: Boolean get() = _isActive
    override fun cancel() {

    }

    init {
        // tryEmit is used because init cannot call suspending emit.
        SessionManager.instance.stateFlow.tryEmit(
            JalleLorSessionState(
                this,
                currentState,
            )
        )
    }
}
