/*
 * Draws the theme's list divider under each visible RecyclerView item, except items whose adapter
 * positions appear in childWithoutDivider.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class CustomItemDivider(context: Context) : DividerItemDecoration(context, VERTICAL) {

    private val mBounds = Rect()
    /**
     * Read once from android.R.attr.listDivider. It is separate from the base class's drawable,
     * and only this one is drawn here.
     */
    private var mDivider: Drawable? = null
    /**
     * Checked on every draw, so edits show up on the next redraw.
     */
    var childWithoutDivider = HashSet<Int>()

    init {
        val array = context.obtainStyledAttributes(ATTRS)
        mDivider = array.getDrawable(0)
        array.recycle()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || mDivider == null) {
            return
        }
        drawVertical(c, parent)
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int
        // With clipToPadding the divider spans only the padded area and is clipped to it;
        // otherwise it spans the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val code = parent.getChildAdapterPosition(child)
            val set = childWithoutDivider
            if (!set.contains(code)) {
                parent.getDecoratedBoundsWithMargins(child, mBounds)
                // Adding translationY lets the divider follow an animating item. For example,
                // bottom 300, translationY 12.4 and a 2-pixel drawable give bounds from 310 to
                // 312.
                val bottom = mBounds.bottom + Math.round(child.translationY)
                val top = bottom - (mDivider?.intrinsicHeight ?: 0)
                mDivider?.setBounds(left, top, right, bottom)
                mDivider?.draw(canvas)
            }
        }
        canvas.restore()
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
