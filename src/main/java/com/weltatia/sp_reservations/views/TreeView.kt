/*
 * Draws a tree diagram next to a vertical list of children: a trunk line, a straight branch to
 * each child and a curved branch to the last one. addView applies the configured margins to each
 * new child, and onDraw computes branch heights from each child's current position. drawMainLine
 * translates the canvas before the branch methods run, so every branch x coordinate is measured
 * from the trunk.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class TreeView : LinearLayout {
    private val treePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }
    var lastLeafTreeRadius: Float = 0.0f
    var treeLeftOffset: Float = 0.0f
    var leafTopMargin: Int = 0
    var leafLeftRootOffset: Int = 0
    var leafLeftOffset: Float = 0.0f
    var paintColor: Int
        get() = treePaint.color
        set(value) {
            treePaint.color = value
        }

    var treeLineWidth: Int
        get() = treePaint.strokeWidth.toInt()
        set(value) {
            treePaint.strokeWidth = value.toFloat()
        }


    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        // ViewGroups skip onDraw by default, so without this call the tree would never be drawn.
        setWillNotDraw(false)
    }

    /**
     * Only this one-argument overload applies the margins. topMargin is overwritten, while
     * leftMargin grows by leafLeftRootOffset on every call.
     */
    override fun addView(child: View) {
        super.addView(child)
        if (child.layoutParams is MarginLayoutParams) {
            val layoutParams = child.layoutParams as MarginLayoutParams
            layoutParams.topMargin = leafTopMargin
            layoutParams.leftMargin += leafLeftRootOffset
            child.layoutParams = layoutParams
            child.invalidate()
            requestLayout()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTree(canvas)
    }

    private fun drawTree(canvas: Canvas) {
        // Skipping here keeps getChildAt(childCount - 1) from running with no children, and avoids
        // drawing before layout has given the view a size.
        if (childCount == 0) return
        if (width == 0 || height == 0) return

        drawMainLine(canvas)
        drawChildTree(canvas)
    }

    private fun drawMainLine(canvas: Canvas) {
        canvas.translate(treeLeftOffset, 0f)
        canvas.drawLine(
            0f,
            0f,
            0f,
            getChildMiddle(childCount - 1) - lastLeafTreeRadius / 2,
            treePaint
        )
    }

    /**
     * Both halves use integer division. For example, child.y 100, height 41 and line width 6 give
     * 100 + 20 + 3 = 123. A TreeViewChild can supply its own height for this calculation.
     */
    private fun getChildMiddle(index: Int): Float {
        val child = getChildAt(index)
        val childTopY = child.y
        val childHeight = (child as? TreeViewChild)?.heightForMiddleCalculation ?: child.height
        return childTopY + (childHeight / 2) + (treeLineWidth / 2)
    }

    private fun drawChildTree(canvas: Canvas) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            if (i == childCount - 1) {
                val child = getChildAt(i)
                drawCurvedChildTree(canvas, child)
                return
            }
            val y = getChildMiddle(i) + (treeLineWidth / 2)
            canvas.drawLine(
                0f,
                y,
                getChildAt(i).x - leafLeftOffset,
                y,
                treePaint
            )
        }
    }

    /**
     * The arc's box is lastLeafTreeRadius (r) wide and tall, and the sweep from 90 to 180 degrees
     * runs from (r/2, y) to (0, y - r/2). It therefore meets the trunk's end and the horizontal
     * line, which both start there.
     */
    private fun drawCurvedChildTree(canvas: Canvas, child: View) {
        val y = getChildMiddle(childCount - 1)
        val rectF = RectF(
            0f,
            y - lastLeafTreeRadius,
            lastLeafTreeRadius,
            y
        )
        canvas.drawLine(
            lastLeafTreeRadius - lastLeafTreeRadius / 2,
            y,
            child.x - leafLeftOffset,
            y,
            treePaint
        )
        canvas.drawArc(rectF, 90f, 90f, false, treePaint)
    }

    interface TreeViewChild {
        val heightForMiddleCalculation: Int
    }
}
