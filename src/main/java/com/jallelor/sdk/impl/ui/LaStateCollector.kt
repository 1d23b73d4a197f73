/*
 * Forwards each non-null LaState to the activity's laState on the main thread and ignores nulls.
 */
package com.jallelor.sdk.impl.ui

import com.jallelor.sdk.state.LaState
import com.jallelor.sdk.util.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class LaStateCollector(private val scope: CoroutineScope, private val activity: VerificationActivity) : FlowCollector<LaState?> {
	override suspend fun emit(value: LaState?) {
		value?.let { state ->
			scope.simpleClassName()
			"Received viewLAState [$state"
			// The switch to Main lets laState update views whatever dispatcher collects the flow.
			withContext(Dispatchers.Main) {
				activity.laState(state)
			}
		}
	}
}
