/*
 * Hands every camera preview size to the activity's setPreviewSize, switching to the main thread
 * so the call can change views wherever the flow is collected.
 */
package com.jallelor.sdk.impl.ui

import android.util.Size
import com.jallelor.sdk.util.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class PreviewSizeCollector(private val scope: CoroutineScope, private val activity: VerificationActivity) : FlowCollector<Size> {
	override suspend fun emit(value: Size) {
		scope.simpleClassName()
		"Camera previewSize received $value"
		scope.simpleClassName()
		withContext(Dispatchers.Main) {
			activity.setPreviewSize(value)
		}
	}
}
