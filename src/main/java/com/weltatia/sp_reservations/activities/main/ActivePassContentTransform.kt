/*
 * Builds the transition for switching the active pass between collapsed and expanded. The incoming
 * content fades in over 300 ms after a 150 ms delay, and the outgoing content fades out in 150 ms,
 * so the old view is gone before the new one starts to appear. The container's size change is
 * handed to ActivePassSizeTransform, which gets the same end padding and viewWidth state.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState

@OptIn(ExperimentalAnimationApi::class)
class ActivePassContentTransform(
    private val endPadding: Int,
    private val viewWidth: MutableIntState
) :
    (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {

    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
        return with(scope) {
            fadeIn(
                animationSpec = tween(
                    300,
                    150
                )
            ) togetherWith fadeOut(
                animationSpec = tween(
                    150
                )
            ) using
                    // A new size spec is made for each transition and is given the scope, so its
                    // keyframes can read which direction the transition runs.
                    SizeTransform(sizeAnimationSpec = ActivePassSizeTransform(endPadding, viewWidth, scope))
        }
    }
}
