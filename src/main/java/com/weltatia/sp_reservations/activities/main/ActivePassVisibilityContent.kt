/*
 * Content of the active pass's visibility animation. It draws the background bitmap and then
 * animates between the collapsed and expanded pass whenever the expanded state changes. The
 * transition spec (ActivePassContentTransform) writes the measured width into viewWidth, and
 * ActivePassContentBody decides which pass view to render for each state.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import com.weltatia.superreservations.response.ActivePassResponse

@OptIn(ExperimentalAnimationApi::class)
class ActivePassVisibilityContent(
    private val bg: ImageBitmap,
    private val viewWidth: MutableIntState,
    private val endPadding: Int,
    private val expanded: State<Boolean>,
    private val activity: MainActivity,
    private val activePass: State<ActivePassResponse?>
) :
    @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        Image(bitmap = bg, contentDescription = null)

        AnimatedContent(
            targetState = expanded.value,
            transitionSpec = remember(viewWidth, endPadding) {
                ActivePassContentTransform(
                    endPadding,
                    viewWidth
                )
            }, label = "ActivePassAnimatedContent",
            // Called, not handed on: the class's compiled bridge doesn't take a composable lambda's call.
            content = { ActivePassContentBody(activity, activePass)(this, it) }
        )
    }
}
