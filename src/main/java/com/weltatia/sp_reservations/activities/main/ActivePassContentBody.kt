package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.weltatia.superreservations.response.ActivePassResponse

/**
 * Chooses the pass body for each animated state.
 */
@OptIn(ExperimentalAnimationApi::class)
class ActivePassContentBody(
    private val activity: MainActivity,
    private val activePass: State<ActivePassResponse?>
) :
    @Composable (AnimatedContentScope, Boolean) -> Unit {

    /**
     * Reading activePass.value here recomposes the expanded pass whenever the pass response
     * changes.
     */
    @Composable
    override fun invoke(contentScope: AnimatedContentScope, expanded: Boolean) {
        // The timer starts during composition, so it is requested again on every recomposition of
        // the expanded branch.
        if (expanded) {
            // The pass is currently visible and expanded
            activity.ExpandedActivePass(activePass.value)
            // And it will collapse the expanded active pass automatically
            activity.mViewModel.startCollapsePassTimer()
        } else {
            // The pass is collapsed
            activity.CollapsedActivePass()
        }
    }

}
