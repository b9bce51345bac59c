package com.ralberix.android.impl;

final class MotionDetector {

    /**
     * -1 means no sample has been seen yet.
     */
    private long lastTimestamp = -1;
    private final float[] lastSample = new float[3];

    public MotionDetector() {
    }
    
    /**
     * Return true when the device seems to be still,
     * false when it moves.
     * @param sample three-axis sensor sample.
     * @param timestamp Time in ns.
     * @return whether the device is still or moving.
     */
    public boolean isStill(float[] sample, long timestamp) {
    	// The first sample only seeds the state and reports moving.
    	if (lastTimestamp == -1) {
    		lastSample[0] = sample[0];
    		lastSample[1] = sample[1];
    		lastSample[2] = sample[2];
    		lastTimestamp = timestamp;
    		return false;
    	}

    	float dx = sample[0] - lastSample[0];
    	float dy = sample[1] - lastSample[1];
    	float dz = sample[2] - lastSample[2];
    	double diff = Math.sqrt(dx * dx + dy * dy + dz * dz);
    	lastSample[0] = sample[0];
    	lastSample[1] = sample[1];
    	lastSample[2] = sample[2];
		// A change above 0.75 between consecutive samples counts as movement and restarts the
		// timer. Stillness is reported once 15 s (15e9 ns) pass without one.
		if (diff > 0.75) {
			lastTimestamp = timestamp;
		}

		long timeToStillness = 15000000000l;
		long timeSinceMove = timestamp - lastTimestamp;
		return timeSinceMove >= timeToStillness;
    }

}
