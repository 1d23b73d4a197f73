/*
 * Runs one capture session as a state machine over SessionState. SessionEvents arrive from
 * start(), from cancel() and from errors while sending frames. Each valid transition is logged,
 * and an invalid one throws InvalidTransitionException. Results leave the controller only as
 * emissions on Nexus flows: currentState for processing, success, failure, cancel and error;
 * viewStates for UI signals; scanActions for frames and the finish signal; plus claimResponse and
 * colorIndex. Work runs in coroutines of BaseCoroutineScope. doStop tears down the camera,
 * scanner, encoder and streamer and closes the Nexus last.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.util.Log
import com.jallelor.sdk.Canceller
import com.jallelor.sdk.FailureReason
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.assurance.DeviceAssuranceException
import com.jallelor.sdk.capture.AssuranceLauncher
import com.jallelor.sdk.capture.CameraSession
import com.jallelor.sdk.capture.EncodedFrame
import com.jallelor.sdk.capture.Encoder
import com.jallelor.sdk.capture.KeyStore
import com.jallelor.sdk.capture.Nexus
import com.jallelor.sdk.capture.ScanAction
import com.jallelor.sdk.capture.ScannerContainer
import com.jallelor.sdk.capture.SessionApi
import com.jallelor.sdk.capture.SessionResult
import com.jallelor.sdk.capture.StreamingController
import com.jallelor.sdk.capture.ViewState
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.claim.ResultMessages
import com.jallelor.sdk.config.ColorIndex
import com.jallelor.sdk.core.ErrorSink
import com.jallelor.sdk.core.EventSink
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.crypto.CryptoStatus
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.session4.FailureResult
import com.jallelor.sdk.model.SuccessResult
import com.jallelor.sdk.model.formatException
import com.jallelor.sdk.model.formatScore
import com.jallelor.sdk.streaming.FrameData
import com.jallelor.sdk.streaming.FrameSendResult
import com.jallelor.sdk.ui.formatClaim
import com.jallelor.sdk.ui.formatResult
import com.jallelor.sdk.ui.simpleClassName
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.tinder.StateMachine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull

/**
 * Camera and scannerContainer are stopped both on a normal stop and when a coroutine fails. The
 * encoder, the streamer and the Nexus itself are torn down only by doStop. defaultDispatcher is
 * handed to BaseCoroutineScope.
 */
internal class SessionController(
    private val context: Context,
    private val nexus: Nexus,
    token: String,
    private val camera: CameraSession,
    private val encoder: Encoder,
    private val keyStore: KeyStore,
    private val scannerContainer: ScannerContainer,
    private val streamer: StreamingController,
    private val clientStartPacket: FrameData,
    private val uiInitiator: AssuranceLauncher,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : SessionApi, BaseCoroutineScope(defaultDispatcher) {

    /**
     * Read once at construction. onFrameEncoded checks it on every frame to decide whether to call
     * keyStore.encrypt, so a later change in the key store's mode is not seen here.
     */
    private val cryptoMode = keyStore.cryptoMode()

    /**
     * Both sinks stay null until the Main-dispatcher coroutine in init has run.
     */
    private var eventSink: EventSink? = null
    private var errorSink: ErrorSink? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * before stateMachine below is assigned. Each Nexus flow gets its own coroutine, so a
     * collector that suspends on one stream does not hold up the others. Most collectors receive
     * both the launch's own scope and this controller.
     */
    init {
        SessionLog()
        Log.i(simpleClassName(this), "Nexus receivers set up")
        // The sinks are built on Dispatchers.Main, so they are assigned asynchronously, after the
        // constructor has returned.
        launch(Dispatchers.Main) {
            eventSink = EventSink(context)
            errorSink = ErrorSink(context)
        }
        launch {
            nexus.streamEvents().collect(StreamerEventCollector(this, this@SessionController))
        }
        launch {
            nexus.scanEvents().collect(ScannerEventCollector(this, this@SessionController))
        }
        launch {
            // Null size events are dropped before they reach the collector. This collector, unlike
            // the others, receives no coroutine scope.
            nexus.sizeEvents().filterNotNull()
                .collect(SizeEventCollector(this@SessionController))
        }
        launch {
            nexus.cameraEvents().collect(CameraEventCollector(this, this@SessionController))
        }
        launch {
            nexus.encoderEvents().collect(EncoderEventCollector(this, this@SessionController))
        }
        launch {
            nexus.stateEvents().collect(StateEventCollector(this@SessionController))
        }
        launch {
            nexus.viewEvents().collect(ViewEventCollector(this, this@SessionController))
        }

    }

    /**
     * Stops only the capture side. It is shared by doStop and handleCoroutineException, and the
     * latter leaves the encoder, the streamer and the Nexus running.
     */
    private fun stopComponents() {
        camera.stop()
        scannerContainer.stop()
    }

    /**
     * Capture sources stop first, then the encoder and the streamer, and the Nexus is closed last.
     */
    override fun doStop() {
        stopComponents()
        encoder.stop()
        streamer.stop()

        nexus.close()
    }

    /**
     * Valid only from InitialState. A second call finds no StartEvent handler in StartedState, so
     * the transition is invalid and the listener below throws InvalidTransitionException out of
     * this call.
     */
    override fun start() {
        Log.i(simpleClassName(this), "Start")
        stateMachine.transition(SessionEvent.StartEvent)
    }

    /**
     * Accepted in the Initial, Started, Scanning and Processing states, and absorbed in Cancelled
     * and Failed. ResultState has no CancelledEvent handler, so cancelling after a result throws
     * InvalidTransitionException.
     */
    override fun cancel() {
        Log.i(simpleClassName(this), "Cancelled by integrator")
        stateMachine.transition(SessionEvent.CancelledEvent(Canceller.APP))
    }

    /**
     * Built with the Tinder StateMachine DSL. Each state lists the events it accepts, and any
     * event not listed for the current state yields an Invalid transition. Each handler attaches a
     * SessionAction as the transition's side effect.
     */
    private val stateMachine =
        StateMachine.create<SessionState, SessionEvent, SessionAction> {
            initialState(SessionState.InitialState)

            // From the initial state, a cancel goes straight to CancelledState with ResetAction.
            state<SessionState.InitialState> {
                on<SessionEvent.StartEvent> {
                    transitionTo(
                        SessionState.StartedState,
                        SessionAction.ShowUiAction
                    )
                }
                on<SessionEvent.CancelledEvent> {
                    transitionTo(
                        SessionState.CancelledState,
                        SessionAction.ResetAction
                    )
                }
            }
            state<SessionState.StartedState> {
                // NativeReadyEvent is what moves the session into scanning. StartedState has no
                // FrameEvent or ScanCompleteEvent handler, so either arriving this early is
                // invalid and throws.
                on<SessionEvent.NativeReadyEvent> {
                    transitionTo(
                        SessionState.ScanningState,
                        SessionAction.StartAction
                    )
                }
                on<SessionEvent.CancelledEvent> {
                    transitionTo(
                        SessionState.CancelledState,
                        SessionAction.HideUiAction
                    )
                }
                on<SessionEvent.ErrorEvent> {
                    transitionTo(
                        SessionState.FailedState,
                        SessionAction.ReportExceptionAction(it.exception)
                    )
                }
            }
            state<SessionState.ScanningState> {
                on<SessionEvent.FrameEvent> {
                    // Frames during scanning leave the state unchanged and carry no action.
                    dontTransition()
                }
                on<SessionEvent.ScanCompleteEvent> {
                    // The only transition for which onTransition builds a callback:
                    // handleClaimResponse is invoked with this event.
                    transitionTo(SessionState.ProcessingState, SessionAction.CloseAction)
                }

                on<SessionEvent.CancelledEvent> {
                    // A cancel while scanning uses this action. Cancels from Started and
                    // Processing use HideUiAction and ReportCancelledAction instead.
                    transitionTo(
                        SessionState.CancelledState,
                        SessionAction.AbortUiAndReportCancelledAction(it.canceller)
                    )
                }

                on<SessionEvent.ErrorEvent> {
                    transitionTo(
                        SessionState.FailedState,
                        SessionAction.ReportExceptionAction(it.exception)
                    )
                }
            }
            // ProcessingState accepts scores, the final result, cancels and errors. A FrameEvent
            // or TimeoutEvent arriving here is invalid.
            state<SessionState.ProcessingState> {
                on<SessionEvent.ScoreEvent> {
                    // A self-transition rather than dontTransition, so that each score, for
                    // example 0.42 and then 0.87, yields its own ReportScoreAction.
                    transitionTo(
                        SessionState.ProcessingState,
                        SessionAction.ReportScoreAction(it.score)
                    )
                }
                on<SessionEvent.ResultEvent> {
                    // The only way into ResultState.
                    transitionTo(
                        SessionState.ResultState,
                        SessionAction.ReportFinalResultAction(it.result)
                    )
                }
                on<SessionEvent.CancelledEvent> {
                    transitionTo(
                        SessionState.CancelledState,
                        SessionAction.ReportCancelledAction(it.canceller)
                    )
                }
                on<SessionEvent.ErrorEvent> {
                    transitionTo(
                        SessionState.FailedState,
                        SessionAction.ReportExceptionAction(it.exception)
                    )
                }
            }

            // ResultState is terminal. Frames and timeouts re-enter it with HideUiAction, while
            // cancels, errors and every other event are invalid and throw.
            state<SessionState.ResultState> {
                on<SessionEvent.FrameEvent> {
                    transitionTo(
                        SessionState.ResultState,
                        SessionAction.HideUiAction
                    )
                }
                on<SessionEvent.TimeoutEvent> {
                    transitionTo(
                        SessionState.ResultState,
                        SessionAction.HideUiAction
                    )
                }
            }

            state<SessionState.CancelledState> {
                // A native-ready signal after a cancel is ignored.
                on<SessionEvent.NativeReadyEvent> {
                    dontTransition()
                }
                on<SessionEvent.CancelledEvent> {
                    dontTransition()
                }
                on<SessionEvent.ResultEvent> {
                    // A result arriving after a cancel is not reported as a result. The session
                    // moves to FailedState with a ReportErrorAction instead.
                    transitionTo(
                        SessionState.FailedState,
                        SessionAction.ReportErrorAction(ResultEventDuringCancelledStateException)
                    )
                }
                on<SessionEvent.ErrorEvent> {
                    transitionTo(
                        SessionState.FailedState,
                        SessionAction.ReportExceptionAction(it.exception)
                    )
                }
            }


            // Terminal. Repeated cancels and errors are absorbed, and anything else, such as a
            // late ResultEvent, is invalid and throws.
            state<SessionState.FailedState> {
                on<SessionEvent.CancelledEvent> {
                    dontTransition()
                }
                on<SessionEvent.ErrorEvent> {
                    dontTransition()
                }
            }

            // Called for every transition attempt, valid or not, from inside the transition()
            // call.
            onTransition { transition ->
                when (transition) {
                    is StateMachine.Transition.Valid -> {
                        Log.i(
                            simpleClassName(this@SessionController),
                            "$transition"
                        )
                    }
                    is StateMachine.Transition.Invalid -> {
                        // Named from the simple class names of the state and the event; for
                        // example, cancelling in ResultState gives fromState ResultState and event
                        // CancelledEvent.
                        val exception = InvalidTransitionException(
                            simpleClassName(transition.fromState),
                            simpleClassName(transition.event)
                        )
                        Log.e(
                            simpleClassName(this@SessionController),
                            "$exception",
                            exception
                        )
                        // The exception propagates out of transition(), so start(), cancel() and
                        // the catch block in onFrameEncoded all pass invalid transitions on to
                        // their callers.
                        throw exception
                    }
                }
                // Picks a callback from the source state and the event. Every branch except
                // ScanningState with ScanCompleteEvent yields null. Invalid transitions never
                // reach this point, because the branch above throws.
                val sideEffect: (() -> Unit)? = when (transition) {

                    is StateMachine.Transition.Valid -> {
                        when (transition.fromState) {
                            SessionState.InitialState -> {
                                when (transition.event) {
                                    is SessionEvent.StartEvent -> null
                                    else -> null
                                }
                            }
                            SessionState.StartedState -> {
                                when (transition.event) {
                                    is SessionEvent.NativeReadyEvent -> null
                                    else -> null
                                }
                            }
                            SessionState.ScanningState -> {
                                when (transition.event) {
                                    is SessionEvent.FrameEvent -> null
                                    is SessionEvent.ScanCompleteEvent -> {
                                        { handleClaimResponse(transition.event) }
                                    }
                                    else -> null
                                }
                            }
                            SessionState.ProcessingState -> {
                                when (transition.event) {
                                    is SessionEvent.ResultEvent -> null
                                    else -> null
                                }

                            }
                            SessionState.ResultState -> {
                                null
                            }
                            SessionState.CancelledState -> null
                            SessionState.FailedState -> null
                        }
                    }
                    else -> null
                }

                // Runs after logging, still inside the transition() call.
                sideEffect?.invoke()
            }
        }

    /**
     * Observers see this order: the view is reset to NativeStart, capture stops, the base handler
     * runs, and the Error state is emitted last. tryEmit is used because this handler cannot
     * suspend.
     */
    override fun handleCoroutineException(
        coroutineContext: CoroutineContext,
        throwable: Throwable
    ) {
        nexus.viewStates.tryEmit(ViewState.NativeStart)
        stopComponents()
        super.handleCoroutineException(coroutineContext, throwable)
        // The raw throwable is wrapped in UnexpectedErrorException together with the context.
        nexus.currentState.tryEmit(JalleLorState.Error(UnexpectedErrorException(context, throwable)))
    }

    /**
     * Acts only when the event is a ClaimResponseEvent; any other event passed in is ignored.
     */
    private fun handleClaimResponse(event: SessionEvent) {
        if (event is SessionEvent.ClaimResponseEvent) {
            launch {
                // Launched as a child coroutine, so the two emits below proceed without waiting
                // for uiInitiator.start to finish.
                launch { uiInitiator.start(event.claimResponse) }
                nexus.claimResponse.emit(event.claimResponse)
                // colorIndex is derived from the claimConfig of the response that has just been
                // published.
                nexus.colorIndex.emit(ColorIndex(event.claimResponse.claimConfig))
            }
        }
    }

    /**
     * NativeStart is emitted from a launched coroutine, so it may reach viewStates before or after
     * the final state reaches currentState. The result is rewrapped as a ReportResultAction for
     * emitFinalResult.
     */
    private suspend fun handleResultState(action: SessionAction.ReportFinalResultAction) {
        emitNativeStart()
        emitFinalResult(SessionAction.ReportResultAction(action.result))
    }

    /**
     * Emits Finish only when there is no exception; with an exception nothing is sent.
     */
    private suspend fun notifyResult(exception: JalleLorException? = null) {
        if (exception == null) {
            nexus.scanActions.emit(ScanAction.Finish)
        }
    }

    /**
     * Returns as soon as the emit is launched, without waiting for it to complete.
     */
    private suspend fun emitNativeStart() {
        launch {
            nexus.viewStates.emit(ViewState.NativeStart)
        }
    }

    private suspend fun emitCancelledState(canceller: Canceller) {
        nexus.currentState.emit(JalleLorState.Cancelled(canceller))
    }

    private suspend fun emitErrorState(exception: JalleLorException) {
        nexus.currentState.emit(JalleLorState.Error(exception))
    }

    /**
     * Builds the message from the current claim response's template and showScore flag. For
     * example, a score of 0.87 becomes Processing(0.87, messages). With no claim response yet, the
     * message falls back to an empty string.
     */
    private suspend fun emitProcessingState(action: SessionAction.ReportScoreAction) {
        val messages = nexus.claimResponse.value?.let {
            ResultMessages.build(
                context,
                it.messageTemplate,
                action.score,
                it.showScore
            )
        } ?: ""

        nexus.currentState.emit(
            JalleLorState.Processing(
                action.score,
                messages
            )
        )
    }

    /**
     * Like emitNativeStart, this returns without waiting for the emit.
     */
    private suspend fun emitCancelSignal() {
        launch { nexus.viewStates.emit(ViewState.CancelSignal) }
    }

    /**
     * Turns an encoded frame into a ScanAction.Frame on scanActions. Encryption is attempted
     * unless cryptoMode is UNSUPPORTED. A DeviceAssuranceException is logged, and the frame is
     * still sent with a null framePayload.
     */
    private suspend fun onFrameEncoded(encodedFrame: EncodedFrame): Unit = with(encodedFrame) {
        val encryptedFrame = if (cryptoMode !== CryptoStatus.UNSUPPORTED) {
            try {
                keyStore.encrypt(bytes)
            } catch (e: DeviceAssuranceException) {
                e.printStackTrace()
                IPLog.w(simpleClassName(this@SessionController), e.localizedMessage)
                null
            }
        } else null
        // Without a published claim response that carries an encoder type, the frame is dropped
        // without any error.
        val encoderSettings = nexus.claimResponse.value?.claimConfig?.encoderType ?: return
        // Face bounds come from the latest camera frame state and are null when that state is
        // null.
        val bounds = nexus.cameraFrameState.value?.bounds
        try {
            nexus.scanActions.emit(
                ScanAction.Frame(
                    sessionResult = SessionResult(
                        encodedFrame = bytes,
                        timestamp = timestamp,
                        rotation = rotation,
                        faceSize = bounds,
                        framePayload = encryptedFrame,
                        encoderSettings = encoderSettings,
                        frameType = if (isSupplementary()) FrameType.SUPPLEMENTARY else FrameType.AUTHENTICATION,
                        frameNumber = frameNumber
                    )
                )
            )
        } catch (e: JalleLorException) {
            // Leads to FailedState from Started, Scanning, Processing or Cancelled, and is
            // absorbed in Failed. In Initial or Result there is no ErrorEvent handler, so this
            // throws out of the catch block.
            stateMachine.transition(SessionEvent.ErrorEvent(e))
        }
    }

    /**
     * A success carries only the last captured bitmap. A failure maps the result's feedbackCode to
     * a FailureReason and carries the same bitmap.
     */
    private suspend fun emitFinalResult(action: SessionAction.ReportResultAction) {
        val result = action.result
        if (result.isSuccess()) {
            nexus.currentState.emit(
                JalleLorState.Success(
                    SuccessResult(
                        nexus.lastBitmap.value
                    )
                )
            )
        } else {
            nexus.currentState.emit(
                JalleLorState.Failure(
                    FailureResult(
                        FailureReason.fromFeedbackCode(result.feedbackCode),
                        nexus.lastBitmap.value
                    )
                )
            )
        }
    }

    /**
     * Events fed to the state machine. The object events compare by identity. The classes with
     * payloads define value equality, and all but CancelledEvent append the formatted payload to
     * the base text, which the transition log prints.
     */
    sealed class SessionEvent {
        object StartEvent : SessionEvent()
        object ScanCompleteEvent : SessionEvent()
        object NativeReadyEvent : SessionEvent()
        /**
         * Equality uses Kotlin's Double comparison on score, so a NaN score never equals another
         * NaN score.
         */
        class ScoreEvent(val score: Double) : SessionEvent() {
            override fun toString(): String {
                // super.toString() uses the runtime class name, giving 'Event [ScoreEvent] '
                // followed by formatScore's text.
                return "${super.toString()} ${formatScore(score)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ScoreEvent) return false

                if (score != other.score) return false

                return true
            }

            override fun hashCode(): Int {
                return score.hashCode()
            }
        }

        class ClaimResponseEvent(val claimResponse: ClaimResponse) : SessionEvent() {
            override fun toString(): String {
                return "${super.toString()} ${formatClaim(claimResponse)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ClaimResponseEvent) return false

                if (claimResponse != other.claimResponse) return false

                return true
            }

            override fun hashCode(): Int {
                return claimResponse.hashCode()
            }
        }

        object FrameEvent : SessionEvent()
        object TimeoutEvent : SessionEvent()
        /**
         * Unlike the other payload events, its toString replaces the base text entirely.
         */
        class CancelledEvent(val canceller: Canceller) : SessionEvent() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CancelledEvent) return false

                return canceller == other.canceller
            }

            override fun hashCode(): Int {
                return canceller.hashCode()
            }

            override fun toString(): String {
                return "Cancelled(canceller=$canceller)"
            }
        }

        class ErrorEvent(val exception: JalleLorException) : SessionEvent() {
            override fun toString(): String {
                return "${super.toString()} ${formatException(exception)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorEvent) return false

                if (exception != other.exception) return false

                return true
            }

            override fun hashCode(): Int {
                return exception.hashCode()
            }
        }

        class ResultEvent(val result: FrameSendResult) : SessionEvent() {
            override fun toString(): String {
                return "${super.toString()} ${formatResult(result)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ResultEvent) return false

                if (result != other.result) return false

                return true
            }

            override fun hashCode(): Int {
                return result.hashCode()
            }
        }

        /**
         * javaClass is the runtime subclass, so StartEvent prints as 'Event [StartEvent]'.
         */
        override fun toString() = "Event [${javaClass.simpleName}]"
    }

    /**
     * None of ResultState, CancelledState or FailedState has a transition back to Initial,
     * Started, Scanning or Processing.
     */
    sealed class SessionState {
        object InitialState : SessionState()
        object StartedState : SessionState()
        object ScanningState : SessionState()
        object ProcessingState : SessionState()
        object ResultState : SessionState()
        object CancelledState : SessionState()
        object FailedState : SessionState()
        override fun toString() = "State [${javaClass.simpleName}]"

    }

    /**
     * Actions attached as transition side effects. The payload classes define value equality like
     * the events, and the base toString prints 'Action [Name]'.
     */
    sealed class SessionAction {
        object ShowUiAction : SessionAction()
        object HideUiAction : SessionAction()
        object ResetAction : SessionAction()
        object CloseAction : SessionAction()
        object StartAction : SessionAction()
        class AbortUiAndReportCancelledAction(val canceller: Canceller) : SessionAction() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AbortUiAndReportCancelledAction) return false

                return canceller == other.canceller
            }

            override fun hashCode(): Int {
                return canceller.hashCode()
            }

            override fun toString(): String {
                return "AbortUIAndClaimAndReportCancelled(canceller=$canceller)"
            }
        }

        class AbortClaimAndReportCancelledAction(val canceller: Canceller) : SessionAction() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AbortClaimAndReportCancelledAction) return false

                return canceller == other.canceller
            }

            override fun hashCode(): Int {
                return canceller.hashCode()
            }

            override fun toString(): String {
                return "AbortClaimAndReportCancelled(canceller=$canceller)"
            }
        }

        /**
         * Used when a ResultEvent arrives in CancelledState.
         */
        class ReportErrorAction(val exception: JalleLorException) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} ${formatException(exception)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportErrorAction) return false

                if (exception != other.exception) return false

                return true
            }

            override fun hashCode(): Int {
                return exception.hashCode()
            }
        }

        class ReportFailureAction(val exception: JalleLorException) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} ${formatException(exception)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportFailureAction) return false

                if (exception != other.exception) return false

                return true
            }

            override fun hashCode(): Int {
                return exception.hashCode()
            }
        }

        /**
         * Produced by each ScoreEvent in ProcessingState. emitProcessingState takes this type to
         * build the Processing state.
         */
        class ReportScoreAction(val score: Double) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} ${formatScore(score)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportScoreAction) return false

                if (score != other.score) return false

                return true
            }

            override fun hashCode(): Int {
                return score.hashCode()
            }
        }

        /**
         * Attached to every ErrorEvent transition that moves to FailedState.
         */
        class ReportExceptionAction(val exception: JalleLorException) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} ${formatException(exception)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportExceptionAction) return false

                if (exception != other.exception) return false

                return true
            }

            override fun hashCode(): Int {
                return exception.hashCode()
            }
        }

        /**
         * Its toString prints 'Action [ReportCancelledAction] Cancelled' without the canceller,
         * although equality still compares the canceller.
         */
        class ReportCancelledAction(val canceller: Canceller) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} Cancelled"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportCancelledAction) return false

                return canceller == other.canceller
            }

            override fun hashCode(): Int {
                return canceller.hashCode()
            }
        }

        /**
         * Created by handleResultState from a ReportFinalResultAction with the same result, not by
         * the state machine.
         */
        class ReportResultAction(val result: FrameSendResult) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} ${formatResult(result)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportResultAction) return false

                if (result != other.result) return false

                return true
            }

            override fun hashCode(): Int {
                return result.hashCode()
            }
        }

        /**
         * Attached on entry to ResultState from ProcessingState, and handleResultState takes this
         * type.
         */
        class ReportFinalResultAction(val result: FrameSendResult) : SessionAction() {
            override fun toString(): String {
                return "${super.toString()} ${formatResult(result)}"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ReportFinalResultAction) return false

                if (result != other.result) return false

                return true
            }

            override fun hashCode(): Int {
                return result.hashCode()
            }
        }

        override fun toString() = "Action [${javaClass.simpleName}]"
    }
}
