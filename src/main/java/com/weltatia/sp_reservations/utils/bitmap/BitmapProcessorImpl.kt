/*
 * Implements the scan screen's bitmap steps with plain Android graphics classes. A camera frame is
 * repacked from its three YUV planes into one NV21 byte array, compressed to JPEG in memory and
 * decoded back, so BitmapFactory does the colour conversion. A frame wider than tall is rotated a
 * quarter turn. The blur first shrinks the bitmap, then runs a horizontal and a vertical box pass
 * over an ARGB int array, using running sums so each pixel costs the same whatever the radius.
 */
package com.weltatia.sp_reservations.utils.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

class BitmapProcessorImpl : BitmapProcessor {

    override fun imageToBitmap(image: Image): Bitmap? {
        val nv21 = yuv420ToNv21(image)
        val yuvImage = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
        val out = ByteArrayOutputStream()
        // A failed compression returns null rather than decoding a partial stream.
        if (!yuvImage.compressToJpeg(Rect(0, 0, image.width, image.height), JPEG_QUALITY, out)) {
            return null
        }
        val bytes = out.toByteArray()
        // decodeByteArray itself gives null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    override fun checkOrientation(bitmap: Bitmap?): Bitmap? {
        // Square and portrait bitmaps come back as the same object, not a copy; a 640x480 bitmap
        // is rotated to 480x640.
        if (bitmap == null || bitmap.width <= bitmap.height) return bitmap
        val matrix = Matrix().apply { postRotate(90f) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    override fun fastBlur(bitmap: Bitmap, scale: Float, radius: Int): Bitmap? {
        if (radius < 1) return null
        // Rounding then clamping keeps each side at least 1 pixel: a 100x40 bitmap at scale 0.01
        // becomes 1x1, as 0.4 rounds to 0.
        val width = (bitmap.width * scale).roundToInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).roundToInt().coerceAtLeast(1)
        // The copy is made mutable because setPixels below throws on an immutable bitmap.
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, false)
            .copy(Bitmap.Config.ARGB_8888, true)

        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        // A horizontal then a vertical pass of the same box gives the two-dimensional blur.
        val horizontal = IntArray(pixels.size)
        boxBlur(pixels, horizontal, width, height, radius, horizontalPass = true)
        boxBlur(horizontal, pixels, width, height, radius, horizontalPass = false)
        scaled.setPixels(pixels, 0, width, 0, 0, width, height)
        return scaled
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one axis; the box is cut at
     * the edges.
     */
    private fun boxBlur(
        src: IntArray,
        dst: IntArray,
        width: Int,
        height: Int,
        radius: Int,
        horizontalPass: Boolean
    ) {
        val lines = if (horizontalPass) height else width
        val length = if (horizontalPass) width else height
        for (line in 0 until lines) {
            fun index(i: Int) = if (horizontalPass) line * width + i else i * width + line
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            var count = 0
            // Fills the window with pixels 0 to radius, cut at the line end: for radius 2 and
            // length 5 the first sums hold pixels 0, 1 and 2, and count is 3.
            for (i in 0..minOf(radius, length - 1)) {
                val c = src[index(i)]
                // ushr keeps alpha unsigned; shr followed by and 0xff picks out each colour byte.
                a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                count++
            }
            for (i in 0 until length) {
                // The window always holds the current pixel, so count is never zero. Each channel
                // is averaged on its own, so no carry spills into the next byte.
                dst[index(i)] = ((a / count) shl 24) or ((r / count) shl 16) or
                    ((g / count) shl 8) or (b / count)
                // After pixel i is written, the window slides to i+1: pixel i-radius leaves and
                // pixel i+radius+1 enters, each only when inside the line. For radius 2, writing
                // i=2 drops pixel 0 and adds pixel 5 if the length exceeds 5.
                val out = i - radius
                if (out >= 0) {
                    val c = src[index(out)]
                    a -= c ushr 24; r -= (c shr 16) and 0xff; g -= (c shr 8) and 0xff; b -= c and 0xff
                    count--
                }
                val into = i + radius + 1
                if (into < length) {
                    val c = src[index(into)]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                    count++
                }
            }
        }
    }

    /**
     * Copies the Y plane, then interleaves V and U, honouring each plane's row and pixel strides.
     */
    private fun yuv420ToNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        // NV21 is a full-size Y plane followed by a half-size interleaved VU plane: a 4x2 frame
        // gives 8 Y bytes plus 4 chroma bytes, 12 in all.
        val nv21 = ByteArray(width * height * 3 / 2)
        var pos = 0

        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                // Reading by absolute index applies both strides, so row padding is skipped and
                // the buffer position is left untouched.
                nv21[pos++] = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }

        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                // NV21 puts V before U in each pair. Both chroma planes are sampled at half
                // resolution in each direction.
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }

    companion object {
        private const val JPEG_QUALITY = 90
    }
}
