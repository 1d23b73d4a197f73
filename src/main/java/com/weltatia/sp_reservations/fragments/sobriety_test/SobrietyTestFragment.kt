/*
 * Runs the sobriety check before a scan goes ahead: an info screen, a timed test, and a failure
 * screen, all drawn with Compose inside one fragment. The local view model's sobrietyState picks
 * which screen is shown, and during the test its sobrietyTestEvent picks the content: a tappable
 * helmet, a countdown, or the success view. User actions go back to the local view model as calls
 * such as onHelmetIconClicked, onHelmetDisappeared and checkTestResult. Exits and back presses
 * also go to the activity-scoped SharedScanViewModel. The ScanSnapshot travels in the fragment
 * arguments and is read again each time the test screen composes.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.scan.SharedScanViewModel
import com.weltatia.sp_reservations.compose.RegularButton
import com.weltatia.sp_reservations.compose.SPTitleTopBar
import com.weltatia.sp_reservations.compose.SPTopBar
import com.weltatia.sp_reservations.compose.midnight
import com.weltatia.sp_reservations.compose.paleGrey
import com.weltatia.sp_reservations.compose.typography
import com.weltatia.sp_reservations.compose.white
import com.weltatia.sp_reservations.extensions.finish
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.ScanSnapshot
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.log.logDebug
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Holds no test state of its own beyond a shared text style; every screen is recomposed from flows
 * exposed by SobrietyTestViewModel.
 */
class SobrietyTestFragment : BaseFragment<SobrietyTestViewModel>() {

    override val screenTag: String = "SobrietyTestFragment"

    companion object {
        /**
         * Stores the snapshot as a Parcelable under a fixed key; SobrietyTestView reads it back
         * with the same literal key, so the two strings must stay identical or the test screen
         * renders nothing.
         */
        fun newInstance(scanSnapshot: ScanSnapshot): SobrietyTestFragment {
            logDebug(this, "newInstance")

            return SobrietyTestFragment().apply {
                val b = Bundle()
                b.putParcelable("com.weltatia.sp_reservations.EXTRA_TEMPORARY_SCAN_DATA", scanSnapshot)
                arguments = b
            }
        }
    }

    /**
     * Injected through Koin and scoped to this fragment, unlike the shared view model below, which
     * lives as long as the hosting activity and is shared with its other fragments.
     */
    override val mViewModel: SobrietyTestViewModel by viewModel()
    /**
     * Used only to report exits and back navigation, and to hand the snapshot on after a pass.
     */
    private val sharedScanViewModel: SharedScanViewModel by activityViewModels()

    /**
     * Body text restyled to 18sp, centred, with a 24sp line height; used by the info and failure
     * descriptions.
     */
    private val descriptionTextStyle =
        typography.body1.copy(
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to
            // window detachment, so it survives the view being detached while the fragment is on
            // the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SobrietyTestView()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This screen's exits are the top-bar and button handlers below, which notify both view
        // models; the base class flag is cleared only after the base setup in super has run.
        isBackPressAllowed = false
    }

    @Composable
    fun SobrietyTestView() {
        // Any state not listed, including a null one, draws nothing.
        when (val state = mViewModel.sobrietyState.collectAsState().value) {
            is SobrietyTestViewModel.SobrietyTestState.Info -> {
                SobrietyTestInfo()
            }

            is SobrietyTestViewModel.SobrietyTestState.Test -> {
                // If the arguments or the snapshot are missing, the Test state composes to an
                // empty screen rather than failing.
                arguments?.getParcelableArg(
                    "com.weltatia.sp_reservations.EXTRA_TEMPORARY_SCAN_DATA",
                    ScanSnapshot::class.java
                )?.let {
                    SobrietyTest(it)
                }
            }

            is SobrietyTestViewModel.SobrietyTestState.FailedTest -> {
                FailedSobrietyTest()
            }

            else -> {}
        }
    }

    @Composable
    fun SobrietyTest(scanSnapshot: ScanSnapshot) {
        // Collected here and passed down, so the top bar and the body react to the same event
        // value.
        val sobrietyTestEvent = mViewModel.sobrietyTestEvent.collectAsState()

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { sobrietyTestTopBar(sobrietyTestEvent) },
        ) {
            Column(
                modifier = Modifier
                    .padding(it)
                    .padding(24.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // HelmetHidden, and any event not listed, leave the padded column empty between
                // helmet appearances.
                when (val state = sobrietyTestEvent.value) {
                    is SobrietyTestViewModel.SobrietyTestEvent.HelmetShown -> {
                        HelmetView(
                            horizontalOffset = state.horizontalOffset,
                            verticalOffset = state.verticalOffset
                        )
                    }

                    is SobrietyTestViewModel.SobrietyTestEvent.HelmetHidden -> {
                        // do nothing
                    }

                    is SobrietyTestViewModel.SobrietyTestEvent.SobrietyTestStarted -> {
                        CountdownAnimation()
                    }

                    is SobrietyTestViewModel.SobrietyTestEvent.SobrietyTestPassed -> {
                        SobrietyTestSuccess(
                            sharedScanViewModel,
                            scanSnapshot
                        )
                    }
                    else -> {}
                }

            }
        }
    }

    @Composable
    fun SobrietyTestSuccess(
        sharedScanViewModel: SharedScanViewModel,
        scanSnapshot: ScanSnapshot
    ) {
        // Keyed on Unit, so the helper runs once each time the success view enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) { sobrietyTestSuccessDelay(sharedScanViewModel, scanSnapshot) }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(R.drawable.ic_test_succeded), contentDescription = null)
            Text(
                text = stringResource(R.string.sobriety_test_success_subtitle),
                modifier = Modifier.padding(top = 20.dp),
                style = typography.h3
            )
        }
    }

    @Composable
    fun CountdownAnimation() {
        // While this holds true the countdown is drawn; once it becomes false, the next
        // recomposition swaps in the end animation and returns early.
        val animationComplete = remember { mutableStateOf(true) }
        if (!animationComplete.value) {
            CountdownEndAnimation()
            return
        }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Read on every recomposition, but the remembered holder keeps only the first value,
            // and the Unit-keyed effect below captures the time from the first composition.
            val currentTime = System.currentTimeMillis()
            val currentTimeMillis = remember { mutableLongStateOf(currentTime) }
            val animateFloatProgress = remember { mutableFloatStateOf(0f) }
            val currentSecond = remember { mutableStateOf("3") }

            Image(
                painter = painterResource(R.drawable.ic_yellow_shape),
                contentDescription = null,
                modifier = Modifier.size(200.dp)
            )

            // Smooths each change to the target progress with the standard progress-indicator
            // spring instead of jumping.
            val progress by animateFloatAsState(
                targetValue = animateFloatProgress.floatValue,
                animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
                label = ""
            )
            CircularProgressIndicator(
                progress = progress,
                modifier = Modifier.size(112.dp),
                color = paleGrey,
                strokeWidth = 10.dp,
                backgroundColor = midnight,
                strokeCap = StrokeCap.Butt
            )

            Text(
                text = currentSecond.value,
                style = typography.h3.copy(
                    fontSize = 56.sp,
                    lineHeight = 56.sp,
                )
            )

            // Receives the remembered holders, so anything it writes to them (seconds text,
            // progress, completion flag) recomposes this view; keyed on Unit, it starts once per
            // entry into composition.
            LaunchedEffect(Unit) {
                countdownAnimationLoop(
                    currentTime,
                    currentTimeMillis,
                    currentSecond,
                    animateFloatProgress,
                    animationComplete
                )
            }
        }
    }

    @Composable
    private fun CountdownEndAnimation() {
        // Starts fully opaque at the 200dp size of the countdown shape, so the hand-off from the
        // countdown has no visible jump.
        val alpha = remember { mutableFloatStateOf(1f) }
        val size = remember { mutableStateOf(200.dp) }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.ic_yellow_shape_with_zero),
                contentDescription = null,
                modifier = Modifier.size(size.value),
                alpha = alpha.floatValue
            )

            // Fade the shape out while growing it, then ask for the test result
            LaunchedEffect(Unit) {
                // If the effect starts with alpha already at zero, the result is requested at once
                // without animating again.
                if (alpha.floatValue <= 0f) {
                    mViewModel.checkTestResult()
                    return@LaunchedEffect
                }

                delay(50)
                // Trace: after a 50ms wait, alpha steps 0.8, 0.6, 0.4, ~0.2 while the size grows
                // 240, 280, 320, 360dp. The fifth pass leaves a tiny float remainder that is
                // snapped to 0 at 400dp. checkTestResult is then called exactly once, after five
                // 50ms waits (250ms in total).
                do {
                    alpha.floatValue -= 0.2f
                    // Snap the float remainder left by repeated subtraction to zero.
                    if (alpha.floatValue < 0.1f) alpha.floatValue = 0f
                    size.value += 40.dp
                    if (alpha.floatValue <= 0f) {
                        // The break matters: without it the loop keeps shrinking alpha below zero
                        // and growing the image.
                        mViewModel.checkTestResult()
                        break
                    }
                    delay(50)
                } while (true)
            }
        }
    }

    @Composable
    fun HelmetView(
        horizontalOffset: Int,
        verticalOffset: Int,
    ) {
        // Each helmet stays tappable for 1000ms. The Unit-keyed effect starts that timer once per
        // entry into composition, so new offsets from a later HelmetShown alone do not restart it.
        val showHelmet = remember { mutableStateOf(true) }
        LaunchedEffect(Unit) {
            delay(1000)
            showHelmet.value = false

            // Called after hiding, so the view model learns of the timeout whether or not the
            // helmet was tapped.
            mViewModel.onHelmetDisappeared()
        }

        // Remembered, so the expanded image set on tap survives recomposition until the helmet
        // leaves composition.
        val helmetIcon = remember { mutableIntStateOf(R.drawable.img_helmet) }
        if (showHelmet.value) {
            val interactionSource = remember { MutableInteractionSource() }
            // Offsets are applied in pixels through IntOffset, not dp, so the same values land at
            // different physical spots on different screen densities.
            Image(
                painter = painterResource(helmetIcon.intValue),
                contentDescription = null,
                modifier = Modifier
                    .offset { helmetOffset(horizontalOffset, verticalOffset) }
                    .clickable(interactionSource = interactionSource, indication = null) {
                        helmetIcon.intValue = R.drawable.img_helmet_expanded
                        mViewModel.onHelmetIconClicked()
                    }
            )
        }
    }

    @Composable
    fun FailedSobrietyTest() {
        // When true this is the final attempt: only the exit button is shown, filled in midnight,
        // and exiting also calls finish().
        val lastTestAttempt = mViewModel.lastTestAttemptSF.collectAsState()

        Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
            SPTopBar(backgroundColor = white) {
                failedSobrietyTestBack(lastTestAttempt)
            }
        }) { values ->
            Column(
                modifier = Modifier
                    .padding(values)
                    .padding(24.dp)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.img_red_card),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .width(192.dp)
                        .height(168.dp)
                )
                Text(
                    text = stringResource(R.string.sobriety_test_failed_subtitle),
                    modifier = Modifier.padding(top = 20.dp),
                    style = typography.h3
                )
                Text(
                    text = stringResource(R.string.sobriety_test_failed_description_1),
                    modifier = Modifier.padding(top = 20.dp),
                    style = descriptionTextStyle
                )
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Its colours flip on the flag: outlined white with midnight text beside the
                    // retry button, or solid midnight with white text when it stands alone.
                    RegularButton(
                        modifier = Modifier.weight(1f),
                        title = R.string.sobriety_test_failed_negative_button,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = if (!lastTestAttempt.value) white else midnight,
                            contentColor = if (!lastTestAttempt.value) midnight else white
                        ),
                        showBorder = !lastTestAttempt.value,
                        borderColor = if (!lastTestAttempt.value) midnight else white,
                        textColor = if (!lastTestAttempt.value) midnight else white,
                        onClick = { failedNegativeClick(lastTestAttempt) },
                    )
                    // The retry button and its 12dp gap appear only when another attempt remains.
                    if (!lastTestAttempt.value) {
                        Spacer(modifier = Modifier.width(12.dp))
                        RegularButton(
                            modifier = Modifier.weight(1f),
                            title = R.string.sobriety_test_failed_positive_button,
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = midnight,
                                contentColor = white
                            ),
                            onClick = { failedPositiveClick() },
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun SobrietyTestInfo() {
        Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
            SPTopBar(
                backgroundColor = white,
                title = stringResource(R.string.sobriety_test_info_title)
            ) { onInfoBackClick() }
        }) { values ->
            Column(
                modifier = Modifier
                    .padding(values)
                    .padding(24.dp)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                HandAnimation()
                Text(
                    text = stringResource(R.string.sobriety_test_info_description_1),
                    style = typography.h3
                )
                Text(
                    text = stringResource(R.string.sobriety_test_info_description_2),
                    modifier = Modifier.padding(top = 20.dp),
                    textAlign = TextAlign.Center,
                    style = descriptionTextStyle
                )
                Spacer(modifier = Modifier.weight(1f))
                RegularButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = R.string.sobriety_test_start_button,
                    onClick = { onStartClick() },
                )
            }
        }
    }

    @Composable
    fun HandAnimation() {
        // The hand starts at y = 144dp and ends at 108dp. That 36dp span is not a whole multiple
        // of the 5.2dp step (36 / 5.2 ≈ 6.9).
        val handInitialPos = 144.dp
        val handFinalPos = 108.dp
        // The fixed horizontal offset shared by the hand and the click effect, so the two stay
        // aligned.
        val handOffsetX = 144.dp
        val handStep = 5.2.dp

        // TopStart alignment makes the hand and click-effect offsets measure from the helmet
        // image's top-left corner.
        Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(R.drawable.img_sobriety_test_animation_helmet),
                contentDescription = null,
                modifier = Modifier.size(230.dp)
            )

            val handPosition = remember { mutableStateOf(handInitialPos) }
            val showClickEffect = remember { mutableStateOf(false) }
            // The hand starts fully transparent and the click effect hidden; only the loop below
            // changes these holders.
            val alpha = remember { mutableFloatStateOf(0f) }

            Image(
                painter = painterResource(R.drawable.ic_hand_outlined),
                contentDescription = null,
                modifier = Modifier.offset(x = handOffsetX, y = handPosition.value),
                alpha = alpha.floatValue
            )

            // Drawn after the hand, so it appears on top of it at the same position.
            if (showClickEffect.value) {
                Image(
                    painter = painterResource(R.drawable.img_click_effect),
                    contentDescription = null,
                    modifier = Modifier.offset(x = handOffsetX, y = handPosition.value)
                )
            }

            // Passed to the loop as a State, so the running coroutine can read the current screen
            // state rather than the value at launch.
            val state = mViewModel.sobrietyState.collectAsState()
            LaunchedEffect(Unit) {
                handAnimationLoop(
                    handEndOffset = handFinalPos,
                    delayBetweenAlphaAndOffsetChanges = 50,
                    handStepOffset = handStep,
                    handAlphaVariation = 0.2f,
                    handStartOffset = handInitialPos,
                    state = state,
                    handOffsetY = handPosition,
                    handCurrentAlpha = alpha,
                    isClickEffectVisible = showClickEffect,
                )
            }
        }
    }

    @Composable
    private fun sobrietyTestTopBar(event: State<SobrietyTestViewModel.SobrietyTestEvent?>) {
        // The title bar is dropped once the test is passed, leaving the success view on a bare
        // scaffold.
        if (event.value !is SobrietyTestViewModel.SobrietyTestEvent.SobrietyTestPassed)
            SPTitleTopBar(
                white,
                stringResource(id = R.string.sobriety_test_title),
            )
    }

    /**
     * Builds a pixel offset from the event's raw integers for the lambda form of Modifier.offset,
     * which is read during layout.
     */
    private fun helmetOffset(horizontalOffset: Int, verticalOffset: Int): IntOffset {
        return IntOffset(horizontalOffset, verticalOffset)
    }

    private fun onStartClick() {
        mViewModel.onSobrietyTestStartTestButtonClick()
    }

    /**
     * The local view model is notified before the shared one.
     */
    private fun onInfoBackClick() {
        mViewModel.onInfoSobrietyTestNavigationButtonClick()
        sharedScanViewModel.onSobrietyTestNavigationButtonClick()
    }

    private fun failedPositiveClick() {
        mViewModel.onTryAgainButtonClick()
    }

    private fun failedNegativeClick(lastTestAttempt: State<Boolean>) {
        mViewModel.onFailedSobrietyTestExitClick()
        // Because finish() runs inside also, on the last attempt it runs before the shared view
        // model receives the flag.
        sharedScanViewModel.onFailedSobrietyTestExitClick(
            lastTestAttempt.value
                .also {
                    if (it) finish()
                }
        )
    }

    private fun failedSobrietyTestBack(lastTestAttempt: State<Boolean>) {
        mViewModel.onFailedSobrietyTestNavigationButtonClick()
        // Same order as the exit button: local view model first, then finish() on the last
        // attempt, then the shared view model gets the flag.
        sharedScanViewModel.onFailedSobrietyTestNavigationButtonClick(lastTestAttempt.value
            .also {
                if (it) finish()
            })
    }
}
