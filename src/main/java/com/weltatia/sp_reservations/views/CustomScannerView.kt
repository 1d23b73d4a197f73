/*
 * Scanner view that reads only QR codes, hides the library's own viewfinder frame and laser, and
 * draws four white rounded corner brackets over the camera preview. Both constructors run the same
 * setup. onSizeChanged derives the bracket rectangle from the view size, and onDraw depends on it.
 * Until a size is known, rect stays null and no brackets are drawn.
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
import com.google.zxing.BarcodeFormat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.widget.LinkViewFinderView
import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zxing.ZXingScannerView

internal class CustomScannerView : ZXingScannerView {
    private var rect: Rect? = null
    /**
     * Assigned in initBorderPaint, which both constructors call, so it is set before onDraw reads
     * it.
     */
    private lateinit var borderPaint: Paint

    companion object {
        /**
         * Pixel values: BORDER_WIDTH is the stroke width, BORDER_LENGTH is how far each bracket
         * arm reaches from its corner, and BORDER_CORNER_RADIUS rounds the bend at each corner.
         */
        const val BORDER_WIDTH = 20
        const val BORDER_LENGTH = 100
        const val BORDER_CORNER_RADIUS = 20
    }

    constructor(context: Context?) : super(context) {
        val formats = ArrayList<BarcodeFormat>()
        formats.add(BarcodeFormat.QR_CODE)

        setFormats(formats)
        setShouldScaleToFill(true)
        // The scanner view is a layout, and layouts skip onDraw by default. Clearing this flag
        // makes onDraw run so the brackets get painted.
        setWillNotDraw(false)

        initBorderPaint()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        val formats = ArrayList<BarcodeFormat>()
        formats.add(BarcodeFormat.QR_CODE)

        setFormats(formats)
        setShouldScaleToFill(true)
        setWillNotDraw(false)

        initBorderPaint()
    }

    private fun initBorderPaint() {
        borderPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = BORDER_WIDTH.toFloat()
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND

            pathEffect = CornerPathEffect(BORDER_CORNER_RADIUS.toFloat())
        }

        // This is padding on the view itself, separate from the bracket inset that onSizeChanged
        // applies.
        val padding = resources.getDimension(R.dimen.scanViewMinPadding).toInt()
        setPadding(padding, padding, padding, padding)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The brackets are inset by scanViewBorderPadding on every side. For example, a 1000x800
        // view with a 40 px inset gives Rect(40, 40, 960, 760).
        val padding = resources.getDimension(R.dimen.scanViewBorderPadding).toInt()
        rect = Rect(
            padding,
            padding,
            width - padding,
            height - padding
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        rect?.let {
            canvas?.apply { drawViewFinderBorder(canvas, it) }
        }
    }

    private fun drawViewFinderBorder(canvas: Canvas, framingRect: Rect) {
        val path = Path()

        // Each corner is traced the same way: start BORDER_LENGTH along the vertical edge, go to
        // the corner, then go BORDER_LENGTH along the horizontal edge. With left=40 and top=40
        // this is (40,140) to (40,40) to (140,40). One Path object collects all four brackets.
        path.moveTo(framingRect.left.toFloat(), (framingRect.top + BORDER_LENGTH).toFloat())
        path.lineTo(framingRect.left.toFloat(), framingRect.top.toFloat())
        path.lineTo((framingRect.left + BORDER_LENGTH).toFloat(), framingRect.top.toFloat())
        canvas.drawPath(path, borderPaint)

        path.moveTo(framingRect.right.toFloat(), (framingRect.top + BORDER_LENGTH).toFloat())
        path.lineTo(framingRect.right.toFloat(), framingRect.top.toFloat())
        path.lineTo((framingRect.right - BORDER_LENGTH).toFloat(), framingRect.top.toFloat())
        canvas.drawPath(path, borderPaint)

        path.moveTo(framingRect.right.toFloat(), (framingRect.bottom - BORDER_LENGTH).toFloat())
        path.lineTo(framingRect.right.toFloat(), framingRect.bottom.toFloat())
        path.lineTo((framingRect.right - BORDER_LENGTH).toFloat(), framingRect.bottom.toFloat())
        canvas.drawPath(path, borderPaint)

        path.moveTo(framingRect.left.toFloat(), (framingRect.bottom - BORDER_LENGTH).toFloat())
        path.lineTo(framingRect.left.toFloat(), framingRect.bottom.toFloat())
        path.lineTo((framingRect.left + BORDER_LENGTH).toFloat(), framingRect.bottom.toFloat())
        canvas.drawPath(path, borderPaint)

        invalidate()
    }

    override fun createViewFinderView(context: Context): IViewFinder {

        // Keeps the square viewfinder shape but makes its border and mask transparent and turns
        // off the laser, so only the brackets drawn by this class are visible.
        return LinkViewFinderView(context).apply {
            setBorderColor(Color.TRANSPARENT)
            setSquareViewFinder(true)
            setLaserEnabled(false)
            setMaskColor(Color.TRANSPARENT)
        }
    }
}
