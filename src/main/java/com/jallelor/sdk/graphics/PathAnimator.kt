/*
 * Builds a closed, egg-shaped outline, 300 by 400 at scale 1, scaled and then offset by the point,
 * and samples positions along it. getPosition measures a path built on its first call, so set the
 * point and scale before calling it. Later changes reach getPath only.
 */
package com.jallelor.sdk.graphics

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF

class PathAnimator {
	/*
    	Closed path, scaled and offset by the point.

    	The starting point is the top of the path.
     */
	private val point = PointF(0f, 0f)
	private var scale = 1f

	fun setPoint(x: Float, y: Float) {
		point.x = x
		point.y = y
	}

	fun isEmpty() = point.length() == 0f

	fun setScale(scale: Float) {
		this.scale = scale
	}

	fun getPath() = buildPath(scale, point.x, point.y)

	fun getPosition(phase: Float): FloatArray {
		val pos = floatArrayOf(0f, 0f)
		// Phase is the fraction of arc length measured from the top. With scale 0.5 and point
		// (10,20), phase 0 gives (85,20).
		pathMeasure.getPosTan(phase * pathMeasure.length, pos, null)
		return pos
	}

	private val pathMeasure by lazy { PathMeasure(getPath(), true) }

	private fun buildPath(scale: Float, tx: Float, ty: Float) = Path().apply {
		moveTo(150 * scale + tx, 0 * scale + ty)
		cubicTo(273.57f * scale + tx, 0 * scale + ty, 300 * scale + tx, 83.12f * scale + ty, 300 * scale + tx, 190.40f * scale + ty)
		cubicTo(300 * scale + tx, 295.52f * scale + ty, 245.49f * scale + tx, 400 * scale + ty, 150 * scale + tx, 400 * scale + ty)
		cubicTo(54.51f * scale + tx, 400 * scale + ty, 0 * scale + tx, 297.68f * scale + ty, 0 * scale + tx, 190.40f * scale + ty)
		cubicTo(0 * scale + tx, 83.12f * scale + ty, 26.43f * scale + tx, 0 * scale + ty, 150 * scale + tx, 0 * scale + ty)
	}
}
