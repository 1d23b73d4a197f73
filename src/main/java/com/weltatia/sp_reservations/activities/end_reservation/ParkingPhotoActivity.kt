/*
 * Captures one photo with the back camera and hands its file path back to the caller. onCreate
 * registers the permission and settings launchers and then calls checkPermissions. Once the
 * permission is granted, startCamera asynchronously binds a preview and an ImageCapture to this
 * activity's lifecycle. A tap on the camera icon runs takePhoto, which saves a timestamped JPEG
 * and finishes with the path under PHOTO_DATA. Every give-up path ends through
 * finishWithReservationId, which also returns RESULT_OK but without the path, and back presses are
 * swallowed.
 */
package com.weltatia.sp_reservations.activities.end_reservation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCapture.OnImageSavedCallback
import androidx.camera.core.ImageCapture.OutputFileOptions
import androidx.camera.core.ImageCapture.OutputFileResults
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ActivityCaptureCameraBinding
import com.weltatia.sp_reservations.extensions.getSettingsIntent
import com.weltatia.sp_reservations.extensions.isMissingCameraPermission
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.extensions.shouldShowUIForCameraPermissionRequest
import com.weltatia.sp_reservations.extensions.vibrate
import com.weltatia.superreservations.log.logDebug
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ParkingPhotoActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCaptureCameraBinding
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var settingsResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Stays null until startCamera's provider listener runs, so an earlier tap makes takePhoto
     * return without doing anything.
     */
    private var imageCapture: ImageCapture? = null

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var cameraPreview: Preview? = null

    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService

    companion object {
        const val PHOTO_DATA = "com.weltatia.sp_reservations.PHOTO_DATA"

        /**
         * File names come out like 14-05-09-123.jpg after the date part, so two shots get
         * different names unless they fall in the same millisecond.
         */
        const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"

        /**
         * The bundle's extras ride on the launching intent, which this activity returns as its
         * result, so the caller gets them back.
         */
        fun getIntent(context: Context, bundle: Bundle): Intent {
            return Intent(context, ParkingPhotoActivity::class.java).apply {
                putExtras(bundle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCaptureCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The registered callback ignores back presses, so the screen closes only through a photo,
        // a dialog button or the error dialog.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        binding.toolbarView.tvScreenTitle.setText(R.string.parking_photo_title)

        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            permissionResultCallback,
        )

        settingsResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            settingsResultCallback
        )

        binding.cameraIcon.setOnClickListener { takePhoto() }

        // This must run before any tap can reach takePhoto, which reads the lateinit directory.
        outputDirectory = getOutputDirectory()
        // CameraX delivers the save callbacks on this single thread, so onImageSaved and onError
        // run off the main thread.
        cameraExecutor = Executors.newSingleThreadExecutor()

        checkPermissions()
    }

    private val onBackPressedCallback = PhotoBackPressedCallback()

    private val permissionResultCallback = object : ActivityResultCallback<Map<String,
            Boolean>> {
        override fun onActivityResult(permissions: Map<String, Boolean>) {
            // A key missing from the map reads as null, which is not true, so it counts as denied.
            if (permissions[Manifest.permission.CAMERA] == true) {
                startCamera()
            } else if (!this@ParkingPhotoActivity.shouldShowUIForCameraPermissionRequest()) {
                showCameraAccessDialog()
            } else {
                cameraAccessRequiredDialog()
            }
        }
    }

    private val settingsResultCallback = object : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            // The result code is ignored, and the permission is simply checked again after
            // returning from settings.
            checkPermissions()
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume camera is still null because binding is asynchronous, so this call
        // does nothing then.
        setupZoomLevel()
    }

    private fun takePhoto() {
        val imageCapture = imageCapture ?: return
        val photoFile = File(
            outputDirectory,
            "${SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis())}.jpg"
        )
        val outputOptions = OutputFileOptions.Builder(photoFile).build()
        // Only the preview is unbound, which freezes the viewfinder while imageCapture stays bound
        // to finish the shot.
        cameraPreview?.let { cameraProvider?.unbind(it) }
        vibrate()
        imageCapture.takePicture(outputOptions, cameraExecutor, object : OnImageSavedCallback {
            override fun onError(e: ImageCaptureException) {
                // A failed capture still returns RESULT_OK, only without PHOTO_DATA, so the caller
                // must check for that extra.
                finishWithReservationId()
            }

            override fun onImageSaved(results: OutputFileResults) {
                // Reusing the launching intent returns the caller's original extras together with
                // the new path.
                intent?.putExtra(PHOTO_DATA, Uri.fromFile(photoFile).path)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and any error dialog happen on the UI
        // thread.
        cameraProviderFuture.addListener({
            val binding = binding
            this.cameraProvider = cameraProviderFuture.get()
            this.cameraPreview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.viewFinder.surfaceProvider)
            }
            imageCapture = ImageCapture.Builder().build()
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                if (cameraPreview != null && cameraProvider != null) {
                    // Clearing earlier bindings lets repeated calls, such as after a return from
                    // settings, bind again.
                    cameraProvider?.unbindAll()
                    camera = cameraProvider?.bindToLifecycle(
                        this, cameraSelector, cameraPreview, imageCapture
                    )
                    setupZoomLevel()
                } else {
                    showCameraError()
                }
            } catch (e: Exception) {
                // Any binding failure, such as having no back camera, ends in a dialog whose only
                // button closes the screen.
                showCameraError()
                camera = null
                logDebug(message = e.message)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * When the zoom state has no value yet, the ratio falls back to 1.
     */
    private fun setupZoomLevel() {
        // Reset zoom to the camera's minimum ratio
        camera?.let { camera ->
            camera.cameraControl.setZoomRatio(
                camera.cameraInfo.zoomState.value?.minZoomRatio ?: 1F,
            )
        }
    }

    /**
     * Prefers an app-named folder on the first external media directory and falls back to filesDir
     * when there is none. The mkdirs result is ignored, and the exists check decides instead.
     */
    private fun getOutputDirectory(): File {
        val mediaDir = externalMediaDirs.firstOrNull()?.let {
            File(
                it,
                resources.getString(R.string.app_name)
            ).apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    /**
     * A granted permission starts the camera directly. Without it, the settings dialog is shown
     * when no rationale UI applies, and otherwise the system request is launched.
     */
    private fun checkPermissions() {
        val missingCameraPermission = isMissingCameraPermission()
        if (!missingCameraPermission) {
            startCamera()
        } else {
            if (!shouldShowUIForCameraPermissionRequest()) {
                showCameraAccessDialog()
            } else {
                requestPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
            }
        }
    }

    /**
     * The dialog is not cancelable. Its settings button returns through settingsResultCallback,
     * which checks again, and its cancel button closes the screen.
     */
    private fun showCameraAccessDialog() {
        showAlert(
            R.string.decribe_camera_permission_title,
            R.string.decribe_camera_permission_message,
            R.string.go_to_settings,
            R.string.cancel_label,
            { dialogInterface, _ ->
                settingsResultLauncher.launch(
                    getSettingsIntent()
                )
                dialogInterface.dismiss()
            },
            { dialogInterface, _ ->
                dialogInterface.dismiss()
                finishWithReservationId()
            },
            false,
        )
    }

    /**
     * Retry launches the system request again, and deny closes the screen without a photo.
     */
    private fun cameraAccessRequiredDialog() {
        showAlert(
            R.string.camera_access_required_title,
            R.string.camera_access_required_message,
            R.string.re_try,
            R.string.deny,
            { dialogInterface, _ ->
                requestPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                dialogInterface.dismiss()
            },
            { dialogInterface, _ ->
                dialogInterface.dismiss()
                finishWithReservationId()
            },
            false,
        )
    }

    private fun showCameraError() {
        showAlert(
            R.string.camera_error_title,
            R.string.camera_error_message,
            R.string.btn_continue,
            dialogListener = { _, _ ->
                finishWithReservationId()
            },
            isCancelable = false,
        )
    }

    /**
     * Returns the unchanged launching intent with RESULT_OK, which is how every path without a
     * photo ends.
     */
    private fun finishWithReservationId() {
        setResult(RESULT_OK, intent)
        finish()
    }
}
