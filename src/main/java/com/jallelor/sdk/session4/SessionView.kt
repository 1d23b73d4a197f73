/*
 * Capture session contract: token, current state, activity flag and cancel.
 */
package com.jallelor.sdk.session4

import com.jallelor.sdk.JalleLorState

interface SessionView {
    fun getToken(): String

    fun getCurrentState(): JalleLorState

    fun isActive(): Boolean

    fun cancel()
}
