package com.jallelor.sdk.transient_sensor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Limits the amount of motion data we retain: once {@code capacity} samples are held, the oldest one is dropped
 * for each new sample. Consumers take all held samples and clear the buffer in one call.
 */
public class RingBuffer {

    private final LinkedList<MotionSample> items = new LinkedList<>();
    private final int capacity;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
    }

    public void add(MotionSample motionSample) {
        // Evicts the oldest sample before appending, so the size never exceeds capacity: with
        // capacity 3, adding A, B, C, D leaves B, C, D.
        if (items.size() == capacity) {
            items.removeFirst();
        }
        items.add(motionSample);
    }

    public List<MotionSample> snapshotAndClear() {
        List<MotionSample> snapshot = new ArrayList<>(items);
        items.clear();
        return snapshot;
    }

}
