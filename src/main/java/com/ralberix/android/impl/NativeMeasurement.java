/*
 * Forwards measurement inputs to native code: per-anchor RSSI, GPS position, compass and gyro
 * headings, step counts and resets. The constructor passes the Tracker to the native initialize.
 */
package com.ralberix.android.impl;

public final class NativeMeasurement {
	/**
	 * Never read from Java code.
	 */
	@SuppressWarnings("unused")
	private long nativeHandle;

	public NativeMeasurement(Tracker tracker) {
		initialize(tracker);
	}

	private native void initialize(Tracker tracker);

	public native void addRssi(long anchorId, int rssi, int timeOffset, int flags);
	
	private native String doToString();
	
	public native void setPositionFromGps(double northing, double easting, double accuracy);

	public native void reset(int sequenceNumber, long timestamp);
	
	public native void setMagnetoHeading(double magnetoHeading);
	
	public native void setGyroHeading(double headingFromGyroscope);

	public native void setSteps(int stepCount);
	
	@Override
	public String toString() {
		return doToString();
	}
}
