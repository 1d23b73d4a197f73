package com.jallelor.sdk.lighting;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Histogram of the blue channel of an image.
 */
public class Histogram {

  private final int[] histogram;
  private final int pixelCount;

  public Histogram(Bitmap bitmap) {
    histogram = new int[256];
    pixelCount = bitmap.getWidth() * bitmap.getHeight();
    final int[] pixels = new int[pixelCount];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    for (int i = 0; i < pixels.length; i++) {
      histogram[Color.blue(pixels[i])]++;
    }
  }

  /**
   * Find the qth quantile of the histogram, or -1 if it is not reached.
   * q is a number between 0 and 1.
   */
  public int percentile(double q) {
    // Example: 100 pixels and q = 0.5 give threshold 50, so the bin holding the 51st lowest blue
    // value is returned; q >= 1 or an empty bitmap gives -1.
    int threshold = (int) (pixelCount * q);
    int count = 0;
    for (int i = 0; i < histogram.length; i++) {
      count += histogram[i];
      if (count > threshold) {
        return i;
      }
    }
    return -1;
  }
}
