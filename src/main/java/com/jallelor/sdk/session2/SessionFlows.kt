/*
 * Gathers the session's flows into one CaptureController implementation: it owns no state and
 * creates nothing, and only exposes the flows and options handed to its constructor. Any value
 * pushed through them is therefore seen by the code that built them too. Readers collect the
 * StateFlow fields for a current value and the SharedFlow fields for streams of updates.
 */
package com.jallelor.sdk.session2

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.state.CaptureController
import com.jallelor.sdk.state.CameraFrameState
import com.jallelor.sdk.state.FrameResult
import com.jallelor.sdk.state.FrameResult2
import com.jallelor.sdk.state.LaState
import com.jallelor.sdk.state.LivenessAction
import com.jallelor.sdk.state.ProgressEvent
import com.jallelor.sdk.state.ReadinessStatus
import com.jallelor.sdk.state.ViewAction
import com.jallelor.sdk.state.ViewEvent
import com.jallelor.sdk.state.ViewState
import com.jallelor.sdk.frame.CameraInfo2
import com.jallelor.sdk.ui.StatsSummary
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Parameters typed as mutable flows (renderer texture, height, display size, frame rate, both
 * orientations, gpaViewEvents and viewEvents) let holders of this object push values back in. The
 * rest are exposed read-only, though the objects passed in may still be mutable to their owner.
 */
class SessionFlows(
    override val sessionOptionsUI: ConnectionSettings.SessionOptions,
    override val rendererTexture: MutableSharedFlow<SurfaceTexture?>,
    override val cameraInfo: StateFlow<CameraInfo2?>,
    override val cameraPreviewSize: StateFlow<Size?>,
    override val rendererHeight: MutableSharedFlow<Int?>,
    override val claimResponse: StateFlow<ClaimResponse?>,
    override val displayOrientation: MutableStateFlow<Orientation?>,
    override val relativeOrientation: MutableStateFlow<Orientation?>,
    override val rendererFPS: MutableStateFlow<StatsSummary>,
    override val rendererDisplay: MutableStateFlow<Size?>,
    override val cropRectLA: SharedFlow<CameraFrameState?>,
    override val gpaViewState: StateFlow<FrameResult2?>,
    override val laViewState: StateFlow<LaState?>,
    override val gpaViewEvents: MutableSharedFlow<ReadinessStatus?>,
    override val gpaViewActions: SharedFlow<ViewAction>,
    override val gpaViewFlashWithColor: SharedFlow<FrameResult?>,
    override val laViewActions: SharedFlow<LivenessAction>,
    override val laProcessProgress: SharedFlow<ProgressEvent?>,
    override val viewActions: SharedFlow<ViewState?>,
    override val viewEvents: MutableSharedFlow<ViewEvent?>,
    override val debugReport: StateFlow<String?>,
) : CaptureController
