/*
 * Forwards each non-null frame result to the activity. Loading is switched off first, then
 * gpaState runs on the main thread. A null value is dropped and leaves loading untouched.
 */
package com.jallelor.sdk.impl.ui

import com.jallelor.sdk.state.FrameResult
import com.jallelor.sdk.util.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class GpaStateCollector(private val scope: CoroutineScope, private val activity: VerificationActivity) : FlowCollector<FrameResult?> {
	override suspend fun emit(value: FrameResult?) {
		if (value == null) {
			return
		}
		scope.simpleClassName()
		"Received viewGPAState [$value"
		activity.loadingFlow.emit(false)
		withContext(Dispatchers.Main) {
			activity.gpaState(value)
		}
	}
}
