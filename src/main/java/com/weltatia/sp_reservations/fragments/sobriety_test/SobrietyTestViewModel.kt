/*
 * Runs a tap test in which helmets appear one at a time at random offsets, and the user must tap
 * one before five helmets have come and gone. Three state flows expose the screen state (info,
 * test or failed), the latest helmet event, and whether the attempt that just failed was the
 * fifth. The UI calls onHelmetDisappeared after each helmet vanishes, which either shows the next
 * helmet or fails the attempt. A tap fixes the event flow on passed.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SobrietyTestViewModel(
    private val sobrietyTestUseCases: SobrietyTestUseCases,
    internetHandler: InternetHandler,
) : BaseViewModel(internetHandler) {
    sealed class SobrietyTestEvent {
        object HelmetHidden : SobrietyTestEvent()
        object SobrietyTestStarted : SobrietyTestEvent()
        object SobrietyTestPassed : SobrietyTestEvent()
        data class HelmetShown(val horizontalOffset: Int, val verticalOffset: Int) :
            SobrietyTestEvent()
    }

    sealed class SobrietyTestState {
        object Info : SobrietyTestState()
        object Test : SobrietyTestState()
        object FailedTest : SobrietyTestState()
    }

    private val _sobrietyTestEvent: MutableStateFlow<SobrietyTestEvent> =
        MutableStateFlow(value = SobrietyTestEvent.SobrietyTestStarted)
    val sobrietyTestEvent: StateFlow<SobrietyTestEvent> = _sobrietyTestEvent

    private val _sobrietyTestState: MutableStateFlow<SobrietyTestState> =
        MutableStateFlow(value = SobrietyTestState.Info)
    val sobrietyState: StateFlow<SobrietyTestState> = _sobrietyTestState

    private val _lastTestAttempt: MutableStateFlow<Boolean> = MutableStateFlow(value = false)
    val lastTestAttemptSF: StateFlow<Boolean> = _lastTestAttempt

    /**
     * helmetIndex counts helmets shown in the current attempt and is reset on retry, while
     * sobrietyTestAttempts counts failures and is kept across retries.
     */
    private var helmetIndex = 0
    private var sobrietyTestAttempts = 0

    fun onHelmetDisappeared() {
        setNewState(SobrietyTestEvent.HelmetHidden)
        checkTestResult()
    }

    fun checkTestResult() {
        launch {
            // Five helmets shown without a tap: the attempt has failed
            if (helmetIndex == 5) {
                // This is checked before the increment, so it is true on the fifth failure, when
                // the counter still reads 4.
                _lastTestAttempt.value = sobrietyTestAttempts == 4
                _sobrietyTestState.value = SobrietyTestState.FailedTest
                sobrietyTestAttempts++
            } else {
                delay(300)
                // The offsets are random values from 0 to 199 horizontally and from 0 to 1199
                // vertically.
                setNewState(
                    SobrietyTestEvent.HelmetShown(
                        kotlin.random.Random.nextInt(200),
                        kotlin.random.Random.nextInt(1200)
                    )
                )
                helmetIndex += 1
            }
        }
    }

    private fun setNewState(state: SobrietyTestEvent) {
        // Once the test is passed, later events are dropped, so a helmet still pending after a tap
        // cannot replace the result.
        if (_sobrietyTestEvent.value == SobrietyTestEvent.SobrietyTestPassed)
            return
        _sobrietyTestEvent.value = state
    }

    fun onHelmetIconClicked() {
        launch {
            delay(300)
            setNewState(SobrietyTestEvent.SobrietyTestPassed)
        }
    }

    fun onTryAgainButtonClick() {
        logEvent("sobriety_test_retry_button_clicked")
        _sobrietyTestState.value = SobrietyTestState.Test
        helmetIndex = 0
        // This sets the flow directly to skip the passed guard in setNewState.
        _sobrietyTestEvent.value = SobrietyTestEvent.SobrietyTestStarted
    }

    fun onFailedSobrietyTestExitClick() {
        logEvent("sobriety_test_failure_exit_button_clicked")
    }

    fun onFailedSobrietyTestNavigationButtonClick() {
        logEvent("sobriety_test_failure_X_button_clicked")
    }

    fun onSobrietyTestStartTestButtonClick() {
        logEvent("sobriety_test_start_button_clicked")
        _sobrietyTestState.value = SobrietyTestState.Test
    }

    fun onInfoSobrietyTestNavigationButtonClick() {
        logEvent("sobriety_test_start_X_button_clicked")
    }

    private fun logEvent(event: String, properties: Properties? = null) {
        sobrietyTestUseCases.logAnalyticsEventUseCase(event, properties)
    }
}
