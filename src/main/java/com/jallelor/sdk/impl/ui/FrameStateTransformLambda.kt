/*
 * Packs a camera frame state, a Size and an Int rotation into one Triple, keeping the argument
 * order.
 */
package com.jallelor.sdk.impl.ui

import android.util.Size
import com.jallelor.sdk.model.CameraFrameState

internal class FrameStateTransformLambda : suspend (CameraFrameState, Size, Int) -> Triple<CameraFrameState, Size, Int> {
    override suspend fun invoke(state: CameraFrameState, size: Size, rotation: Int) = Triple(state, size, rotation)
}
