/*
 * Draws a neon-yellow rectangle over the whole view and cuts a transparent circle through it from
 * the centre, growing the circle until it passes the view's edges. A background HandlerThread does
 * the timing. Each step adds 2 to the radius, posts an invalidate to the main thread and schedules
 * the next step. Callers should call startAnimation after layout has set the size. When the next
 * step would reach maxRadius, the listener is told and both handlers' queues are emptied.
 * Detaching the view does the same and ends the thread.
 */
package com.weltatia.sp_reservations.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import com.weltatia.sp_reservations.R
import com.weltatia.superreservations.log.logDebug

class CircleRevealView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint
    private val backgroundPaint: Paint
    private var maxRadius: Int = 0
    private var centerX: Float = 0.0f
    private var centerY: Float = 0.0f
    private var radius: Float = 0.0f
    private var rect: Rect

    private val radiusRunnable: Runnable
    private val invalidateRunnable: Runnable

    var animationListener: AnimationListener? = null

    private val handlerThread = HandlerThread("radius handler thread")

    private var radiusHandler: Handler
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = context.getColor(android.R.color.transparent)
        // A hardware layer lets the DST_IN circle combine with the pixels this view has drawn
        // rather than with whatever lies behind the view.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // DST_IN keeps the destination scaled by the source alpha; a transparent paint has alpha
        // zero, so the circle erases the yellow inside it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        backgroundPaint = Paint().apply {
            color = context.getColor(R.color.neon_yellow)
        }

        rect = Rect()
        rect.left = 0
        rect.top = 0

        // Grows the circle on the background thread until it covers the view
        radiusRunnable = Runnable {
            // For a 1000 px tall view, maxRadius is 700. The radius climbs from 0 in steps of 2 up
            // to 698; the next check sees 700 >= 700 and stops.
            if ((radius + 2) >= maxRadius) {
                stopAnimation()
            } else {
                radius += 2
                // The radius changes on the background thread, but invalidate must run on the UI
                // thread, so it is posted there.
                mainThreadHandler.post(invalidateRunnable)
                startAnimation()
            }
        }

        invalidateRunnable = Runnable {
            invalidate()
        }

        handlerThread.start()
        radiusHandler = Handler(handlerThread.looper)
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        handlerThread.quitSafely()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rect.right = measuredWidth
        rect.bottom = measuredHeight
        centerX = rect.exactCenterX()
        centerY = rect.exactCenterY()

        // Half the height plus 200, so the circle overshoots the top and bottom edges before the
        // animation ends.
        maxRadius = (measuredHeight / 2) + 200
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(rect, backgroundPaint)
        canvas.drawCircle(centerX, centerY, radius, paint)
    }

    fun startAnimation() {
        // Each step is queued 1 ms after the previous one, so the pace also depends on how long
        // drawing takes.
        radiusHandler.postDelayed(radiusRunnable, 1)
    }

    private fun stopAnimation() {
        // The listener is called on the radius thread when the animation ends on its own, and on
        // the UI thread when the view is detached.
        animationListener?.onAnimationEnd()
        try {
            radiusHandler.removeCallbacksAndMessages(null)
            mainThreadHandler.removeCallbacksAndMessages(null)
            handlerThread.interrupt()
        } catch (e: InterruptedException) {
            logDebug(this, e.message)
        }
    }

    interface AnimationListener {
        fun onAnimationEnd()
    }
}
