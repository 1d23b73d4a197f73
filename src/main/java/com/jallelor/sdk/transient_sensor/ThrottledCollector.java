/*
 * Merges incoming readings into a current MotionSample and, at most once per interval, moves it
 * into a bounded RingBuffer for later draining. accept feeds every reading to the current sample.
 * When the interval has passed, it swaps the sample out under the lock and buffers it if
 * non-empty. drain returns and clears the buffered samples under the same lock.
 */
package com.jallelor.sdk.transient_sensor;

import java.util.List;

public class ThrottledCollector implements SensorDataListener {

    private final int intervalMs;
    private final RingBuffer buffer;
    private MotionSample currentSample = new MotionSample();
    private final Object lock = new Object();
    private Long lastEmitTime;

    public ThrottledCollector(int intervalMs, int bufferCapacity) {
        this.intervalMs = intervalMs;
        this.buffer = new RingBuffer(bufferCapacity);
    }

    private MotionSample takePending() {
        MotionSample pending = currentSample;
        currentSample = new MotionSample();
        return pending;
    }

    /**
     * The first call starts the clock and returns true. Later calls compare the elapsed wall-clock
     * time: with a 1000 ms interval, 999 ms returns false and 1000 ms returns true.
     */
    private boolean shouldEmit() {
        Long now = System.currentTimeMillis();
        if (lastEmitTime == null) {
            lastEmitTime = now;
            return true;
        }
        return now - lastEmitTime >= intervalMs;
    }

    public List<MotionSample> drain() {
        synchronized (lock) {
            return buffer.snapshotAndClear();
        }
    }

    @Override
    public void accept(SensorData sensorData) {
        currentSample.accept(sensorData);
        String name = sensorData.name;
        int length = sensorData.values.length;
        if (shouldEmit()) {
            synchronized (lock) {
                MotionSample pending = takePending();
                if (!pending.isEmpty()) {
                    buffer.add(pending);
                }
            }
            // Reset after buffering so that the next interval counts from this emit.
            lastEmitTime = System.currentTimeMillis();
        }
    }

}
