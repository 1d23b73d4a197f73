package com.jallelor.sdk.capture;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CaptureConfig {
  @SuppressWarnings("SameParameterValue")
  public CaptureConfig(int frameStartMs, int framesPerSample, int captureFrameCount, int progressFrameCount, int analysisFrameCount, int livenessFrameDelay, int uiFrameDelay) {
    this.frameStartMs = frameStartMs;
    this.framesPerSample = framesPerSample;
    this.captureFrameCount = captureFrameCount;
    this.progressFrameCount = progressFrameCount;
    this.analysisFrameCount = analysisFrameCount;
    this.livenessFrameDelay = livenessFrameDelay;
    this.uiFrameDelay = uiFrameDelay;
  }
  public static CaptureConfig defaults() {
    // Arguments follow constructor order, e.g. 3500 frameStartMs, 250 livenessFrameDelay, 800
    // uiFrameDelay.
    return new CaptureConfig(3500, 2, 1, 2, 2, 250, 800);
  }

  public final float frameStartMs;
  public final int framesPerSample;
  public final int captureFrameCount;
  public final int progressFrameCount;
  public final int analysisFrameCount;
  public final int livenessFrameDelay;
  public final int uiFrameDelay;

  // Each missing key falls back to the same value defaults() uses. Change both together.
  public CaptureConfig(JSONObject config) {
    // optInt also falls back when the value cannot be read as a number. The int is widened into a
    // float field.
    frameStartMs = config.optInt("frs", 3500);
    framesPerSample = config.optInt("fpf", 2);
    captureFrameCount = config.optInt("cfc",1);
    progressFrameCount = config.optInt("pfc",2);
    analysisFrameCount = config.optInt("afc", 2);
    livenessFrameDelay = config.optInt("lfd", 250);
    uiFrameDelay = config.optInt("ufd", 800);
  }
}
