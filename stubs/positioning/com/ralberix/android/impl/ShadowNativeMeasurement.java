package com.ralberix.android.impl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of NativeMeasurement, whose JNI library (the one that goes with the
 * positioning Tracker) is not here. Robolectric runs it in place of the native methods the engine
 * calls (src/test/resources/robolectric.properties, shadows=). Like the native side it is bound to
 * the tracker given at construction and hands that tracker the readings of each measurement. The
 * tracker stand-in positions by RSSI alone, so headings, steps and GPS are taken and not kept.
 */
@Implements(NativeMeasurement.class)
public class ShadowNativeMeasurement {
	private Tracker tracker;

	@Implementation
	protected void initialize(Tracker tracker) {
		this.tracker = tracker;
	}

	@Implementation
	protected void reset(int sequenceNumber, long timestamp) {
		tracker.measurementReset();
	}

	/**
	 * YooBeeEngine passes the beacon's cell id, its deployment id, the RSSI and the reading count.
	 */
	@Implementation
	protected void addRssi(long cellId, int deploymentId, int rssi, int count) {
		tracker.measurementRssi(cellId, deploymentId, rssi);
	}

	@Implementation
	protected void setPositionFromGps(double northing, double easting, double accuracy) {
	}

	@Implementation
	protected void setMagnetoHeading(double magnetoHeading) {
	}

	@Implementation
	protected void setGyroHeading(double headingFromGyroscope) {
	}

	@Implementation
	protected void setSteps(int stepCount) {
	}
}
