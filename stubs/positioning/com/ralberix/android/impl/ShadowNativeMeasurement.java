package com.ralberix.android.impl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of NativeMeasurement, whose JNI library (the one that goes with the
 * positioning Tracker) is not here. Robolectric runs it in place of the native methods
 * (src/test/resources/robolectric.properties, shadows=). Like the native side it is bound to the
 * tracker given at construction and hands that tracker the readings of each measurement;
 * toString lists what the measurement holds.
 */
@Implements(NativeMeasurement.class)
public class ShadowNativeMeasurement {
	private Tracker tracker;
	private final StringBuilder text = new StringBuilder();

	@Implementation
	protected void initialize(Tracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * YooBeeEngine passes the beacon's cell id, its deployment id, the RSSI and the reading count.
	 */
	@Implementation
	protected void addRssi(long cellId, int deploymentId, int rssi, int count) {
		tracker.measurementRssi(cellId, deploymentId, rssi);
		text.append(" rssi ").append(cellId).append('/').append(deploymentId).append('=').append(rssi);
	}

	@Implementation
	protected String doToString() {
		return "NativeMeasurement" + text;
	}

	@Implementation
	protected void setPositionFromGps(double northing, double easting, double accuracy) {
		text.append(" gps ").append(northing).append(',').append(easting).append('~').append(accuracy);
	}

	@Implementation
	protected void reset(int sequenceNumber, long timestamp) {
		tracker.measurementReset();
		text.setLength(0);
		text.append(" #").append(sequenceNumber).append(" t=").append(timestamp);
	}

	@Implementation
	protected void setMagnetoHeading(double magnetoHeading) {
		text.append(" magneto ").append(magnetoHeading);
	}

	@Implementation
	protected void setGyroHeading(double headingFromGyroscope) {
		text.append(" gyro ").append(headingFromGyroscope);
	}

	@Implementation
	protected void setSteps(int stepCount) {
		text.append(" steps ").append(stepCount);
	}
}
