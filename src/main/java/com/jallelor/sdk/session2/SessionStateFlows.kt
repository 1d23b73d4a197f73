/*
 * Holds each piece of session state as a flow, shared between the code that writes values and the
 * UI or logic that collects them. Steady values live in MutableStateFlow fields that start at null
 * or a default and keep only the latest value. One-off signals go through MutableSharedFlow fields
 * with no replay and a small drop-oldest buffer, so emitters never suspend and a slow collector
 * loses older items. Only viewStates replays past values to late collectors, and resetState clears
 * just a few entries.
 */
package com.jallelor.sdk.session2

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.cameray.CameraState
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.client.ClientData
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.state.CameraAction
import com.jallelor.sdk.state.CameraEvent
import com.jallelor.sdk.state.CameraFrameState
import com.jallelor.sdk.state.ChallengeEvent
import com.jallelor.sdk.state.FrameQuality
import com.jallelor.sdk.state.FrameResult
import com.jallelor.sdk.state.FrameResult2
import com.jallelor.sdk.state.LaState
import com.jallelor.sdk.state.LightingAction
import com.jallelor.sdk.state.LivenessAction
import com.jallelor.sdk.state.LivenessState
import com.jallelor.sdk.state.ProgressEvent
import com.jallelor.sdk.state.ReadinessStatus
import com.jallelor.sdk.state.ScanAction
import com.jallelor.sdk.state.ScanEvent
import com.jallelor.sdk.state.SessionStateHolder
import com.jallelor.sdk.state.StreamerEvent
import com.jallelor.sdk.state.ViewAction
import com.jallelor.sdk.state.ViewEvent
import com.jallelor.sdk.state.ViewState
import com.jallelor.sdk.frame.CameraFrame
import com.jallelor.sdk.frame.CameraInfo2
import com.jallelor.sdk.transient_sensor.SensorData
import com.jallelor.sdk.ui.StatsSummary
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * currentState comes from the caller, so it is shared with that caller rather than owned here;
 * every other flow is created fresh for each instance.
 */
class SessionStateFlows(
    override val currentState: MutableStateFlow<JalleLorState?>,
) : SessionStateHolder {
    /**
     * State fields start at null, meaning not yet known; a StateFlow hands its current value to
     * each new collector and skips emissions equal to that value.
     */
    override val claimState: MutableStateFlow<ClaimResponse?> = MutableStateFlow(null)
    override val cameraInfoState: MutableStateFlow<CameraInfo2?> = MutableStateFlow(null)
    override val previewSizeState: MutableStateFlow<Size?> = MutableStateFlow(null)
    /**
     * This is typed as MutableSharedFlow but built as MutableStateFlow, so it still holds one
     * current value starting at null, ignores repeats of an equal value, and gives the latest
     * height to each new collector.
     */
    override val rendererHeightState: MutableSharedFlow<Int?> = MutableStateFlow(null)
    override val clientDataState: MutableStateFlow<ClientData?> = MutableStateFlow(null)
    override val messageState: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * Starts from a fixed non-null summary so the field is never null; frameDataState, laFpsState
     * and gpaFpsState begin from the same values.
     */
    override val fpsState: MutableStateFlow<StatsSummary> =
        MutableStateFlow(StatsSummary(20.0, 20.0, 20.0, 0))
    override val cameraConfigState: MutableStateFlow<CameraState?> = MutableStateFlow(null)
    override val displayOrientationState: MutableStateFlow<Orientation?> = MutableStateFlow(null)
    override val relativeOrientationState: MutableStateFlow<Orientation?> = MutableStateFlow(null)
    override val gpaViewStateFlow: MutableStateFlow<FrameResult2?> = MutableStateFlow(null)
    override val laViewStateFlow: MutableStateFlow<LaState?> = MutableStateFlow(null)
    override val frameDataState: MutableStateFlow<StatsSummary> =
        MutableStateFlow(StatsSummary(20.0, 20.0, 20.0, 0))
    override val cropRectState: MutableStateFlow<Size?> = MutableStateFlow(null)
    override val gpaEventState: MutableStateFlow<CameraFrameState?> = MutableStateFlow(null)
    override val titleState: MutableStateFlow<String?> = MutableStateFlow(null)
    override val laFpsState: MutableStateFlow<StatsSummary> =
        MutableStateFlow(StatsSummary(20.0, 20.0, 20.0, 0))
    override val gpaFpsState: MutableStateFlow<StatsSummary> =
        MutableStateFlow(StatsSummary(20.0, 20.0, 20.0, 0))
    override val snapshotState: MutableStateFlow<Bitmap?> = MutableStateFlow(null)


    override val progressState: MutableStateFlow<Int?> = MutableStateFlow(null)
    override val statusState: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Replay 0 with one extra buffer slot and DROP_OLDEST means tryEmit always succeeds without
     * suspending. A value emitted while nobody collects is lost, and if a collector is busy, a
     * newer value replaces the pending one.
     */
    override val rendererTextureEvents: MutableSharedFlow<SurfaceTexture?> =
        MutableSharedFlow<SurfaceTexture?>(0, 1, BufferOverflow.DROP_OLDEST)
    override val statusEvents: MutableSharedFlow<String> =
        MutableSharedFlow<String>(0, 1, BufferOverflow.DROP_OLDEST)

    override val faceFeatureEvents: MutableSharedFlow<FaceFeature?> =
        MutableSharedFlow<FaceFeature?>(0, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Ten slots let a burst of sensor samples queue for a slow collector; the eleventh pending
     * sample pushes out the oldest.
     */
    override val fpsEvents: MutableSharedFlow<SensorData> =
        MutableSharedFlow<SensorData>(0, 10, BufferOverflow.DROP_OLDEST)

    /**
     * Holds up to 36 pending values, as do challengeEvents and scanActions; if 40 are emitted
     * while the collector is stalled, the first 4 are dropped.
     */
    override val livenessStates: MutableSharedFlow<LivenessState> =
        MutableSharedFlow<LivenessState>(0, 36, BufferOverflow.DROP_OLDEST)
    override val frameQualityEvents: MutableSharedFlow<FrameQuality> =
        MutableSharedFlow<FrameQuality>(0, 3, BufferOverflow.DROP_OLDEST)

    override val challengeEvents: MutableSharedFlow<ChallengeEvent> =
        MutableSharedFlow<ChallengeEvent>(0, 36, BufferOverflow.DROP_OLDEST)

    override val scanActions: MutableSharedFlow<ScanAction> =
        MutableSharedFlow<ScanAction>(0, 36, BufferOverflow.DROP_OLDEST)

    override val streamerEvents: MutableSharedFlow<StreamerEvent> =
        MutableSharedFlow<StreamerEvent>(0, 3, BufferOverflow.DROP_OLDEST)

    override val cameraActions: MutableSharedFlow<CameraAction> =
        MutableSharedFlow<CameraAction>(0, 3, BufferOverflow.DROP_OLDEST)
    override val cameraEvents: MutableSharedFlow<CameraEvent> =
        MutableSharedFlow<CameraEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    override val cameraFrames: MutableSharedFlow<CameraFrame> =
        MutableSharedFlow<CameraFrame>(0, 3, BufferOverflow.DROP_OLDEST)

    override val lightingActions: MutableSharedFlow<LightingAction> =
        MutableSharedFlow<LightingAction>(0, 3, BufferOverflow.DROP_OLDEST)

    override val scanEvents: MutableSharedFlow<ScanEvent> =
        MutableSharedFlow<ScanEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    override val readinessEvents: MutableSharedFlow<ReadinessStatus> =
        MutableSharedFlow<ReadinessStatus>(0, 3, BufferOverflow.DROP_OLDEST)
    override val viewActions: MutableSharedFlow<ViewAction> =
        MutableSharedFlow<ViewAction>(0, 3, BufferOverflow.DROP_OLDEST)
    override val frameResults: MutableSharedFlow<FrameResult> =
        MutableSharedFlow<FrameResult>(0, 10, BufferOverflow.DROP_OLDEST)

    override val livenessActions: MutableSharedFlow<LivenessAction> =
        MutableSharedFlow<LivenessAction>(0, 3, BufferOverflow.DROP_OLDEST)

    override val progressEvents: MutableSharedFlow<ProgressEvent> =
        MutableSharedFlow<ProgressEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    // Replays the last three view states to new collectors.
    override val viewStates: MutableSharedFlow<ViewState> =
        MutableSharedFlow<ViewState>(3, 3, BufferOverflow.DROP_OLDEST)
    /**
     * There is no replay here, unlike viewStates, so a view event emitted before anyone collects
     * is never delivered later.
     */
    override val viewEvents: MutableSharedFlow<ViewEvent> =
        MutableSharedFlow<ViewEvent>(0, 3, BufferOverflow.DROP_OLDEST)


    /**
     * Pushes null into only three flows. On the two shared flows, the null reaches only collectors
     * active at that moment; on cameraInfoState it replaces the stored value, so later collectors
     * see null too. Every other field keeps its last value.
     */
    override fun resetState() {
        rendererTextureEvents.tryEmit(null)
        faceFeatureEvents.tryEmit(null)
        cameraInfoState.tryEmit(null)
    }
}
