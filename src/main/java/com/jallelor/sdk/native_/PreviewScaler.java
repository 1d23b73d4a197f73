/*
 * Holds a scale, a display scale, a value stored as aspect ratio, and an offset. These are derived
 * either from a width-to-height ratio or from a crop rectangle inside a source size. computeCrop
 * compares the display's aspect, read from DisplaySize on each call, with the source's aspect. It
 * computes a zoom and two position values, then writes them through applyScale, setAspectRatio and
 * setOffset, so the scale and display scale end up equal.
 */
package com.jallelor.sdk.native_;

import android.graphics.Rect;
import android.util.Size;

import com.jallelor.sdk.super_.DisplaySize;

public class PreviewScaler {
    private float aspectRatio = 0.5f;
    private float displayScale = 1.0f;
    private float offset = 0.5f;
    private float scale = 1.0f;

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    public float getDisplayScale() {
        return this.displayScale;
    }

    public float getOffset() {
        return this.offset;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float f) {
        this.scale = f;
    }

    public void setDisplayScale(float f) {
        this.displayScale = f;
    }

    public void setAspectRatio(float f) {
        this.aspectRatio = f;
    }

    public void setOffset(float f) {
        this.offset = f;
    }

    /**
     * Both scales get i / i2 as floats; e.g. 1920 and 1080 give about 1.78, and a zero i2 yields
     * infinity or NaN rather than an exception.
     */
    public void updateScaleFromSize(int i, int i2) {
        float f = ((float) i) / ((float) i2);
        setScale(f);
        setDisplayScale(f);
    }

    public void computeCrop(Rect rect, Size size) {
        // The default zoom is source height over crop height, e.g. 1080 / 540 = 2; only the else
        // branch keeps it.
        float height = ((float) size.getHeight()) / ((float) rect.height());
        float width = ((float) size.getWidth()) / ((float) size.getHeight());
        float viewWidth = ((float) getViewWidth()) / ((float) getViewHeight());
        float height2 = 0.0f;
        float f;
        // When the display is relatively narrower than the source, the source is fitted to the
        // view width (size2), leaving a vertical margin of (view height minus fitted height) / 2
        // that is added to the bottom offset below.
        if (viewWidth < width) {
            Size size2 = new Size(getViewWidth(), (int) (((float) getViewWidth()) / width));
            float width2 = ((float) rect.width()) / ((float) size.getWidth());
            int width3 = (int) (((float) size2.getWidth()) * width2);
            // size3 has the crop's fitted width at the display aspect, and the zoom becomes the
            // view height over its height.
            Size size3 = new Size(width3, (int) (((float) width3) / viewWidth));
            height = ((float) getViewHeight()) / ((float) size3.getHeight());
            float f4 = ((float) rect.left) * ((((float) size2.getWidth()) * 1.0f) / ((float) size.getWidth()));
            // Distance from the crop bottom to the source bottom, rescaled to the fitted height.
            float f5 = ((float) (size.getHeight() - rect.bottom)) * ((((float) size2.getHeight()) * 1.0f) / ((float) size.getHeight()));
            float f6 = ((float) (getViewHeight() - size2.getHeight())) / 2.0f + f5;
            f = normalizeCoordinate(f4, getViewWidth(), height, 0.0f);
            height2 = normalizeCoordinate(f6, getViewHeight(), height, 0.0f);
        } else {
            // Otherwise the positions snap to edges. A crop touching the top gives 1, touching the
            // bottom gives 0, and anything else gives 0.5; the horizontal value follows the same
            // pattern using width5.
            if (rect.top == 0) {
                height2 = 1.0f;
            } else {
                height2 = rect.bottom == size.getHeight() ? 0.0f : 0.5f;
            }
            // width5 is the side margin of the source fitted to the view height, as a fraction of
            // view width; e.g. a 1200x600 view and a 1600x1200 source give a fitted width of 800
            // and (1200-800)/2400 ≈ 0.167.
            float width5 = (((float) getViewWidth()) - (((((float) size.getWidth()) * 1.0f) * ((float) getViewHeight())) / ((float) size.getHeight()))) / (((float) getViewWidth()) * 2.0f);
            if (rect.left == 0) {
                f = width5;
            } else {
                f = rect.right == size.getWidth() ? 1.0f - width5 : 0.5f;
            }
        }
        applyScale(height);
        setAspectRatio(height2);
        setOffset(f);
    }

    private void applyScale(float f) {
        setScale(f);
        setDisplayScale(f);
    }

    // Maps a position within an extent to an offset for the given scale.
    private float normalizeCoordinate(float f, float f2, float f3, float f4) {
        // e.g. f=250, f2=1000, f3=2, f4=0 gives (0.5*2 - 0)/(2 - 1) = 0.5; an f3 of 1 divides by
        // zero.
        return (f / f2 * f3 - f4) / (f3 - 1.0f);
    }

    private int getViewWidth() {
        return DisplaySize.getWidth();
    }

    private int getViewHeight() {
        return DisplaySize.getHeight();
    }
}
