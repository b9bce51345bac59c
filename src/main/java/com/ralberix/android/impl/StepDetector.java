/*
 * Counts steps from three-axis samples. Each sample is averaged with the previous three, and the
 * averages from the last two seconds are kept. Every two seconds, each axis gets a threshold
 * midway between its minimum and maximum. A step is a downward threshold crossing on the axis that
 * changed most, at least 0.4 s after the last step. update returns 1 for a step and 0 otherwise.
 * After 1.5 s without a step it returns minus the stepCount and resets it.
 */
package com.ralberix.android.impl;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

final class StepDetector {

    /**
     * Ring of the last four raw samples; until four have arrived, zero rows pull the average
     * toward zero.
     */
    private float[][] accelWindow = new float[4][3];
    private int windowIndex = 0;
    private int stepCount;
    private float[] current;
    private float[] previous;
    private final Deque<Long> sampleTimes = new ArrayDeque<Long>(200);
    private final Deque<float[]> smoothed = new ArrayDeque<float[]>(200);
    private long windowStart;
    private float[] thresholds = new float[3];
    /**
     * Holds up to three recent step times, seeded with 0 so lastStepTime never reads an empty
     * deque.
     */
    private final Deque<Long> stepTimes = new ArrayDeque<Long>(3);

    public StepDetector() {
    	stepTimes.addLast(0l);
    	stepCount = 0;
    	current = new float[3];
    	previous = new float[3];
    }

    private long lastStepTime() {
    	return stepTimes.peekLast();
    }
    
    /**
     * Keeps the last three times. Three steps spanning at most 3 s reset stepCount to zero;
     * otherwise it increments. Example: steps at 1, 2 and 3 s span 2 s, so the count resets.
     */
    private void recordStep(long timestamp) {
		if (stepTimes.size() > 3) {
			Log.wtf("StepCount", "lastStepTimes size has exceeded the number of steps to keep");
    	}
		while (stepTimes.size() >= 3) {
			stepTimes.pollFirst();
		}
		stepTimes.addLast(timestamp);
		if (stepTimes.size() != 3
			|| stepTimes.peekLast() - stepTimes.peekFirst() > 3000000000l) {
			++stepCount;
		} else {
			stepCount = 0;
		}
    }

	public int update(float[] sample, long timestamp) {
		System.arraycopy(sample, 0, accelWindow[windowIndex], 0, 3);
		windowIndex++;
		if (windowIndex >= 4) {
			windowIndex = 0;
		}
		float[] avgVector = new float[3];
		for (int dim = 0; dim < 3; dim++) {
			for (int acc = 0; acc < 4; ++acc) {
				avgVector[dim] += accelWindow[acc][dim];
			}
		}

		if (sampleTimes.isEmpty()) {
			windowStart = timestamp;
		}
		sampleTimes.offer(timestamp);
		smoothed.offer(new float[] {
			avgVector[0] / 4, avgVector[1] / 4, avgVector[2] / 4
		});
		while (timestamp - sampleTimes.peek() > 2000000000l) {
			sampleTimes.poll();
			smoothed.poll();
		}

		// Thresholds refresh only after more than 2 s since the last refresh; before the first
		// refresh they stay zero.
		if (timestamp - windowStart > 2000000000l) {
			windowStart = timestamp;

			for (int comp = 0; comp < 3; ++comp) {
				// Thresholds are calculated for the data in the window
				float min = 20;
				float max = -20;
				for (float[] smoothedComp : smoothed) {
					float val = smoothedComp[comp];
					if (val < min) {
						min = val;
					}
					if (val > max) {
						max = val;
					}
				}

				thresholds[comp] = (min + max) / 2;
			}
		}

		float[] diff = new float[3];
		int maxIndex = 0;
		for (int comp = 0; comp < 3; ++comp) {
			previous[comp] = current[comp];

			// Dead band: current follows the smoothed value only when the gap exceeds 1.46, so
			// small jitter gives a zero change. When all changes are zero, maxIndex stays 0.
			if (Math.abs(current[comp] - smoothed.peekLast()[comp]) > 1.46f) {
				current[comp] = smoothed.peekLast()[comp];
			}

			diff[comp] = Math.abs(previous[comp] - current[comp]);
			// maxIndex ends as the axis with the largest change.
			if (diff[comp] > diff[maxIndex]) {
				maxIndex = comp;
			}
		}

		// Enforces at least 0.4 s between detected steps.
		if (timestamp - lastStepTime() > 400000000l) {
			float previousComponent = previous[maxIndex];
			float threshold = thresholds[maxIndex];

			if (previousComponent >= threshold && current[maxIndex] < threshold) {
				recordStep(timestamp);
				return 1;
			}
		}

		if (timestamp - lastStepTime() > 1500000000l) {
			int count = stepCount;
			stepCount = 0;
			// Once stepCount is reset, later idle samples return 0 until a new step.
			return -count;
		}

		return 0;
	}

}
