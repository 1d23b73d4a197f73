/*
 * Runs the full-screen face capture screen: it takes the shared CaptureController from
 * SessionManager, wraps its texture flow and camera info in a preview source, and hands that
 * source to an OpenGL renderer once camera permission is confirmed. While the activity is at least
 * created, launchCoroutines collects the controller's flows on a background dispatcher and hops to
 * the main thread to drive setState, handleEvent, the watchdog and the views. Camera states become
 * debounced prompts, accessibility announcements, hoval colours and a countdown whose end is
 * reported back to the controller. Lifecycle callbacks, the close button and back press emit
 * Cancelled, Stopped or Error events to the controller.
 */
package com.jallelor.sdk.impl.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jallelor.sdk.R
import com.jallelor.sdk.camerainfo.CameraInfo2
import com.jallelor.sdk.cameray.CameraDevice
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.capture.CaptureController
import com.jallelor.sdk.capture.CaptureEvent
import com.jallelor.sdk.config.AssuranceType
import com.jallelor.sdk.config.SessionConfig
import com.jallelor.sdk.core.exception.CameraPermissionException
import com.jallelor.sdk.databinding.ActivityFullScreenBinding
import com.jallelor.sdk.public_.Vibrator2
import com.jallelor.sdk.device.WindowHelper
import com.jallelor.sdk.graphics.jallelor.OpenGLRenderer
import com.jallelor.sdk.session2.ConnectionSettings
import com.jallelor.sdk.preferences.SessionPreferences
import com.jallelor.sdk.preview.PromptMessage
import com.jallelor.sdk.preview.TexturePreviewSource
import com.jallelor.sdk.session4.SessionManager
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.ui.views.HovalayView
import com.jallelor.sdk.ui.views.ShimmeringImageView
import com.jallelor.sdk.util.Debouncer
import com.jallelor.sdk.util.OrientationUtils.getAngleOfCameraRelativeToDisplay
import com.jallelor.sdk.util.Watchdog
import com.jallelor.sdk.util.applyCustomTypeface
import com.jallelor.sdk.util.loadAssetTypeface
import com.jallelor.sdk.util.loadResourceTypeface
import com.jallelor.sdk.util.runOnMain
import com.jallelor.sdk.util.setFullBrightness
import com.jallelor.sdk.util.setKeepScreenOn
import com.jallelor.sdk.util.simpleClassName
import com.jallelor.sdk.util.valueOrDefault
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope with its own job on the main dispatcher, so a bare launch runs on the
 * main thread unless a dispatcher is given, and every such coroutine is cancelled when onDestroy
 * cancels the job.
 */
internal class VerificationActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Re-read from SessionManager on each access, and the !! throws if no controller is set.
     * Because config and session below read it while the activity is being constructed, the
     * controller must exist before the activity is created.
     */
    private val viewModel: CaptureController
        get() = SessionManager.controller!!

    private lateinit var binding: ActivityFullScreenBinding

    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main + CoroutineName(simpleClassName())

    /**
     * The non-null assertion and cast run during construction, before the try block in onCreate,
     * so a missing or differently typed config fails here.
     */
    private val config = viewModel.config.value!! as SessionConfig
    private val session: ConnectionSettings.Options = viewModel.session
    /**
     * Guards initCamera so startRenderer runs at most once per activity instance, even if the
     * permission delegate is invoked again.
     */
    private var rendererStarted = false
    /**
     * Set just before the camera permission dialog, so the pause that the dialog causes is not
     * reported as a cancellation; onPause clears it on every pause.
     */
    private var permissionRequested = false
    private lateinit var cameraAPI: CameraDevice
    private lateinit var cameraInfo: CameraInfo2
    private lateinit var displayOrientation: Orientation
    private lateinit var relativeOrientation: Orientation

    /**
     * Starts true and becomes false only when the hoval end animation calls back; combined with
     * flashingFlow so flashing can only start while it is still true.
     */
    private val loadingFlow = MutableStateFlow(true)
    private val flashingFlow = MutableStateFlow(false)
    private val filterStyle: ConnectionSettings.FilterStyle = session.filterStyle

    private lateinit var preferences: SessionPreferences
    private lateinit var vibrator: Vibrator2

    private var watchdog: Watchdog? = null
    private var accessibilityManager: AccessibilityManager? = null
    /**
     * Stays null until onInitState picks a starting state; setState compares each new state
     * against it.
     */
    private var currentState: State? = null

    /**
     * Non-null only while a countdown runs; handleEvent uses it to start at most one countdown and
     * to cancel a running one.
     */
    private var countDownTimer: CountDownTimer? = null

    private val rendererView: OpenGLRenderer
        get() = binding.jallelorRendererView

    private val shimmerLogo: ShimmeringImageView
        get() = binding.jallelorJallelorLogoImageView

    private val debugTextView: AppCompatTextView
        get() = binding.jallelorTextViewDebug

    private val hovalView: HovalayView
        get() = binding.jallelorHovalView

    private val promptText: TextView
        get() = binding.jallelorPromptTextView

    private val titleText: AppCompatTextView
        get() = binding.jallelorTitleTextView

    private val closeButton: ImageView
        get() = binding.jallelorCloseButtonImageView

    private val debugOverlaySwitch: SwitchCompat
        get() = binding.jallelorDebugOverlaySwitch

    private val histogramPreview: ImageView
        get() = binding.jallelorImageHistogramPreView

    private val logoImage: ImageView
        get() = binding.jallelorLogoImageView

    private val frame: FrameLayout
        get() = binding.jallelorFullFrame

    private val header: LinearLayout
        get() = binding.jallelorHeader

    companion object {

        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CAMERA_PERMISSION = 2001

        /**
         * Debouncer delays: the default spaces prompts out, and the immediate one is used while
         * the countdown runs.
         */
        private const val DELAY_DEFAULT_MSG = 350L
        private const val DELAY_IMMEDIATE_MSG = 0L

        // Perform a countdown -- allows GetReady to be shown immediately.
        private const val COUNTDOWN_MS = 2000L
        private const val COUNTDOWN_INTERVAL_MS = 1000L

        /**
         * Both intervals are passed straight to hovalView.animateEnd in animateHovalEnd.
         */
        private const val VERY_SHORT_INTERVAL_MS = 600
        private const val SHORT_INTERVAL_MS = 400

        /**
         * Passed to each Watchdog created in startWatchdog.
         */
        private const val WATCHDOG_MS = 1000L

        /**
         * Share of the screen width used both for the prompt's maximum width and for the prompt
         * height in computeTopMargin.
         */
        private const val MAX_WIDTH_PERCENT: Double = 90.0

        private const val PROMPT_ASPECT_RATIO = 4f / 3f

    }

    /**
     * GPA_ values belong to the genuine presence assurance flow and LIVENESS_ values to the
     * liveness flow; states arrive from onInitState, the controller's scanState flow, handleEvent,
     * startFlashing and the watchdog.
     */
    enum class State {
        GPA_INIT_NO_SUPPLEMENTARY,
        GPA_INIT_SUPPLEMENTARY,
        GPA_SUPPLEMENTARY_FRAME,
        GPA_FACE,
        GPA_NO_FACE,
        GPA_FLASHING_STARTING,
        LIVENESS_SUPPLEMENTARY_FRAME,
        LIVENESS_SCAN,
        LIVENESS_STOP_SCAN,
        LIVENESS_FINISH,
        LIVENESS_INIT,
    }

    /**
     * Prompts submitted through feedbackFor pass through here; the callback is wrapped in
     * runOnMain so updatePrompt touches the views on the main thread.
     */
    private val debouncer: Debouncer<PromptMessage> = Debouncer<PromptMessage>(DELAY_DEFAULT_MSG) { feedback ->
        runOnMain {
            updatePrompt(feedback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before any view getter below is used.
        binding = ActivityFullScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If camera info is missing or of another type, or the preview source cannot be built, the
        // activity finishes before views are set up, leaving cameraInfo and cameraAPI unset.
        try {
            cameraInfo = viewModel.cameraInfo.value!! as CameraInfo2
            cameraAPI = TexturePreviewSource(viewModel.textureFlow, cameraInfo)
        } catch (e: Exception) {
            finish()
            return
        }

        // Must precede setupViews, because it creates the preferences that setupViews reads, and
        // the permission delegate, because relativeOrientation is passed to startRenderer.
        initOrientation()
        setupViews()

        // repeatOnLifecycle(CREATED) runs launchCoroutines in a fresh scope whenever the lifecycle
        // reaches CREATED and cancels it when the lifecycle drops below, so the collectors keep
        // running while the activity is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launchCoroutines(this)
            }
        }

        applyTypeface()
        setupWindow()
        applyTheme()
        onInitState()

        setupPermissionDelegate()

    }

    private fun initOrientation() {
        // Display rotation constants run 0 to 3, so multiplying by 90 gives degrees, for example
        // ROTATION_90 (1) gives 90; findByDegrees' result is asserted non-null.
        displayOrientation = Orientation.findByDegrees(windowManager.defaultDisplay.rotation * 90)!!
        relativeOrientation = getAngleOfCameraRelativeToDisplay(
            cameraInfo.orientation,
            displayOrientation
        )
        preferences = SessionPreferences(this)
        vibrator = Vibrator2(this)
    }

    override fun onPause() {
        // A pause that is neither part of finishing nor caused by the permission dialog is
        // reported as a cancellation; the flag is then cleared so the next pause counts again.
        if (!isFinishing && !permissionRequested) {
            launch(Dispatchers.Default) {
                viewModel.events.emit(CaptureEvent.Cancelled)
            }
        }
        permissionRequested = false
        super.onPause()
        rendererView.onPause()
    }

    override fun onResume() {
        super.onResume()
        updateAccessibilityState()
        // The renderer resumes with the activity, and immersive mode is applied again because the
        // bars may have been shown while paused.
        rendererView.onResume()
        hideSystemBars()
    }

    override fun onStop() {
        // Undoes the keep-screen-on and full brightness set in setupWindow.
        window.setFullBrightness(false)
        window.setKeepScreenOn(false)
        stopRendering()
        super.onStop()
    }

    override fun onDestroy() {
        // stopRendering acts only when finishing; cancelling the job afterwards stops every
        // coroutine launched on this activity's own scope.
        stopRendering()
        hovalView.release()
        shimmerLogo.stopShimmer()
        debouncer.cancel()
        if (job.isActive) {
            job.cancel()
        }
        super.onDestroy()
    }

    private fun hideSystemBars() {
        // Draws edge to edge and hides the system bars; a swipe shows them only transiently.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, frame).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Also reached from the close button; Cancelled is emitted on a background dispatcher before
     * the default back handling runs.
     */
    override fun onBackPressed() {
        simpleClassName()
        launch(Dispatchers.Default) {
            viewModel.events.emit(CaptureEvent.Cancelled)
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                // Only an explicit denial is reported, as an Error carrying
                // CameraPermissionException; an empty result array is ignored.
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    simpleClassName()
                    launch(Dispatchers.Default) {
                        viewModel.events.emit(CaptureEvent.Error(CameraPermissionException(this@VerificationActivity)))
                    }
                }
            }
        }
    }

    private fun setupPermissionDelegate() {
        // The renderer calls this delegate; with permission granted the camera starts, otherwise
        // the permission dialog is requested and flagged for onPause. In both cases the renderer's
        // screen size is published to the controller.
        rendererView.setPermissionsDelegate {
            if (ContextCompat.checkSelfPermission(this@VerificationActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initCamera()
            } else {
                simpleClassName()
                permissionRequested = true
                ActivityCompat.requestPermissions(this@VerificationActivity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            }
            launch(Dispatchers.Default) {
                viewModel.screenSize.emit(rendererView.screenSize)
            }
        }
    }

    private fun initCamera() {
        simpleClassName()
        if (!rendererStarted) {
            rendererStarted = true
            simpleClassName()
            // The renderer receives the preview source, session options, the camera-to-display
            // orientation and the assurance type.
            rendererView.startRenderer(cameraAPI, session, relativeOrientation, config.assurance())
        }
    }

    private fun setupViews() {

        promptText.visibility = View.VISIBLE
        // Ten percent offset; see computeTopMargin for how this becomes pixels.
        setupPromptLayout(10)

        // -1 clears and hides the prompt until the first feedback arrives.
        setPromptText(promptText, -1)
        setTitle(valueOrDefault(session.text, "")!!)
        updateLogoImage()

        // Outside portrait the title is kept to a single line.
        if (!session.cameraState.isPortrait()) {
            titleText.maxLines = 1
        }

        histogramPreview.visibility = if (preferences.showDebugSwitch()) View.VISIBLE else View.INVISIBLE

        // The listener is set before isChecked is restored, so restoring fires it only if the
        // state actually changes, writing the same value back and refreshing the debug views.
        debugOverlaySwitch.setOnCheckedChangeListener { _, checked ->
            preferences.setDebugOverlay(checked)
            updateDebugViews()
        }
        debugOverlaySwitch.isChecked = preferences.debugOverlay()
        debugOverlaySwitch.visibility = if (preferences.showDebugSwitch()) View.VISIBLE else View.GONE
        // Recomputes the histogram's visibility from the overlay preference, replacing the value
        // set from showDebugSwitch above.
        updateDebugViews()

        setupCloseButton()
        updateState()
        // The shimmer is started only when it will be visible.
        shimmerLogo.visibility = if (config.showShimmer()) {
            shimmerLogo.startShimmer()
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        hovalView.setSurroundColor(session.surroundColor())

    }

    private fun onInitState() {
        // The first state depends on the assurance type; for any other type no state is set and
        // currentState stays null.
        if (config.assurance() == AssuranceType.GENUINE_PRESENCE_ASSURANCE) {
            if (config.supplementary()) {
                setState(State.GPA_INIT_SUPPLEMENTARY)
            } else {
                setState(State.GPA_INIT_NO_SUPPLEMENTARY)
            }
        }
        if (config.assurance() == AssuranceType.LIVENESS) {
            setState(State.LIVENESS_INIT)
        }
    }

    private fun setState(newState: State) {
        val oldState = currentState
        // Repeating the current state is ignored, so side effects such as resetForeground do not
        // run twice.
        if (oldState == newState) {
            return
        }
        if (newState == State.LIVENESS_SUPPLEMENTARY_FRAME && (oldState == State.LIVENESS_SCAN || oldState == State.LIVENESS_STOP_SCAN || oldState == State.LIVENESS_FINISH)) {
            // A supplementary frame is ignored once the liveness scan has ended.
            return
        }
        // Only these states change the views; any other state is just recorded. currentState is
        // updated only after the side effects, and the early returns leave it unchanged.
        when (newState) {
            State.GPA_NO_FACE -> {
                hovalView.setForegroundGColor(session.gpaOptions.notReadyColor)
            }
            State.GPA_FLASHING_STARTING -> {
                promptText.visibility = View.INVISIBLE
                hovalView.onFlashingStarted()
            }
            State.LIVENESS_FINISH -> {
                hovalView.setForegroundGColor(session.livenessOptions.completedColor)
                animateHovalEnd()
            }
            State.GPA_INIT_SUPPLEMENTARY,
            State.GPA_INIT_NO_SUPPLEMENTARY -> {
                hovalView.resetForeground()
                hovalView.setForegroundGColor(session.gpaOptions.notReadyColor)
            }
            State.LIVENESS_INIT -> {
                hovalView.setForegroundGColor(session.livenessOptions.primaryColor)
            }
            else -> Unit
        }
        currentState = newState
    }

    /**
     * Reached from the flashing collector in launchCoroutines: it vibrates, cuts current speech,
     * announces scanning, hides the title row and prompt, and tells the renderer.
     */
    private fun startFlashing() {

        vibrator.vibrate(Vibrator2.Pattern.START_FLASHING)

        updateAccessibilityState()

        promptText.announceForAccessibility(getString(R.string.jallelor__accessibility_prompt_scanning))
        shimmerLogo.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        setState(State.GPA_FLASHING_STARTING)

        (titleText.parent as View).visibility = View.INVISIBLE

        promptText.setTextColor(Color.TRANSPARENT)
        promptText.setBackgroundColor(Color.TRANSPARENT)
        promptText.visibility = View.GONE

        rendererView.onFlashingStarted()
    }

    private fun animateHovalEnd() {
        // The liveness scan has finished; animate the hoval.
        hovalView.animateEnd({
            rendererView.setLAEndAnimationFlag(true)
        }, {
            launch(Dispatchers.Main.immediate) {
                loadingFlow.emit(false)
            }
        }, VERY_SHORT_INTERVAL_MS, SHORT_INTERVAL_MS)
    }

    private fun updateLogoImage() {
        // Each Logo variant has its own ImageView setter.
        when (val logo = session.logo) {
            is ConnectionSettings.Logo.Bitmap -> {
                logoImage.setImageBitmap(logo.bitmap)
            }
            is ConnectionSettings.Logo.Drawable -> {
                logoImage.setImageDrawable(logo.drawable)
            }
            is ConnectionSettings.Logo.Resource -> {
                logoImage.setImageResource(logo.resId)
            }
        }
    }

    private fun setupCloseButton() {
        when (val logo = session.closeButton.logo) {
            is ConnectionSettings.Logo.Bitmap -> {
                closeButton.setImageBitmap(logo.bitmap)
            }
            is ConnectionSettings.Logo.Drawable -> {
                closeButton.setImageDrawable(logo.drawable)
            }
            is ConnectionSettings.Logo.Resource -> {
                closeButton.setImageResource(logo.resId)
            }
        }
        // SRC_IN keeps the icon's shape from its alpha and replaces its colour with the tint.
        closeButton.setColorFilter(session.closeButton.colorTint, PorterDuff.Mode.SRC_IN)
        // Closing goes through onBackPressed, so it emits Cancelled the same way as the back key.
        closeButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Replacing any running watchdog keeps at most one alive; its callback moves the scan to
     * LIVENESS_STOP_SCAN. Started whenever faceDetected turns false.
     */
    private fun startWatchdog() {
        stopWatchdog()
        watchdog = Watchdog(WATCHDOG_MS, false) {
            setState(State.LIVENESS_STOP_SCAN)
        }
    }

    private fun stopWatchdog() {
        watchdog?.cancel()
        watchdog = null
    }

    /**
     * Works in three passes: map the camera state to a screen state, forward it to the hoval, then
     * pick a prompt. For example READY with no countdown gives GPA_FACE, a FACE_FOUND vibration
     * and a new countdown, but no prompt; a following TOO_FAR cancels that countdown, sets
     * GPA_NO_FACE and shows the too-far prompt.
     */
    private fun handleEvent(event: CameraState) {
        when (event) {
            CameraState.END_FACE_PATH -> {
                setState(State.LIVENESS_FINISH)
            }
            CameraState.READY -> {
                setState(State.GPA_FACE)
                vibrator.vibrate(Vibrator2.Pattern.FACE_FOUND)
            }
            CameraState.FACE_PATH,
            CameraState.NO_FACE_PATH,
            CameraState.TOO_FAR_FACE_PATH,
            CameraState.TOO_CLOSE_FACE_PATH -> Unit // No op
            else -> {
                if (countDownTimer != null) {
                    cancelCountdown()
                }
                setState(State.GPA_NO_FACE)
            }
        }
        hovalView.onCameraState(event)

        val prompt = when (event) {
            CameraState.END_FACE_PATH ->
                newPromptPair(R.string.jallelor__prompt_liveness_scan_completed, R.string.jallelor__prompt_liveness_scan_completed)
            CameraState.READY -> {
                // A repeated READY does not restart a running countdown; the countdown shows its
                // own Get ready prompt.
                if (countDownTimer == null) {
                    startCountdown()
                }
                null
            }
            CameraState.FACE_PATH ->
                newPromptPair(R.string.jallelor__prompt_align_face, R.string.jallelor__accessibility_prompt_align_face)
            CameraState.NO_FACE_PATH ->
                newPromptPair(R.string.jallelor__prompt_align_face, R.string.jallelor__accessibility_prompt_align_face)
            CameraState.TOO_FAR_FACE_PATH ->
                newPromptPair(R.string.jallelor__prompt_too_far, R.string.jallelor__prompt_too_far)
            CameraState.TOO_CLOSE_FACE_PATH ->
                newPromptPair(R.string.jallelor__prompt_too_close, R.string.jallelor__prompt_too_close)
            CameraState.NO_FACE ->
                newPromptPair(R.string.jallelor__prompt_align_face, R.string.jallelor__accessibility_prompt_align_face)
            CameraState.TOO_FAR ->
                newPromptPair(R.string.jallelor__prompt_too_far, R.string.jallelor__prompt_too_far)
            CameraState.TOO_CLOSE ->
                newPromptPair(R.string.jallelor__prompt_too_close, R.string.jallelor__prompt_too_close)
            CameraState.TOO_BRIGHT ->
                newPromptPair(R.string.jallelor__prompt_too_bright, R.string.jallelor__prompt_too_bright)
            CameraState.ROLL_TOO_HIGH ->
                newPromptPair(R.string.jallelor__prompt_roll_too_high)
            CameraState.ROLL_TOO_LOW ->
                newPromptPair(R.string.jallelor__prompt_roll_too_low)
            CameraState.YAW_TOO_HIGH ->
                newPromptPair(R.string.jallelor__prompt_yaw_too_high)
            CameraState.YAW_TOO_LOW ->
                newPromptPair(R.string.jallelor__prompt_yaw_too_low)
            CameraState.PITCH_TOO_LOW ->
                newPromptPair(R.string.jallelor__prompt_pitch_too_low)
            CameraState.PITCH_TOO_HIGH ->
                newPromptPair(R.string.jallelor__prompt_pitch_too_high)
        }
        // READY yields no prompt here.
        prompt?.let {
            showPrompt(it.first, it.second)
        }
    }

    /**
     * A null audible string means the prompt is shown but not announced, as for the roll, yaw and
     * pitch prompts.
     */
    private fun newPromptPair(visual: Int, audible: Int? = null) = Pair(visual, audible)

    private fun showPrompt(visual: Int, audible: Int?) {
        val text = getString(visual)
        val audibleText = if (audible != null) getString(audible) else null
        feedbackFor(text, audibleText)
    }

    private fun feedbackFor(text: String, audibleText: String?) {
        debouncer.submit(PromptMessage(text, audibleText))
    }

    /**
     * Works with no timer running. Restores the prompt's accessibility and the default debounce
     * delay; finish also calls it.
     */
    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        promptText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        debouncer.setDelay(DELAY_DEFAULT_MSG)
        updateAccessibilityState()
    }

    private fun startCountdown() {
        // The prompt is hidden from accessibility while Get ready is shown, and the debounce delay
        // drops to zero after the prompt is submitted.
        promptText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        showPrompt(R.string.jallelor__prompt_get_ready, R.string.jallelor__prompt_get_ready)
        debouncer.setDelay(DELAY_IMMEDIATE_MSG)

        updateAccessibilityState()

        countDownTimer = object : CountDownTimer(COUNTDOWN_MS, COUNTDOWN_INTERVAL_MS) {
            override fun onTick(millisUntilFinished: Long) {
                // With 2000 ms in steps of 1000 ms, the tick reporting 1000 ms or less left
                // triggers the hoval's final tick.
                if (millisUntilFinished <= COUNTDOWN_INTERVAL_MS) {
                    hovalView.onFinalCountdownTick()
                }
            }

            override fun onFinish() {
                // Clearing the field lets a later READY start a new countdown; the controller is
                // then told the countdown ended.
                countDownTimer?.cancel()
                countDownTimer = null
                launch(Dispatchers.Default) {
                    viewModel.countdownFinished.emit(Unit)
                }
            }
        }.start()
    }

    private fun stopRendering() {
        // Called from both onStop and onDestroy, and does nothing unless the activity is
        // finishing.
        if (isFinishing) {
            // The renderer is only stopped once the activity is finishing.
            rendererView.stopRendering()
            launch(Dispatchers.Main) {
                viewModel.events.emit(CaptureEvent.Stopped)
            }
        }
    }

    /**
     * Used by the errors collector, which runs on a background dispatcher.
     */
    private fun finishOnMain() {
        launch(Dispatchers.Main) {
            finish()
        }
    }

    /**
     * Each collector runs on Dispatchers.Default and switches to the main thread for view work.
     * All are children of the lifecycle scope passed in; the returned job is the errors collector.
     */
    private suspend fun launchCoroutines(scope: CoroutineScope): Job {

        scope.launch(Dispatchers.Default) {
            viewModel.displayOrientation.emit(displayOrientation)
        }

        scope.launch(Dispatchers.Default) {
            viewModel.relativeOrientation.emit(relativeOrientation)
        }

        scope.launch(Dispatchers.Default) {
            // combine waits until all three flows have a non-null value; the histogram only gates
            // the update and is not displayed.
            combine(
                viewModel.faceFeature.filterNotNull(),
                viewModel.histogram.filterNotNull(),
                viewModel.lightingState.distinctUntilChanged().filterNotNull()
            ) { faceFeature, histogram, lighting ->
                Triple(faceFeature, histogram, lighting)
            }.collect { (faceFeature, _, lighting) ->
                runOnMain {
                    debugTextView.text = "$faceFeature $lighting"
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            viewModel.histogram.filterNotNull().collect { histogram ->
                launch(Dispatchers.Main) {
                    histogramPreview.setImageBitmap(histogram)
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            // The comparison matches the default equality, so a repeated scan state is dropped
            // before setState.
            viewModel.scanState.distinctUntilChanged { previous, current ->
                previous == current
            }.collect { state ->
                launch(Dispatchers.Main) {
                    setState(state)
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            viewModel.faceDetected.distinctUntilChanged { previous, current ->
                previous == current
            }.collect { detected ->
                launch(Dispatchers.Main) {
                    // A detected face stops the watchdog; losing it starts a new one.
                    if (detected) stopWatchdog() else startWatchdog()
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            // flashingFlow is a StateFlow, so repeating the same value does not emit again.
            viewModel.flashingRequested.collect { flashing ->
                flashingFlow.emit(flashing)
            }
        }

        scope.launch(Dispatchers.Default) {
            viewModel.cameraState.collect { camera ->
                runOnMain {
                    handleEvent(camera)
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            // Passes only while a flashing request is active and loadingFlow is still true.
            flashingFlow.combine(loadingFlow) { flashing, loading ->
                flashing && loading
            }.filter { it }.collect {
                runOnMain {
                    startFlashing()
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            viewModel.vibrations.collect { pattern ->
                launch(Dispatchers.Main) {
                    vibrator.vibrate(pattern)
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            // Close requests call finish directly on the main thread.
            viewModel.closeRequests.collect {
                launch(Dispatchers.Main) {
                    finish()
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            viewModel.debugText.collect { text ->
                runOnMain {
                    debugTextView.text = text
                }
            }
        }

        // Publish the renderer's frame rate every 300 ms while the activity's job is active.
        scope.launch(Dispatchers.Default) {
            // The loop also stops when the lifecycle scope is cancelled, because delay is
            // cancellable.
            while (job.isActive) {
                delay(300L)
                viewModel.frameRate.emit(rendererView.frameRate)
            }
        }

        return scope.launch(Dispatchers.Default) {
            viewModel.errors.collect {
                finishOnMain()
            }
        }

    }

    private fun setupWindow() {
        hideSystemBars()
        // FLAG_SECURE blocks screenshots and display on non-secure outputs when screenshots are
        // disabled.
        if (!session.enableScreenshots()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        val windowHelper = WindowHelper(window)
        windowHelper.setKeepScreenOn(true)
        windowHelper.setFullBrightness(true)
    }

    private fun setTitle(newText: String) {
        val titleTextView: TextView = titleText
        titleTextView.visibility = View.VISIBLE
        // The title is announced only when its text changes.
        if (newText != titleTextView.text.toString()) {
            titleTextView.announceForAccessibility(newText)
        }
        titleTextView.text = newText
    }

    private fun updatePrompt(feedback: PromptMessage?) {
        // A prompt with the same text as the one shown is skipped, so it is not announced again.
        if (feedback != null && feedback.text != promptText.text.toString()) {
            setFeedbackText(promptText, feedback.text, feedback.accessibilityText)
        }
    }

    private fun setupPromptLayout(topOffsetPercent: Int) {
        // Example: a 1080 px wide screen gets a maximum prompt width of 1080 × 0.9 = 972 px.
        val margin = computeTopMargin(topOffsetPercent)
        val params = promptText.layoutParams as FrameLayout.LayoutParams
        params.topMargin = margin
        promptText.layoutParams = params

        val metrics = resources.displayMetrics
        promptText.maxWidth = (metrics.widthPixels * (MAX_WIDTH_PERCENT / 100)).toInt()
    }

    /**
     * Centres a box of 90% width and 4:3 height, then shifts it down by topOffset hundredths.
     * Example: 1080 × 2340 px with 10 gives height 1296, so 1170 − 648 + (1296 / 100) × 10 = 522 +
     * 120 = 642 px, the integer division dropping the remainder.
     */
    private fun computeTopMargin(topOffset: Int): Int {
        val metrics = resources.displayMetrics
        val devicePortraitWidthPx = metrics.widthPixels
        val promptHeight = (devicePortraitWidthPx * (MAX_WIDTH_PERCENT / 100) * PROMPT_ASPECT_RATIO).toInt()
        val devicePortraitHeightPx = metrics.heightPixels
        return devicePortraitHeightPx / 2 - promptHeight / 2 + promptHeight / 100 * topOffset
    }

    private fun setPromptText(view: TextView, stringId: Int) {
        // -1 marks no text: the view is cleared and hidden.
        if (stringId == -1) {
            view.text = ""
            view.visibility = View.INVISIBLE
        } else {
            view.setText(stringId)
            view.visibility = View.VISIBLE
        }
    }

    private fun setFeedbackText(view: TextView, text: String?, accessibilityText: String?) {
        // Null or empty text clears and hides the view. Otherwise the prompt takes part in
        // accessibility only when accessible text exists, and a non-empty one interrupts current
        // speech before it is announced.
        if (text != null && text.isNotEmpty()) {
            val shouldAnnounceText = accessibilityText != null
            promptText.importantForAccessibility =
                if (shouldAnnounceText) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.text = text
            if (shouldAnnounceText && !accessibilityText.isNullOrEmpty()) {
                updateAccessibilityState()
                promptText.announceForAccessibility(accessibilityText)
            }
            view.visibility = View.VISIBLE
        } else {
            view.text = ""
            view.contentDescription = ""
            view.visibility = View.INVISIBLE
        }
    }

    private fun setPromptBackgroundColor(color: Int) {
        val drawable = promptText.background
        // Only a PaintDrawable is recoloured; applyTheme installs one before calling this.
        if (drawable is PaintDrawable) {
            drawable.paint.color = color
        }
    }

    private fun applyTypeface() {
        // Other typeface sources, or a failed load returning null, leave the default typefaces in
        // place.
        val loaded: Typeface? = when (val face = session.typefaceSource) {
            is ConnectionSettings.Face.Asset -> loadAssetTypeface(this, face.path)
            is ConnectionSettings.Face.Resource -> loadResourceTypeface(this, face.resId)
            else -> null
        }
        loaded?.let {
            applyCustomTypeface(promptText, it)
            applyCustomTypeface(titleText, it)
        }
    }

    private fun updateAccessibilityState() {
        // The manager is fetched once and cached; when accessibility is on, current speech is
        // interrupted so the next announcement is not queued behind it.
        if (accessibilityManager == null) {
            accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        }
        if (accessibilityManager?.isEnabled == true) {
            accessibilityManager?.interrupt()
        }
    }

    private fun updateState() {
        // A custom style passes its value to the renderer; Clear uses the natural CLEAR style.
        when (filterStyle) {
            is ConnectionSettings.FilterStyle.Custom -> {
                rendererView.setNaturalFilterStyle(filterStyle.value)
            }
            is ConnectionSettings.FilterStyle.Clear -> {
                rendererView.setNaturalFilterStyle(ConnectionSettings.NaturalStyle.CLEAR)
            }
        }
    }

    private fun updateDebugViews() {
        debugTextView.visibility = if (preferences.debugOverlay()) View.VISIBLE else View.INVISIBLE
        histogramPreview.visibility = if (!preferences.debugOverlay()) View.INVISIBLE else View.VISIBLE
    }

    override fun finish() {
        simpleClassName()
        // Before finishing, the end-animation flag, the watchdog and any countdown are cleared.
        rendererView.setLAEndAnimationFlag(false)
        stopWatchdog()
        cancelCountdown()
        super.finish()
    }

    private fun applyTheme() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        titleText.setTextColor(session.titleColor())
        header.setBackgroundColor(Color.TRANSPARENT)
        promptText.setTextColor(session.promptTextColor())

        // The prompt background is replaced by a PaintDrawable, optionally rounded, so
        // setPromptBackgroundColor can recolour it.
        val drawable = PaintDrawable()

        if (session.cornerRadius()) {
            val cornerRadius = resources.getDimension(R.dimen.jallelor__prompt_text_corner_radius)
            drawable.setCornerRadius(cornerRadius)
        }

        promptText.background = drawable
        setPromptBackgroundColor(session.promptBackground())

        // The hoval's end colour follows the assurance type: liveness uses its completed colour,
        // anything else the GPA ready colour.
        if (config.assurance() == AssuranceType.LIVENESS) {
            hovalView.setHovalEndColor(
                session.livenessOptions.completedColor
            )
        } else {
            hovalView.setHovalEndColor(session.gpaOptions.readyColor)
        }
    }

}
