/*
 * Camera preview container that overlays white corner brackets. Construction adds a full-size
 * PreviewView and prepares the paint. onSizeChanged computes the framing rect from a padding
 * dimension. dispatchDraw draws the children first and then the brackets, so the brackets sit
 * above the preview. previewView is exposed read-only so callers can attach camera output.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import com.weltatia.sp_reservations.R

class ScanCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in setup during init, so it is set before any caller can read it. The private
     * setter keeps reassignment inside this class.
     */
    lateinit var previewView: PreviewView
        private set

    private lateinit var borderPaint: Paint
    /**
     * Null until the first size change. dispatchDraw skips the brackets while it is null.
     */
    private var rect: Rect? = null

    init {
        setup()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * dispatchDraw runs after the children are drawn, so the brackets land over the preview. Drawn
     * in onDraw, they would be hidden beneath the child.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (rect != null) {
            drawViewBorder(canvas, rect!!)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This border padding is separate from the view padding set in initPainters. The rect is
        // measured from the view's edges and ignores that view padding.
        val padding = resources.getDimension(R.dimen.scanViewBorderPadding).toInt()
        // The rect is recomputed on every size change, and no brackets are drawn until the first
        // layout sets it. For example, width 1080 with padding 40 gives left 40 and right 1040.
        rect = Rect(padding, padding, width - padding, height - padding)
    }

    private fun setup() {
        // FrameLayout skips onDraw by default. Without this call, onDraw is never invoked.
        setWillNotDraw(false)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        previewView = PreviewView(context)
        previewView.layoutParams = params
        addView(previewView)
        initPainters()
    }

    private fun initPainters() {
        borderPaint = Paint()
        borderPaint.color = Color.WHITE
        borderPaint.style = Paint.Style.STROKE
        // The 20-pixel stroke is centered on the path, so 10 pixels of each bracket extend beyond
        // the framing rect.
        borderPaint.strokeWidth = BORDER_WIDTH.toFloat()
        borderPaint.isAntiAlias = true
        borderPaint.strokeJoin = Paint.Join.ROUND
        // The round join and the corner effect of radius 20 soften the bend of each bracket.
        borderPaint.pathEffect = CornerPathEffect(BORDER_CORNER_RADIUS.toFloat())
        val padding = resources.getDimension(R.dimen.scanViewMinPadding).toInt()
        // This padding insets the PreviewView child only, by scanViewMinPadding. The brackets use
        // their own padding from onSizeChanged.
        setPadding(padding, padding, padding, padding)
    }

    // Draws an L-shaped bracket at each corner of the framing rect
    private fun drawViewBorder(canvas: Canvas, framingRect: Rect) {
        val p = Path()

        // With left and top at 40, the first bracket runs from (40,140) up to (40,40) and across
        // to (140,40).
        p.moveTo(framingRect.left.toFloat(), (framingRect.top + BORDER_LENGTH).toFloat())
        p.lineTo(framingRect.left.toFloat(), framingRect.top.toFloat())
        p.lineTo((framingRect.left + BORDER_LENGTH).toFloat(), framingRect.top.toFloat())
        canvas.drawPath(p, borderPaint)

        // The right-side brackets subtract BORDER_LENGTH so their horizontal arms point inward.
        p.moveTo(framingRect.right.toFloat(), (framingRect.top + BORDER_LENGTH).toFloat())
        p.lineTo(framingRect.right.toFloat(), framingRect.top.toFloat())
        p.lineTo((framingRect.right - BORDER_LENGTH).toFloat(), framingRect.top.toFloat())
        canvas.drawPath(p, borderPaint)

        p.moveTo(framingRect.right.toFloat(), (framingRect.bottom - BORDER_LENGTH).toFloat())
        p.lineTo(framingRect.right.toFloat(), framingRect.bottom.toFloat())
        p.lineTo((framingRect.right - BORDER_LENGTH).toFloat(), framingRect.bottom.toFloat())
        canvas.drawPath(p, borderPaint)

        p.moveTo(framingRect.left.toFloat(), (framingRect.bottom - BORDER_LENGTH).toFloat())
        p.lineTo(framingRect.left.toFloat(), framingRect.bottom.toFloat())
        p.lineTo((framingRect.left + BORDER_LENGTH).toFloat(), framingRect.bottom.toFloat())
        canvas.drawPath(p, borderPaint)
    }

    companion object {
        /**
         * These values are used directly as pixels, without density scaling.
         */
        const val BORDER_WIDTH = 20
        const val BORDER_LENGTH = 100
        const val BORDER_CORNER_RADIUS = 20
    }
}
