/*
 * Makes smooth scrolling to a position end with the target item lined up against the start edge of
 * a vertical list.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SnappingLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val smoothScroller = TopSnappedSmoothScroller(recyclerView?.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private class TopSnappedSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {

        /**
         * The default picks the edge from the scroll direction. Horizontal snapping is not
         * overridden, so horizontal lists keep that default.
         */
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
            super.computeScrollVectorForPosition(targetPosition)
    }
}
