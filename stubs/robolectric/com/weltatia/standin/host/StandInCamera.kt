// Stand-in for the host parts the scan and photo screens need and Robolectric lacks: a camera (the
// device) behind CameraX's ProcessCameraProvider, and ML Kit's barcode scanner, whose native code
// does not load here. The run puts a picture in front of the camera (StandInCamera.show); bound
// analysis use cases get its frames, ImageCapture writes it as the photo, and the scanner finds the
// QR code in a frame with zxing. README.md, "Camera stand-in".
package com.weltatia.standin.host

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.CameraConfig
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.odml.image.MlImage
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/**
 * The device's one camera (whatever the selector asks for). It sees the picture a run shows it;
 * its use cases work while the lifecycle they are bound to is started, as CameraX's do.
 */
object StandInCamera {

    /** The picture in front of the camera; null when nothing is. */
    @Volatile var picture: Bitmap? = null
        private set

    /** Whether the camera has a flash unit (the torch and flash work only with one). */
    var hasFlashUnit = true

    /** Whether the torch is on. */
    val torchOn get() = device.torch.value == TorchState.ON

    /** Puts a picture in front of the camera (null takes it away): analysis gets its frames from now on. */
    @JvmStatic fun show(picture: Bitmap?) {
        this.picture = picture
        main.post { deliver() }
    }

    internal class Binding(val owner: LifecycleOwner, val useCases: MutableList<UseCase>)

    internal val bindings = mutableListOf<Binding>()
    internal var device = Device()
    private val busy = mutableSetOf<ImageAnalysis>()
    private val main = Handler(Looper.getMainLooper())
    private const val FRAME_MILLIS = 33L

    internal fun bind(owner: LifecycleOwner, useCases: List<UseCase>): Camera {
        val binding = bindings.firstOrNull { it.owner == owner } ?: Binding(owner, mutableListOf()).also { binding ->
            bindings += binding
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) deliver()
                if (event == Lifecycle.Event.ON_DESTROY) bindings.remove(binding)
            })
        }
        binding.useCases += useCases.filter { it !in binding.useCases }
        deliver()
        return device
    }

    internal fun unbind(useCases: Collection<UseCase>?) {
        bindings.forEach { binding -> binding.useCases.removeAll { useCases == null || it in useCases } }
    }

    internal fun isBound(useCase: UseCase) = bindings.any { useCase in it.useCases }

    /** Gives each bound, started analyzer with no frame out a frame of the picture, on its executor. */
    internal fun deliver() {
        val picture = picture ?: return
        for (binding in bindings.filter { it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }) {
            for (analysis in binding.useCases.filterIsInstance<ImageAnalysis>()) {
                val shadow = Shadow.extract<ShadowImageAnalysis>(analysis)
                val analyzer = shadow.analyzer ?: continue
                if (!busy.add(analysis)) continue
                val frame = Frame(picture) { main.postDelayed({ busy.remove(analysis); deliver() }, FRAME_MILLIS) }
                try {
                    shadow.executor!!.execute { analyzer.analyze(frame) }
                } catch (e: RejectedExecutionException) {
                    busy.remove(analysis)
                }
            }
        }
    }

    /** A new process (ShadowLinkApp): nothing bound, nothing in front of the camera. */
    internal fun reset() {
        picture = null
        hasFlashUnit = true
        bindings.clear()
        busy.clear()
        device = Device()
    }

    /** The camera as CameraX hands it out: torch and flash unit as they are; zoom stays at 1. */
    internal class Device : Camera, CameraInfo, CameraControl {
        val torch = MutableLiveData(TorchState.OFF)
        override fun getCameraControl(): CameraControl = this
        override fun getCameraInfo(): CameraInfo = this
        override fun hasFlashUnit() = StandInCamera.hasFlashUnit
        override fun getTorchState(): LiveData<Int> = torch
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> {
            if (!hasFlashUnit) return Futures.immediateFailedFuture(IllegalStateException("No flash unit"))
            this.torch.value = if (torch) TorchState.ON else TorchState.OFF
            return Futures.immediateFuture(null)
        }
        override fun getZoomState(): LiveData<ZoomState> = MutableLiveData()
        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun getExtendedConfig(): CameraConfig = unsupported()
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun getExposureState(): ExposureState = unsupported()
        override fun getCameraState(): LiveData<CameraState> = unsupported()
        override fun getImplementationType() = "stand-in"
        override fun getCameraSelector(): CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> = unsupported()
        override fun cancelFocusAndMetering(): ListenableFuture<Void> = unsupported()
        override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> = unsupported()
        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = unsupported()
    }

    /** One YUV_420_888 frame of a picture (cropped to even sides), full-range BT.601 with 2×2 chroma. */
    internal class Frame(picture: Bitmap, private val onClose: () -> Unit) : ImageProxy {
        private val width = picture.width and 1.inv()
        private val height = picture.height and 1.inv()
        private val timestamp = SystemClock.elapsedRealtimeNanos()
        private val planes: Array<Plane>
        private var crop = Rect(0, 0, width, height)
        private var closed = false

        init {
            val pixels = IntArray(width * height).also { picture.getPixels(it, 0, width, 0, 0, width, height) }
            val y = ByteArray(width * height)
            val u = ByteArray(width * height / 4)
            val v = ByteArray(width * height / 4)
            for (row in 0 until height) for (col in 0 until width) {
                val c = pixels[row * width + col]
                val r = (c shr 16) and 0xff
                val g = (c shr 8) and 0xff
                val b = c and 0xff
                y[row * width + col] = (0.299 * r + 0.587 * g + 0.114 * b).toInt().coerceIn(0, 255).toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    val i = row / 2 * (width / 2) + col / 2
                    u[i] = (128 - 0.168736 * r - 0.331264 * g + 0.5 * b).toInt().coerceIn(0, 255).toByte()
                    v[i] = (128 + 0.5 * r - 0.418688 * g - 0.081312 * b).toInt().coerceIn(0, 255).toByte()
                }
            }
            planes = arrayOf(Plane(y, width), Plane(u, width / 2), Plane(v, width / 2))
        }

        class Plane(private val bytes: ByteArray, private val rowStride: Int) : ImageProxy.PlaneProxy, Image.Plane() {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer()
        }

        private val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth(): Int = this@Frame.width
            override fun getHeight(): Int = this@Frame.height
            override fun getTimestamp(): Long = this@Frame.timestamp
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Image.Plane> = arrayOf(*this@Frame.planes)
            override fun close() = this@Frame.close()
        }

        override fun close() {
            if (!closed) {
                closed = true
                onClose()
            }
        }
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, width, height) }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(*planes)
        override fun getImage(): Image = image
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp(): Long = this@Frame.timestamp
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) = Unit
        }
    }
}

private fun unsupported(): Nothing = throw UnsupportedOperationException("not in the camera stand-in")

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion")
class ShadowProcessCameraProviderCompanion {
    /** The provider is ready at once: the stand-in camera needs no start-up. */
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        Futures.immediateFuture(ReflectionHelpers.getStaticField(ProcessCameraProvider::class.java, "sAppInstance"))
}

@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera =
        StandInCamera.bind(owner, useCases.toList())

    @Implementation
    fun unbind(vararg useCases: UseCase) = StandInCamera.unbind(useCases.toList())

    @Implementation
    fun unbindAll() = StandInCamera.unbind(null)
}

/** Keeps the analyzer for the camera's frames. */
@Implements(ImageAnalysis::class)
class ShadowImageAnalysis {
    internal var executor: Executor? = null
    internal var analyzer: ImageAnalysis.Analyzer? = null

    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
        StandInCamera.deliver()
    }

    @Implementation
    fun clearAnalyzer() {
        analyzer = null
    }
}

/** A photo is the picture in front of the camera, written as a JPEG to the options' file. */
@Implements(ImageCapture::class)
class ShadowImageCapture {
    @RealObject
    private lateinit var capture: ImageCapture

    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        val picture = StandInCamera.picture
        val file = options.file ?: unsupported()
        val bound = StandInCamera.isBound(capture)
        executor.execute {
            when {
                !bound -> callback.onError(ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
                picture == null -> callback.onError(ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "Nothing is in front of the camera", null))
                else -> {
                    file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                    callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
                }
            }
        }
    }
}

@Implements(BarcodeScanning::class)
class ShadowBarcodeScanning {
    companion object {
        /** The stand-in scanner reads QR codes, whatever formats the options name. */
        @JvmStatic
        @Implementation
        fun getClient(options: BarcodeScannerOptions): BarcodeScanner = StandInBarcodeScanner()
    }
}

/** Finds the QR code in a camera frame's luminance (its Y plane) with zxing; no code, no barcode. */
class StandInBarcodeScanner : BarcodeScanner {
    override fun process(image: InputImage): Task<List<Barcode>> {
        val media = image.mediaImage ?: unsupported()
        val plane = media.planes[0]
        val luminance = ByteArray(plane.buffer.remaining()).also { plane.buffer.duplicate().get(it) }
        val source = PlanarYUVLuminanceSource(luminance, plane.rowStride, media.height, 0, 0, media.width, media.height, false)
        // On a flat, noiseless picture zxing's detector may take a finder-like block of the code's
        // data for a corner (about 3 codes in 10 of a run's links), where ML Kit reads the code:
        // the frame is then read as the code's whole picture.
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        val result = listOf(emptyMap(), mapOf(DecodeHintType.PURE_BARCODE to true)).firstNotNullOfOrNull { hints ->
            try { QRCodeReader().decode(bitmap, hints) } catch (e: ReaderException) { null }
        } ?: return Tasks.forResult(emptyList())
        return Tasks.forResult(listOf(Barcode(object : BarcodeSource {
            override fun getFormat() = Barcode.FORMAT_QR_CODE
            override fun getValueType() = Barcode.TYPE_UNKNOWN
            override fun getBoundingBox(): Rect? = null
            override fun getCalendarEvent(): Barcode.CalendarEvent? = null
            override fun getContactInfo(): Barcode.ContactInfo? = null
            override fun getDriverLicense(): Barcode.DriverLicense? = null
            override fun getEmail(): Barcode.Email? = null
            override fun getGeoPoint(): Barcode.GeoPoint? = null
            override fun getPhone(): Barcode.Phone? = null
            override fun getSms(): Barcode.Sms? = null
            override fun getUrl(): Barcode.UrlBookmark? = null
            override fun getWifi(): Barcode.WiFi? = null
            override fun getDisplayValue(): String = result.text
            override fun getRawValue(): String = result.text
            override fun getRawBytes(): ByteArray? = result.rawBytes
            override fun getCornerPoints(): Array<android.graphics.Point>? = null
        })))
    }

    override fun getDetectorType() = Detector.TYPE_BARCODE_SCANNING
    override fun close() = Unit
    override fun process(image: MlImage): Task<List<Barcode>> = unsupported()
    override fun process(bitmap: Bitmap, rotation: Int): Task<List<Barcode>> = unsupported()
    override fun process(image: Image, rotation: Int): Task<List<Barcode>> = unsupported()
    override fun process(image: Image, rotation: Int, matrix: Matrix): Task<List<Barcode>> = unsupported()
    override fun process(buffer: ByteBuffer, width: Int, height: Int, rotation: Int, format: Int): Task<List<Barcode>> = unsupported()
    override fun getOptionalFeatures(): Array<Feature> = unsupported()
}
