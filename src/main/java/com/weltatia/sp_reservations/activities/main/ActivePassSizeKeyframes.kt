/*
 * Keyframes for the pass container's size that change width and height one after the other rather
 * than together.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize
import com.weltatia.sp_reservations.utils.Const

@OptIn(ExperimentalAnimationApi::class)
class ActivePassSizeKeyframes(
    private val scope: AnimatedContentTransitionScope<Boolean>,
    private val targetSize: IntSize,
    private val initialSize: IntSize
) :
    (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        with(config) {
            // At 150 ms only one axis has reached its target. When expanding (targetState true),
            // the width is already the target while the height is still the initial one; when
            // collapsing, the height changes first. For example, 100x40 expanding to 300x200
            // passes through 300x40.
            IntSize(
                width = if (scope.targetState) targetSize.width else initialSize.width,
                height = if (scope.targetState) initialSize.height else targetSize.height
            ) at 150
        }
        config.durationMillis = Const.ActivePassAnimation.durationMillis
    }
}
