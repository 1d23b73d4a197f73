/*
 * Lets a rider start a trip from a scooter code, either scanned as a QR code through CameraX and
 * ML Kit or typed into a text field. Camera frames go to imageAnalyzer, which hands at most one
 * frame at a time to the barcode scanner and then to BarcodeResultHandler, with scannerLock shared
 * across these steps as the gate. A validated code goes through startTripCreationProcess, which
 * fetches location, queues a background location update and asks the view model to create the
 * trip. The public on… methods react to what follows by showing dialogs, launching the quiz,
 * login, sobriety-test or ride-safety screens, or finishing with a result code. The progress
 * state, the dialog field and isBackPressAllowed are shared across these steps, so the progress
 * overlay and its blocked controls must be cleared on every exit path.
 */
package com.weltatia.sp_reservations.activities.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.ConsentActivityImpl
import com.weltatia.sp_reservations.activities.consent.ConsentViewModel
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.ride_safely.RideSafelyActivity
import com.weltatia.sp_reservations.databinding.ActivityScanBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.hideKeyboard
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isPhoneLocationTurnedOn
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.requestLocation
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.extensions.showToastLong
import com.weltatia.sp_reservations.extensions.showToastShort
import com.weltatia.sp_reservations.extensions.getAgreementMessage
import com.weltatia.sp_reservations.fragments.request_location.RequestLocationAccessFragment
import com.weltatia.sp_reservations.fragments.sobriety_test.SobrietyTestFragment
import com.weltatia.sp_reservations.models.ScanSnapshot
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.use_cases.create_trip_validation.ReservationError
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.sp_reservations.workers.UpdateScooterLocationWorker
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.wrapper.ReservationWrapper
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Consent handling is delegated to the injected ConsentActivityImpl, which gets a weak reference
 * back to this activity in onCreate.
 */
class ScanActivity : BaseActivity<ScanViewModel>(), IConsentActivity {
    public override val mViewModel: ScanViewModel by viewModel()
    override val consentViewModel: ConsentViewModel by viewModel()
    val sharedScanViewModel: SharedScanViewModel by viewModel()
    private val consentActivity: ConsentActivityImpl by inject()
    private val remoteConfig: IRemoteConfig by inject()

    /**
     * The mode is derived only from the scanner view's visibility, so any code that shows or hides
     * scannerView also changes the mode that analytics and location updates report.
     */
    private val isScanMode get() = binding.scannerView.isVisible

    /**
     * Evaluated on every read, so the value sent with a location update reflects the mode at that
     * moment. Locale.ROOT keeps the lowercase text the same under any device locale.
     */
    private val scanType
        get() = (if (isScanMode) "SCANNED" else "MANUALLY_ENTERED").lowercase(
            Locale.ROOT
        )
    /**
     * Read fresh from the field on each access.
     */
    private val scooterCode get() = binding.editCode.text.toString()
    /**
     * Re-parsed from the launching intent on each access.
     */
    private val reservationType: ReservationType get() = ReservationType.getAsExtra(intent)

    /**
     * Null when the activity was started without a reservation id.
     */
    val reservationId get() = intent?.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")
    /**
     * Filled by the location callback in startTripCreationProcess and cleared before a manual
     * entry. onReservationCreated sends a location update only when both coordinates are non-null.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null

    lateinit var binding: ActivityScanBinding

    // For image capture feature.
    private lateinit var imageCapture: ImageCapture

    /**
     * Null until CameraX binds the use cases, or if binding throws. All torch calls go through
     * safe calls, so they do nothing while this is null.
     */
    private var camera: Camera? = null
    /**
     * Holds the torch state saved in onPause, so onResume can switch the torch back on.
     */
    private var torchState = 0

    /**
     * Runs frame analysis off the main thread, one frame at a time. It is shut down in onDestroy.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Suppress("LateinitUsage")
    private lateinit var barcodeScanner: BarcodeScanner
    /**
     * True means the next camera frame may be decoded. The analyzer sets it to false when it
     * starts on a frame. It becomes true again on a scanner failure, on an offline validation, or
     * when a failure dialog is dismissed. Until then no further frames are decoded.
     */
    var scannerLock = true

    private val brazeHelper: IBrazeHelper by inject()

    /**
     * The last alert shown. scanRunnable checks it so the trouble-scanning prompt is not stacked
     * on top of another dialog.
     */
    private var dialog: AlertDialog? = null

    /**
     * Cleared by showProgress and restored by hideProgress. While it is false, back presses are
     * dropped.
     */
    private var isBackPressAllowed = true

    /**
     * When the activity was opened from the report-issue flow, the getter adds a "Report issue: "
     * prefix. The mode switches overwrite the stored part.
     */
    override var screenTag: String = "Scan QR-code"
        get() = (if (intent.getBooleanExtra(ROUTING_FROM_REPORT_ISSUE, false)) "Report issue: " else "") +
                field

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The reference is weak, so the injected helper does not keep a finished activity in
        // memory.
        consentActivity.iConsentActivity = WeakReference(this)
        binding = ActivityScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setup must run after the binding is inflated, because every step in it touches the
        // views.
        setup()

        mViewModel.wifiApiError.observe(this, wifiErrorObserver)

        // The launch extras go to the view model, which decides whether to only prefill a code or
        // to proceed with one.
        intent?.extras?.let {
            mViewModel.checkExtras(
                isPrefillOnly = it.getBoolean(EXTRAS_PREFILL_SHORT_CODE, false),
                scooterCode = it.getString("com.weltatia.sp_reservations.SCOOTER_CODE"),
                shortCode = it.getString("com.weltatia.sp_reservations.SHORT_CODE"),
                guestPhoneNumber = it.getString("com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER")
            )
        }
    }

    /**
     * Any wifi API error only clears the progress overlay. The value itself is ignored.
     */
    private val wifiErrorObserver = Observer<Int> {
        hideProgress()
    }

    fun setup() {
        // Must be assigned before the camera starts, because the analyzer reads this lateinit
        // field on the first frame.
        barcodeScanner = mViewModel.setupCodeScanner()
        setupViews()
        setupCamera()
        setupChangeModeButton()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request from setupCamera is handled here. grantResults can be empty if
        // the request was interrupted, which counts as a rejection.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
                logAnalyticsEventUseCase("camera_permission_confirmed")
            } else {
                showToastShort(getString(R.string.scan_activity_need_camera_permission))
                logAnalyticsEventUseCase("camera_permission_rejected")
            }
        }
    }

    override fun onConnectionLost() {
        runOnUiThread { binding.offlineView.isVisible = true }
    }

    override fun onConnectionAvailable() {
        runOnUiThread { binding.offlineView.isVisible = false }
    }

    /**
     * The trouble-scanning prompt is posted on each resume and removed on pause, so it appears
     * only if the rider stays on the screen for the whole delay.
     */
    override fun onResume() {
        checkPermissionAndStart()
        // Switches the torch back on if it was on at pause. On the first resume the camera is
        // usually still unbound, so this has no effect.
        enableFlashLight(torchState == TorchState.ON)
        super.onResume()
    }

    override fun onPause() {
        binding.root.removeCallbacks(scanRunnable)
        // Reads the torch LiveData value and falls back to OFF when the camera is unbound or the
        // value is not yet known.
        torchState = camera?.cameraInfo?.torchState?.value ?: TorchState.OFF
        super.onPause()
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * Both flows are collected in parallel while the activity is at least CREATED, and are
     * cancelled when it drops below that state.
     */
    override suspend fun initStateFlow() {
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            launch {
                collectScanState()
            }
            launch {
                collectSharedScanState()
            }
        }
    }

    private fun checkPermissionAndStart() {
        // The prompt timer is posted before the location check, so it runs even while the location
        // access fragment is shown.
        binding.root.postDelayed(scanRunnable, Const.SCAN_PROMPT_TIMER_DELAY)

        // Both app location permission and device location must be on. Otherwise the location
        // access fragment takes over the container.
        if (isFullLocationPermissionGranted() &&
            isPhoneLocationTurnedOn()
        ) {
            // Make the fragment container invisible if we are not in the middle of sobriety test.
            if (!mViewModel.isSobrietyTestOngoing) {
                // Hiding the container during a sobriety test would hide that test's fragment.
                binding.fragmentContainer.isVisible = false
            }

            // Remove the location access fragment if it is still attached.
            val fragment =
                supportFragmentManager.findFragmentByTag("RequestLocationAccessFragment")
            // Runs after the rider has granted access while the request fragment was still
            // attached. The back stack is popped so that back does not return to it.
            if (fragment != null) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.remove(fragment).commit()
                supportFragmentManager.popBackStack()
            }
        } else if (supportFragmentManager.findFragmentById(R.id.fragment_container) !is RequestLocationAccessFragment) {
            replaceFragment(RequestLocationAccessFragment())
        }
    }

    /**
     * Wraps the extension of the same name and makes the container visible, which the prompt and
     * the location check both look at.
     */
    private fun replaceFragment(fragment: Fragment) {
        this.replaceFragment(R.id.fragment_container, fragment)
        binding.fragmentContainer.isVisible = true
    }

    private fun setupViews() {
        binding.toolbar.apply {
            titleView.text = getString(R.string.scan_activity_title)

            closeView.setOnClickListener {
                hideKeyboard()
                finish()
                logAnalyticsEventUseCase("scan_qr_screen_close")
            }
        }

        binding.editCode.apply {
            // Makes the keyboard show a Done action, which codeEditTextListener treats as submit.
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener(codeEditTextListener)
            addTextChangedListener(codeTextWatcher)
        }
    }

    private fun setupTorchButton() {
        binding.btnFlashlight.apply {
            // Uses invisible rather than gone, so the button keeps its layout space when there is
            // no flash unit or no bound camera.
            isInvisible = !(camera?.cameraInfo?.hasFlashUnit() ?: false)
            setOnClickListener {
                logAnalyticsEventUseCase("click_flash_flight")
                // Toggles based on the live torch state, not on the saved torchState field.
                enableFlashLight(!(camera?.cameraInfo?.torchState?.value == TorchState.ON))
            }
        }

        // Each time the camera is bound, the starting torch state comes from remote config.
        enableFlashLight(remoteConfig.getAutoFlash())
    }

    private fun enableFlashLight(enabled: Boolean) {
        camera?.cameraControl?.enableTorch(enabled)
    }

    private fun setupChangeModeButton() {
        binding.btnChangeMode.setOnClickListener {
            if (isScanMode) {
                setViewsForCodeMode()
            } else {
                setViewsForCameraMode()
            }
            // Logs a screen view with the screenTag that the mode switch just updated.
            logAnalyticsEventUseCase.invoke(screenTag, intent)
        }
    }

    private fun setupCamera() {
        logAnalyticsEventUseCase("camera_permission_check")
        // When the permission is missing, the camera starts later from onRequestPermissionsResult
        // if the rider grants it.
        if (allPermissionsGranted()) {
            logAnalyticsEventUseCase("camera_permission_confirmed")
            // Start camera right away if all permissions granted.
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST_CODE
            )
        }
    }

    private fun allPermissionsGranted() =
        ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * The camera provider is fetched asynchronously. The listener runs on the main executor, so
     * touching views and binding to the lifecycle happen on the main thread.
     */
    private fun startCamera() {
        imageCapture = ImageCapture.Builder().build()

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(binding.scannerView.previewView.surfaceProvider)
            }

            // Select back camera as a default
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Unbind use cases before rebinding
                cameraProvider.unbindAll()

                // Bind use cases to camera
                val qrcodeSize = resources.getDimensionPixelSize(R.dimen.qr_code_size)

                val imageAnalysis = mViewModel.getImageAnalysis(qrcodeSize).apply {
                    // Frames are analyzed on the single-thread executor, so the analyzer never
                    // blocks the UI.
                    setAnalyzer(executor, imageAnalyzer)
                }

                // Tied to the activity lifecycle, so CameraX stops and restarts the camera with
                // it.
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    imageAnalysis,
                    preview,
                    imageCapture
                )

                setupTorchButton()
            } catch (exc: Exception) {
                val properties = Properties().apply {
                    put("local_error", exc.message)
                }
                logAnalyticsEventUseCase("start_camera_error", properties)

                logDebug(this, "Use case binding failed")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onBackPressed() {
        // While progress is shown, back presses are dropped, so the rider cannot leave during trip
        // creation.
        if (!isBackPressAllowed) return

        onBackPressedDispatcher.onBackPressed()
        hideKeyboard()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private val imageAnalyzer = ImageAnalysis.Analyzer { imageProxy ->
        val mediaImage = imageProxy.image
        if (mediaImage != null) {
            if (scannerLock) {
                // The lock is taken before the asynchronous decode starts, so frames arriving on
                // the executor in the meantime are skipped.
                scannerLock = false

                val image =
                    InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                barcodeScanner.process(image)
                    .addOnSuccessListener { barcodes ->
                        BarcodeResultHandler(this@ScanActivity, imageProxy, mediaImage)(barcodes)
                    }
                    .addOnFailureListener {
                        val properties = Properties().apply {
                            put("local_error", it.message)
                        }

                        logAnalyticsEventUseCase("barcode_scanner_error", properties)

                        imageProxy.close()
                        // The proxy is closed and the lock released together, so the next frame
                        // can retry after an error toast.
                        scannerLock = true
                        showToastLong(it.message)
                    }
            } else {
                imageProxy.close()
            }
        }
    }

    /**
     * The code field is hidden first, because showScannerLayout shows the scanner only when the
     * field is not visible.
     */
    private fun setViewsForCameraMode() {
        screenTag = "Scan QR-code"
        hideKeyboard()
        binding.editCode.isVisible = false
        showScannerLayout()
        binding.btnChangeMode.setIconResource(R.drawable.ic_code)
    }

    /**
     * showKeyboard is false for a prefilled code, so the rider sees the code without the keyboard
     * covering the screen.
     */
    private fun setViewsForCodeMode(showKeyboard: Boolean = true) {
        screenTag = "Enter short-code"
        binding.editCode.isVisible = true
        binding.scannerView.isVisible = false
        binding.btnChangeMode.setIconResource(R.drawable.camera)
        if (showKeyboard) {
            binding.editCode.requestFocus()
            openKeyboard()
        }
    }

    /**
     * Uses SHOW_FORCED so the keyboard opens even though the focus change came from code rather
     * than from a touch.
     */
    private fun openKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInputFromWindow(
            binding.editCode.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0
        )
    }

    /**
     * Runs after Const.SCAN_PROMPT_TIMER_DELAY following onResume. It always clears progress and
     * shows the scanner. It offers the switch to code entry only when no dialog is showing and
     * neither the fragment container nor the code field is visible.
     */
    private val scanRunnable = Runnable {
        hideProgress()
        showScannerLayout()
        val isVisibleDialog = dialog?.isShowing == true
        if (!isVisibleDialog && !binding.fragmentContainer.isVisible && !binding.editCode.isVisible) {
            dialog = getAlert(
                getString(R.string.scan_dialog_prompt),
                null,
                getString(R.string.scan_dialog_prompt_positive),
                getString(R.string.scan_dialog_prompt_negative),
                positiveListener = { _, _ ->
                    // Switch to enter code mode.
                    setViewsForCodeMode()
                    logAnalyticsEventUseCase("trouble_scanning_positive_btn")
                },
                negativeListener = { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    logAnalyticsEventUseCase("trouble_scanning_negative_btn")
                },
                isCancelable = false
            )?.apply {
                // getAlert may return null, in which case nothing is shown, but the prompt event
                // below is still logged.
                show()
            }

            logAnalyticsEventUseCase("trouble_scanning_switch_mode_message")
        }
    }

    private fun showScannerLayout() {
        if (!binding.editCode.isVisible) {
            binding.scannerView.isVisible = true
        }
    }

    /**
     * Adjusts the look of the field to whether it is empty and forces the code into uppercase.
     */
    private val codeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // An empty field drops the letter spacing and horizontal padding, so the field keeps
            // its empty layout. Entered text gets 0.2em spacing plus side padding.
            if (scooterCode.isEmpty()) {
                binding.editCode.letterSpacing = 0f
                val paddingTopBottom =
                    resources.getDimensionPixelSize(R.dimen.qr_code_padding_top_bottom)
                binding.editCode.setPadding(0, paddingTopBottom, 0, paddingTopBottom)
            } else {
                binding.editCode.letterSpacing = 0.2f
                val paddingTopBottom =
                    resources.getDimensionPixelSize(R.dimen.qr_code_padding_top_bottom)
                val paddingLeftRight =
                    resources.getDimensionPixelSize(R.dimen.qr_code_padding_left_right)
                binding.editCode.setPadding(
                    paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom
                )
            }
        }

        // setText fires the watcher again, but the second pass already sees uppercase text, so it
        // stops. For example, typing "a" after "AB" gives "ABa", which becomes "ABA", and the
        // cursor is placed at index 3.
        override fun afterTextChanged(s: Editable) {
            val entered = scooterCode
            val upperCase = entered.uppercase(Locale.getDefault())
            if (upperCase != entered) {
                binding.editCode.setText(upperCase)
                binding.editCode.setSelection(entered.length)
            }
        }
    }

    /**
     * The Done action is handled only while there is a connection. Otherwise the listener returns
     * false and the default editor handling runs.
     */
    private val codeEditTextListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE && mViewModel.hasConnection) {
            // Accepts 1 to 6 characters. For example, "ABC1234" (7 characters) or an empty field
            // shows the max-length toast, and no trip is attempted.
            if (binding.editCode.text?.isEmpty() == true ||
                binding.editCode.text?.length!! > 6
            ) {
                showToastShort(
                    getString(
                        R.string.scan_activity_code_max_length,
                        "6"
                    )
                )

            } else {
                hideKeyboard()
                // Old coordinates are cleared, so a location that never arrives is not replaced by
                // one from an earlier attempt.
                latitude = null
                longitude = null
                startTripCreationProcess(
                    scooterCode, isScanned = false, reservationId, reservationType
                )
                // Progress is shown after the trip request is started. No frame image is passed,
                // because nothing was scanned.
                showProgress()
            }
            return@OnEditorActionListener true
        }

        false
    }

    /**
     * Reuses the failure dialog with a null server message, so the fixed invalid-code text is
     * shown.
     */
    private fun showInvalidShortCodeDialog() {
        handleCreateReservationFailed(null, ReservationError.SHORTCODE)
    }

    fun resetScan() {
        hideProgress()
        binding.fragmentContainer.isVisible = false
    }

    /**
     * Marks the test in the shared view model and shows the test fragment, which also makes the
     * container visible.
     */
    fun onRequiredSobrietyTest(scanSnapshot: ScanSnapshot) {
        sharedScanViewModel.onRequiredSobrietyTest()
        replaceFragment(SobrietyTestFragment.newInstance(scanSnapshot))
    }

    /**
     * Shows a non-cancelable agreement dialog. Agreeing accepts the packet and, if a short code
     * was given, retries trip creation. Learn more opens the terms URL and dismisses the dialog
     * without accepting.
     */
    fun showUpdatedTermsAndConditionsOrPrivacyPolicy(
        packetType: Int,
        shortCode: String?
    ) {
        hideProgress()
        showScannerLayout()

        logAnalyticsEventUseCase("event_privacy_policy_popup")
        dialog = getAlert(
            null,
            getAgreementMessage(packetType),
            getString(R.string.i_agree),
            getString(R.string.learn_more),
            positiveListener = { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                // The packet is accepted only when the rider agrees.
                acceptPacket()
                logAnalyticsEventUseCase("event_privacy_policy_got_it")
                shortCode?.let {
                    startTripCreationProcess(it, isScanned = false, reservationId, reservationType)
                }
            },
            negativeListener = { dialogInterface: DialogInterface, _: Int ->
                openExternalUrl(
                    getString(R.string.terms_and_conditions_and_privacy_policy_url),
                    getString(R.string.learn_more)
                )
                dialogInterface.dismiss()
                logAnalyticsEventUseCase("event_privacy_policy_learn_more")
            },
            isCancelable = false
        )?.apply {
            show()
        }
    }

    /**
     * The packet id comes from the scan view model, not from the dialog that triggered the
     * acceptance.
     */
    override fun acceptPacket() = consentViewModel.acceptPacket(packetId = mViewModel.requiredPacket)

    override fun handleExplicitConsent() = consentActivity.handleExplicitConsent()

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun onRequiredQuiz(message: String?, url: String, scanSnapshot: ScanSnapshot) {
        hideProgress()
        showScannerLayout()
        dialog = getAlert(
            getString(R.string.alert_quiz_title),
            message,
            getString(R.string.alert_quiz_action),
            getString(R.string.cancel_label),
            positiveListener = { _, _ ->

                logAnalyticsEventUseCase("survey_alert_dialog_before_reservation_take_quiz")
                val quizIntent = Intent()
                if (isScanMode.not()) {
                    // Only in code mode is the typed code meaningful. In scan mode the field may
                    // hold stale or no text.
                    quizIntent.putExtra("com.weltatia.sp_reservations.SCOOTER_CODE", scooterCode)
                }
                quizIntent.putExtra("com.weltatia.sp_reservations.SHORT_CODE", scanSnapshot.shortCode)
                    .putExtra("com.weltatia.sp_reservations.RESERVATION_ID", scanSnapshot.reservationId)
                    .putExtra("com.weltatia.sp_reservations.EXTRA_RESERVATION_URL", scanSnapshot.reservationUrl)

                scanSnapshot.reservationType.putAsExtra(quizIntent)

                quizIntent.putExtra(
                    "com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER",
                    scanSnapshot.guestPhoneNumber
                )

                setResult(101, quizIntent)

                openExternalUrl(url, "Safety Quiz")
                finish()
            },
            negativeListener = { _, _ ->
                logAnalyticsEventUseCase("survey_alert_dialog_before_reservation_cancel")
                onReservationFailedDialogDismissed()
            },
            isCancelable = false,
        )?.apply {
            show()
        }

        logAnalyticsEventUseCase("survey_alert_dialog_before_reservation_shown")
    }

    @Suppress("UNUSED_PARAMETER")
    private val loginFlowLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.resultCode == Activity.RESULT_OK) {
                it.data?.let { data ->
                    data.getStringExtra("com.weltatia.sp_reservations.SHORT_CODE")?.let { shortCode ->
                        startTripCreationProcess(
                            shortCode,
                            isScanned = false,
                            data.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID"),
                            ReservationType.getAsExtra(data)
                        )
                    }
                }
            }
        }

    /**
     * Packs the agreement packet, rider id and snapshot into a bundle, launches the login flow
     * through loginFlowLauncher, and then tells the view model that a document is required. The
     * screenTag parameter shadows the property.
     */
    fun onRequiredAgreementDocument(
        packetResponse: PacketResponse,
        screenTag: String,
        scanSnapshot: ScanSnapshot
    ) {
        hideProgress()
        showScannerLayout()
        Bundle().apply {
            putParcelable("com.weltatia.sp_reservations.PACKET", packetResponse)
            putString("com.weltatia.sp_reservations.RIDER_ID", mViewModel.getRiderId())
            // The flag in the bundle lets the rider back out of the agreement screen.
            putBoolean("is_back_allowed", true)
            putString("com.weltatia.sp_reservations.SHORT_CODE", scanSnapshot.shortCode)
            putString("com.weltatia.sp_reservations.RESERVATION_ID", scanSnapshot.reservationId)
            putString("com.weltatia.sp_reservations.EXTRA_RESERVATION_URL", scanSnapshot.reservationUrl)
            scanSnapshot.reservationType.putAsExtra(this)
        }.let {
            loginFlowLauncher.launch(LoginActivity.getIntent(this, screenTag, it))
        }

        mViewModel.onAgreementDocumentRequired()
    }

    fun onAgeVerification() {
        // Finishes with result code 100 and no data, leaving the follow-up to the caller.
        setResult(100)
        finish()
    }

    fun onReservationFailed(errorMessage: String?, reservationError: ReservationError) {
        // Clears progress and shows the scanner before the error dialog, so dismissing the dialog
        // leaves a usable screen.
        hideProgress()
        showScannerLayout()
        handleCreateReservationFailed(errorMessage, reservationError)
    }

    @Suppress("LongMethod")
    fun onReservationCreated(
        reservationWrapper: ReservationWrapper<*>, reservationType: ReservationType
    ) {
        // First queues a location update keyed by scooter id with whatever coordinates have
        // arrived. Then, if the reservation carries a start confirmation key, shows it in a
        // non-cancelable dialog before starting the ride. Otherwise it starts the ride directly.
        brazeHelper.logEvent("start_reservation_success")
        // Passes a null scooter code here, because the reservation now provides the scooter id.
        // The earlier update in startTripCreationProcess used the code instead.
        updateScooterLocation(
            scooterId = reservationWrapper.getScooterId(),
            scooterCode = null,
            lat = latitude,
            lon = longitude,
            scanType = scanType
        )

        reservationWrapper.getStartConfirmationKey()?.let {
            hideProgress()
            val properties = Properties().apply {
                putValue("reservation_id", reservationWrapper.getId())
            }
            logAnalyticsEventUseCase.invoke("start_confirmation_key_shown", properties)
            showAlert(
                it.title.orEmpty(),
                it.message,
                getString(R.string.got_it),
                null,
                dialogListener = { dialogInterface: DialogInterface, _: Int ->
                    dialogInterface.dismiss()
                    logAnalyticsEventUseCase("start_confirmation_key_dismissed", properties)
                    startRide(reservationWrapper, reservationType)
                },
                isCancelable = false
            )
        } ?: run {
            startRide(reservationWrapper, reservationType)
        }
    }

    private fun startRide(
        reservationWrapper: ReservationWrapper<*>,
        reservationType: ReservationType
    ) {
        // A single reservation continues to the ride-safety screen. Any other type returns result
        // code 300 with the reservation when it is a GroupReservation, or null otherwise, and
        // finishes.
        if (reservationType == ReservationType.SINGLE_RESERVATION) {
            // Show safety info activity
            startRideSafetyScreen(reservationWrapper)
        } else {
            setResult(300, Intent().apply {
                putExtra(
                    "com.weltatia.sp_reservations.RESERVATION",
                    (reservationWrapper.reservation as? GroupReservation)
                )
            })
            finish()
        }
    }

    @Suppress("LongMethod")
    private fun startRideSafetyScreen(reservationWrapper: ReservationWrapper<*>) {
        // Requires a non-null reservation id. The free-ride limit is null when the extra is
        // absent, so a missing limit differs from 0. The fee is formatted by the view model from
        // the reservation's currency and time-unit fee.
        rideSafetyLauncher.launch(
            RideSafelyActivity.getIntent(
                context = this,
                reservationId = reservationWrapper.getId()!!,
                isLockToEnabled = reservationWrapper.isLockToEnabled(),
                dayPassTitle = intent.getStringExtra("com.weltatia.sp_reservations.DAY_PASS_TITLE") ?: "",
                freeRideTimeLimit = intent.takeIf { it.hasExtra("com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT") }
                    ?.getIntExtra("com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT", 0),
                timeUnitFee = getString(
                    R.string.total_usd, mViewModel.getTimeUnitFee(
                        reservationWrapper.getCurrency(), reservationWrapper.getTimeUnitFee()
                    )
                ),
                seatInstalled = reservationWrapper.getSeatInstalled(),
            )
        )

        // Progress is cleared 500 ms after the launch, so the overlay stays up while the next
        // screen opens.
        lifecycleScope.launch {
            delay(500L)
            hideProgress()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private val rideSafetyLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Whatever the ride-safety screen returns is forwarded unchanged to this activity's
            // caller.
            setResult(it.resultCode, it.data)
            finish()
        }

    private fun logCodeInputEvent(scooterCode: String, location: Location, isScanned: Boolean) {
        // The scooter id is left-padded with zeros to Const.SCOOTER_ID_PAD_START characters. If
        // that length were 6, "123" would be logged as "000123".
        val name = if (isScanned) "scanned QR-code" else "entered_qr_manually"
        logAnalyticsEventUseCase.invoke(
            name, "scooter_id", scooterCode.padStart(Const.SCOOTER_ID_PAD_START, '0'), location
        )
    }

    private fun updateScooterLocation(
        scooterId: String?, scooterCode: String?, lat: Double?, lon: Double?, scanType: String
    ) {
        // Does nothing unless both coordinates are known. WorkManager then runs the worker in the
        // background, independent of this activity finishing.
        if (lat != null && lon != null) {
            val data = Data.Builder().putString("com.weltatia.sp_reservations.EXTRA_SCOOTER_ID", scooterId)
                .putString("com.weltatia.sp_reservations.EXTRA_SCOOTER_CODE", scooterCode)
                .putDouble("com.weltatia.sp_reservations.EXTRA_LATITUDE", lat)
                .putDouble("com.weltatia.sp_reservations.EXTRA_LONGITUDE", lon)
                .putString("com.weltatia.sp_reservations.EXTRA_SCAN_TYPE", scanType).build()
            val request =
                OneTimeWorkRequest.Builder(UpdateScooterLocationWorker::class.java).setInputData(
                    data
                ).build()
            WorkManager.getInstance(this).enqueue(request)
        }
    }

    private fun startTripCreationProcess(
        scooterCode: String,
        isScanned: Boolean,
        reservationId: String?,
        reservationType: ReservationType
    ) {
        // Opened from the report-issue form, the code is handed back to it instead of starting a
        // trip.
        if (intent.getBooleanExtra(ROUTING_FROM_REPORT_ISSUE, false)) {
            // The report-issue caller reads the code under the plain "SHORTCODE" key. No location
            // is requested and no trip is created.
            setResult(Activity.RESULT_OK, Intent().putExtra("SHORTCODE", scooterCode))
            return finish()
        }
        // The location request is asynchronous and createTrip below does not wait for it. The
        // coordinates may arrive before or after the reservation, and onReservationCreated uses
        // them only if they have already arrived.
        requestLocation {
            it?.let { location ->
                logCodeInputEvent(scooterCode, location, isScanned)
                latitude = location.latitude
                longitude = location.longitude

                updateScooterLocation(
                    scooterId = null,
                    scooterCode = scooterCode,
                    lat = latitude,
                    lon = longitude,
                    scanType = scanType
                )
            }
        }

        mViewModel.createTrip(reservationType, scooterCode, reservationId)
    }

    private fun handleCreateReservationFailed(error: String?, reservationError: ReservationError) {
        var title = getString(R.string.generic_error_short_code_title)
        var message: String
        // A SHORTCODE error always shows the fixed invalid-code text and ignores the server
        // message. All other errors show the server message when there is one and the generic
        // message otherwise.
        when (reservationError) {
            ReservationError.SHORTCODE -> {
                title = getString(R.string.invalid_short_code_title)
                message = getString(R.string.enter_valid_scooter_id_number)
            }

            ReservationError.PAYMENT -> {
                title = getString(R.string.error_funds_failed_title)
                message = error ?: getString(R.string.generic_error_short_code_message)
            }

            ReservationError.UNKNOWN -> {
                title = getString(R.string.generic_error_short_code_title)
                message = error ?: getString(R.string.generic_error_short_code_message)
            }

            else -> {
                message = error ?: getString(R.string.generic_error_short_code_message)
            }
        }

        // Dismissing the dialog runs onReservationFailedDialogDismissed, which reopens the scanner
        // lock.
        dialog = getAlert(title, message) {
            onReservationFailedDialogDismissed()
        }
        dialog?.show()
    }

    private fun onReservationFailedDialogDismissed() {
        mViewModel.onReservationFailedDialogDismissed()
        // Frame decoding resumes only here after a failed attempt, because the analyzer left the
        // lock taken.
        scannerLock = true
    }

    fun showProgress(image: Bitmap? = null) {
        // Disables back, the torch, mode and close buttons, and swaps the header for the loader.
        // When a scanned frame is given, it is shown blurred over the preview.
        isBackPressAllowed = false
        changeControlsState(isEnabled = false)
        binding.ivHeader.isInvisible = true
        binding.pbLoader.isVisible = true
        if (image != null) {
            showBlurredFrameView(image)
        }
    }

    private fun hideProgress() {
        // Reverses every part of showProgress, including hiding the blurred frame.
        isBackPressAllowed = true
        changeControlsState(isEnabled = true)
        binding.ivHeader.isVisible = true
        binding.pbLoader.isInvisible = true
        binding.ivBluredResult.isVisible = false
    }

    private fun showBlurredFrameView(image: Bitmap) {
        binding.ivBluredResult.apply {
            alpha = 1f
            isVisible = true
            setImageBitmap(image)
        }
    }

    private fun changeControlsState(isEnabled: Boolean) {
        binding.btnFlashlight.isEnabled = isEnabled
        binding.btnChangeMode.isEnabled = isEnabled
        binding.toolbar.closeView.isEnabled = isEnabled
    }

    fun onShortCodeValidation(match: Boolean, code: String?, lastFrame: Bitmap?) {
        // When offline, the lock is released with no message, so the next frame is simply decoded
        // again.
        if (mViewModel.hasConnection.not()) {
            scannerLock = true
            return
        }

        // The code must both match and be non-null. Any other result shows the invalid-code
        // dialog, and the lock stays taken until that dialog is dismissed.
        if (match && code != null) {
            showProgress(image = lastFrame)
            startTripCreationProcess(code, isScanned = true, reservationId, reservationType)
        } else {
            showInvalidShortCodeDialog()
        }
    }

    fun onPrefilledShortCode(scooterCode: String?) {
        // The code is put into the field, where the watcher uppercases it, and the screen switches
        // to code mode without opening the keyboard.
        scooterCode?.let {
            binding.editCode.setText(it)
            setViewsForCodeMode(showKeyboard = false)
        }
    }

    companion object {
        private const val CAMERA_PERMISSION_REQUEST_CODE = 23
        private const val EXTRAS_PREFILL_SHORT_CODE = "PREFILL_SHORT_CODE"
        private const val ROUTING_FROM_REPORT_ISSUE = "ROUTING_FROM_REPORT_ISSUE"

        /**
         * Entry point for the report-issue flow. A code entered or scanned here is returned to the
         * caller instead of starting a trip.
         */
        fun getIntent(context: Context, isRoutingFromReportIssue: Boolean) =
            Intent(context, ScanActivity::class.java)
                .putExtra(ROUTING_FROM_REPORT_ISSUE, isRoutingFromReportIssue)

        fun getIntent(
            context: Context,
            reservationType: ReservationType,
            isPrefillOnly: Boolean?,
            scooterCode: String?,
            shortCode: String?,
            passTitle: String?,
            freeRideLimit: Int?,
            reservationId: String?,
            guestPhoneNumber: String?,
        ) = Intent(context, ScanActivity::class.java).apply {
            reservationType.putAsExtra(this)
            if (passTitle != null) {
                putExtra("com.weltatia.sp_reservations.DAY_PASS_TITLE", passTitle)
            }

            if (freeRideLimit != null) {
                putExtra("com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT", freeRideLimit)
            }

            if (reservationId != null) {
                putExtra("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
            }

            if (guestPhoneNumber != null) {
                putExtra("com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER", guestPhoneNumber)
            }

            // When the prefill flag is set, only the scooter code is passed, for display.
            // Otherwise both codes are passed only when a short code exists, so a scooter code
            // alone is dropped.
            if (isPrefillOnly == true) {
                putExtra(EXTRAS_PREFILL_SHORT_CODE, true)
                putExtra("com.weltatia.sp_reservations.SCOOTER_CODE", scooterCode)
            } else if (shortCode != null) {
                putExtra("com.weltatia.sp_reservations.SHORT_CODE", shortCode)
                putExtra("com.weltatia.sp_reservations.SCOOTER_CODE", scooterCode)
            }
        }
    }

}
