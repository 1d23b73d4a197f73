/*
 * Wraps the Material bottom sheet behavior with one flag that gates every touch and nested-scroll
 * entry point. When the flag is false, each override returns false without calling the parent, so
 * the parent never starts a drag or takes a fling. The companion looks the behavior up from a
 * view's CoordinatorLayout params, for code that must lock or unlock the sheet.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A BottomSheetBehavior whose dragging can be switched off. While swiping is disabled the sheet
 * ignores touches and nested scrolls, so only code can change its state.
 */
class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    private var swipeEnabled = true

    constructor() : super()

    /**
     * This constructor lets the behavior be named in a layout_behavior attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The flag leaves the sheet's state alone; state changes made from code still apply while
     * swiping is off.
     */
    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean = swipeEnabled && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        swipeEnabled && super.onTouchEvent(parent, child, event)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = swipeEnabled &&
        super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    /**
     * Blocking the pre-fling too stops a scrolling child's fling from moving the sheet.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean = swipeEnabled &&
        super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)

    companion object {
        /**
         * The view's layout_behavior must be this class, or this throws IllegalArgumentException.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): LockableBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? LockableBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with LockableBottomSheetBehavior")
        }

        // Fixes the view type to View, for callers that do not carry the generic type.
        fun getLockableBehaviour(view: View): LockableBottomSheetBehavior<View> = from(view)
    }
}
