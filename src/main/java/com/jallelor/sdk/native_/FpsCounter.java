/*
 * Measures frame rate from the nanosecond gaps between successive onFrame calls, which are stored
 * in seconds in a sample window and turned into rates by taking reciprocals. start and stop toggle
 * a running flag kept in startTime, with -1 meaning stopped. stop records the time elapsed since
 * start, and the next recorded gap has that time subtracted from it.
 */
package com.jallelor.sdk.native_;

import com.jallelor.sdk.ui.RollingStats;
import com.jallelor.sdk.ui.StatsSummary;

public class FpsCounter {
    private final RollingStats sampleWindow = new RollingStats(500);
    private long lastFrameTime = -1;
    private volatile long startTime = -1;
    private long pausedDuration = 0;

    public synchronized void start() {
        if (!isRunning()) {
            startTime = System.nanoTime();
        }
    }

    public synchronized void onFrame() {
        if (!isRunning()) {
            long nanoTime = System.nanoTime();
            long j = this.lastFrameTime;
            if (j != -1) {
                // The gap, less any paused time, is converted from nanoseconds to seconds; e.g.
                // 20,000,000 ns becomes 0.02 s.
                this.sampleWindow.addSample(((double) ((nanoTime - j) - this.pausedDuration)) / 1.0E9d);
            }
            this.lastFrameTime = nanoTime;
            this.pausedDuration = 0;
        }
    }

    public float getFps() {
        // The rate is the reciprocal of the mean interval; e.g. a mean of 0.02 s gives 50 fps.
        return 1.0f / this.sampleWindow.getAverage();
    }

    public synchronized void stop() {
        if (isRunning()) {
            this.pausedDuration = System.nanoTime() - this.startTime;
            this.startTime = -1;
        }
    }

    public StatsSummary getStats() {
        return new StatsSummary(getFps(), getMinFps(), getMaxFps(), this.sampleWindow.getCount());
    }

    public double getMinFps() {
        // The longest interval gives the lowest rate, e.g. 0.05 s gives 20 fps; a zero max returns
        // 0 instead of dividing by zero.
        if (this.sampleWindow.getMax() == 0.0d) {
            return 0.0d;
        }
        return 1.0d / this.sampleWindow.getMax();
    }

    public double getMaxFps() {
        if (this.sampleWindow.getMin() == 0.0d) {
            return 0.0d;
        }
        return 1.0d / this.sampleWindow.getMin();
    }

    public boolean isRunning() {
        return this.startTime != -1;
    }
}
