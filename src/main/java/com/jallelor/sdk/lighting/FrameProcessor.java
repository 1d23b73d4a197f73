/*
 * Declares a per-frame evaluator: callers configure flags and detecting mode, pass each bitmap
 * with an optional face to processFrame, then read status, crop and light level.
 */
package com.jallelor.sdk.lighting;

import android.graphics.Bitmap;

import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.core.CameraFlags;
import com.jallelor.sdk.state.StateHolder;

public interface FrameProcessor {

  void setCallback(CameraFlags callback);

  void setDetecting(boolean detecting);

  StateHolder processFrame(Bitmap image, FaceFeature face) throws LightingException;

  String getStatus();

  Bitmap getFaceCrop();

  double getLightLevel();

  void setBrightness(float brightness);

  interface Listener {

    void onReset();

    void onResult(boolean reset);
  }
}
