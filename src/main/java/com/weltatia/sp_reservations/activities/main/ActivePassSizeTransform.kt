/*
 * Supplies the size animation for each expand or collapse transition. As a side effect it writes
 * the incoming content's width plus the end padding into the shared viewWidth state, so that state
 * follows the content being shown.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize

@OptIn(ExperimentalAnimationApi::class)
class ActivePassSizeTransform(
    private val endPadding: Int,
    private val viewWidth: MutableIntState,
    private val scope: AnimatedContentTransitionScope<Boolean>
) :
    (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    override fun invoke(initialSize: IntSize, targetSize: IntSize): FiniteAnimationSpec<IntSize> {
        // Track the width of the incoming content plus its end padding
        viewWidth.intValue = targetSize.width + endPadding
        // The spec is a keyframes animation, and its midpoint depends on the transition direction
        // read from the captured scope.
        return keyframes(
            ActivePassSizeKeyframes(
                scope,
                targetSize,
                initialSize
            )
        )
    }
}
