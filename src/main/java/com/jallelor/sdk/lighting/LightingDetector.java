/*
 * Turns each camera frame, plus an optional detected face, into a StateHolder that pairs a camera
 * state with the thresholds in force. processFrame sends Camera1 frames through a timed gate
 * driven by setDetecting, and frames from other camera APIs straight to evaluateFrame.
 * evaluateFrame crops the centre of the face, builds a blue-channel Histogram from it and hands
 * that and the face size to a LightingAnalyzer, then picks the state from the analyzer's checks.
 * The analyzer is shared state, so its status text and light level reflect the last frame it was
 * given.
 */
package com.jallelor.sdk.lighting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jallelor.sdk.cameray.CameraApi;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.core.CameraFlags;
import com.jallelor.sdk.core.DetectorCallback;
import com.jallelor.sdk.state.StateHolder;

public class LightingDetector implements FrameProcessor {

  private final CameraApi cameraType;
  private final FrameProcessor.Listener listener;
  private final LightingAnalyzer analyzer;
  /**
   * Only changes on Camera1, because setDetecting ignores its argument for other APIs, where this
   * stays false.
   */
  private boolean detecting = false;
  /**
   * Set when a stable face ends a detecting pass, so the next non-detecting frame fires onReset
   * even without a face, after which it is cleared.
   */
  private boolean lostFace = false;
  /**
   * Starts at 0, so before the first setDetecting call elapsed equals the current epoch time in
   * milliseconds.
   */
  private long lastTimestamp = 0;
  private Bitmap faceCrop;

  public LightingDetector(Context context, CameraApi cameraType, LightingConfig config, FrameProcessor.Listener listener, DetectorCallback detectorCallback) {
    analyzer = new LightingAnalyzer(context, config, detectorCallback);
    this.cameraType = cameraType;
    this.listener = listener;
    new StringBuilder("Started lighting detector for ").append(cameraType);
  }

  // Camera1 only: frames are evaluated while detecting, otherwise the listener is asked to reset.
  private StateHolder processTimed(final Bitmap image, final FaceFeature face) throws LightingException {
    StateHolder state;
    long elapsed = System.currentTimeMillis() - lastTimestamp;
    if (detecting) {
      state = evaluateFrame(image, face);
      // Both branches report onResult(false); only the branch where the analyzer finds the face
      // stable for the elapsed time also sets lostFace.
      if (face == null) {
        listener.onResult(false);
      } else if (isStable(elapsed)) {
        lostFace = true;
        listener.onResult(false);
      }
    } else {
      // Outside a detecting window no frame is evaluated, so callers get null and the analyzer
      // keeps its previous inputs.
      state = null;
      if (face != null || lostFace || shouldReset(elapsed)) {
        lostFace = false;
        listener.onReset();
      }
    }
    return state;
  }

  private StateHolder evaluateFrame(final Bitmap image, final FaceFeature face) throws LightingException {
    Histogram histogram;
    if (face == null) {
      analyzer.setNormalizedSize(null);
      analyzer.setHistogram(null);
      faceCrop = null;
    } else {
      RectF rect = face.getFaceBounds();
      float faceW = rect.right - rect.left;
      // Trims 30% of the width from each side and 20% of the height from top and bottom, so a
      // 200x250 face gives horPad 60, verPad 50 and an 80x150 crop at left+60, top+50.
      int horPad = (int) (0.6 * faceW / 2);
      float faceH = rect.bottom - rect.top;
      int verPad = (int) (0.4 * faceH / 2);
      // The top edge is offset by the vertical padding.
      faceCrop = ImageCrop.crop(image,
          (int) rect.left + horPad,
          (int) rect.top + verPad,
          (int) faceW - horPad * 2,
          (int) faceH - verPad * 2
      );
      histogram = new Histogram(faceCrop);
      analyzer.setNormalizedSize(face.getNormalizedSize());
      analyzer.setHistogram(histogram);
    }
    // Must run after the analyzer receives this frame's size and histogram; fillFlags then stamps
    // the camera API onto the result.
    final Thresholds flags = analyzer.computeThresholds(usesCamera1());
    fillFlags(flags);
    com.jallelor.sdk.state.CameraState state = com.jallelor.sdk.state.CameraState.READY;
    // Order sets priority: a missing face wins, then too bright, then too far, then too close, and
    // READY remains only when none apply.
    if (face == null) {
      state = com.jallelor.sdk.state.CameraState.NO_FACE;
    } else if (analyzer.isTooBright()) {
      state = com.jallelor.sdk.state.CameraState.TOO_BRIGHT;
    } else if (analyzer.isTooFar()) {
      state = com.jallelor.sdk.state.CameraState.TOO_FAR;
    } else if (analyzer.isTooClose()) {
      state = com.jallelor.sdk.state.CameraState.TOO_CLOSE;
    }
    return new StateHolder(state, flags);
  }

  @Override
  public void setCallback(CameraFlags callback) {
    analyzer.setFlags(callback);
  }

  @Override
  public String getStatus() {
    return analyzer.getStatusText();
  }

  @Override
  public Bitmap getFaceCrop() {
    return faceCrop;
  }

  @Override
  public final double getLightLevel() {
    return analyzer.getLightLevel();
  }

  @Override
  public void setBrightness(float brightness) {
    analyzer.setBrightness(brightness);
  }

  @Override
  public StateHolder processFrame(Bitmap image, FaceFeature face) throws LightingException {
    return usesCamera1() ? processTimed(image, face) : evaluateFrame(image, face);
  }

  private boolean usesCamera1() {
    return cameraType == CameraApi.CAMERA1;
  }

  @Override
  public void setDetecting(boolean detecting) {
    // Resetting the timestamp makes elapsed in processTimed count from the last mode switch, and
    // entering detecting mode also resets the analyzer.
    if (usesCamera1()) {
      this.detecting = detecting;
      lastTimestamp = System.currentTimeMillis();
      if (detecting) {
        clearState();
      }
    }
  }

  private boolean shouldReset(long elapsed) throws LightingException {
    return analyzer.hasTimedOut(elapsed);
  }

  /**
   * Mutates the Thresholds passed in rather than returning a copy, holding this detector's lock
   * while it does.
   */
  public synchronized void fillFlags(Thresholds flags) {
    flags.usesCamera2 = cameraType != CameraApi.CAMERA1;
  }

  private boolean isStable(long elapsed) throws LightingException {
    return analyzer.isStableFor(elapsed);
  }

  private void clearState() {
    analyzer.reset();
  }

}
