/*
 * Immutable snapshot of one tracker result, built by EngineTracker and handed to the position
 * listener. Values are returned unchanged except two. Quality is 1 when the tracker had a position
 * and 0 otherwise. The stored tracker state ordinal is turned back into the enum.
 */
package com.ralberix.android;

class TrackerPosition implements Position {

	final EngineTracker tracker;
	
	final long time;
	final boolean good;
	final long floorId;
	final double x;
	final double y;
	final double sdX;
	final double sdY;
	final double bearing;
	final double compass;
	final double altitude;
	final int trackerState;
	
	/**
	 * Argument order differs from savePosition: the standard deviations come before the bearings
	 * and altitude comes after them, so callers must follow this list.
	 */
	TrackerPosition(
			EngineTracker tracker,
			long time,
			boolean good,
			long floorId,
			double x,
			double y,
			double sdX,
			double sdY,
			double bearing,
			double compass,
			double altitude,
			int trackerState) {
		this.tracker = tracker;
		this.time = time;
		this.good = good;
		this.floorId = floorId;
		this.x = x;
		this.y = y;
		this.sdX = sdX;
		this.sdY = sdY;
		this.bearing = bearing;
		this.compass = compass;
		this.altitude = altitude;
		this.trackerState = trackerState;
	}
		
	@Override
	public double getAltitude() {
		return altitude;
	}

	@Override
	public double getBearing() {
		return bearing;
	}

	@Override
	public double getCompass() {
		return compass;
	}

	@Override
	public long getFloorId() {
		return floorId;
	}

	/**
	 * Returns null when the tracker has no global transform; this object serves as both arguments
	 * of GlobalPosition.
	 */
	@Override
	public GpsPosition getGlobalPosition() {
		if (tracker.transform != null)
			return new GlobalPosition(this, this);
		return null;
	}

	@Override
	public double getQuality() {
		return good ? 1. : 0.;
	}

	@Override
	public double getSdX() {
		return sdX;
	}

	@Override
	public double getSdY() {
		return sdY;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public TrackerState getTrackerState() {
		return TrackerState.values()[trackerState];
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}
	
}
