/*
 * Turns view states into flashing control on the main thread. Flashing emits true into the
 * activity's flashingFlow, Stopped calls stopFlashing, and any other state is ignored.
 */
package com.jallelor.sdk.impl.ui

import com.jallelor.sdk.state.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class ViewStateCollector(private val activity: VerificationActivity) : FlowCollector<ViewState> {
	override suspend fun emit(value: ViewState) {
		withContext(Dispatchers.Main) {
			when (value) {
				is ViewState.Flashing -> activity.flashingFlow.emit(true)
				is ViewState.Stopped -> activity.stopFlashing()
				else -> Unit
			}
		}
	}
}
