/*
 * Presents a local tracker position in global coordinates by mapping x and y through the tracker's
 * transform, whose output holds longitude in element 0 and latitude in element 1. Bearing and
 * compass angles are converted with the engine's computeBearing, and each getter maps the point
 * again.
 */
package com.ralberix.android;

import android.graphics.Matrix;

class GlobalPosition implements GpsPosition {
	
	final TrackerPosition trackerPosition;
	final Position position;

	GlobalPosition(TrackerPosition trackerPosition, Position position) {
		this.trackerPosition = trackerPosition;
		this.position = position;
	}
	
	private float[] getTransformedXY() {
		float x = (float) position.getX();
		float y = (float) position.getY();
		float[] pt = { x, y };
		Matrix transform = trackerPosition.tracker.transform;
		if (transform != null)
			transform.mapPoints(pt);
		return pt;  
	}
	
	@Override
	public double getAltitude() {
		return position.getAltitude();
	}
	
	@Override
	public double getBearing() {
		return convertAngle(position.getBearing());
	}

	@Override
	public double getCompass() {
		return convertAngle(position.getCompass());
	}
	
	/**
	 * computeBearing needs a non-null transform, and TrackerPosition creates this class only when
	 * one exists.
	 */
	private double convertAngle(double angle) {
		EngineTracker tracker = trackerPosition.tracker;
		return tracker.engineStart.engine.computeBearing(tracker.transform, angle);
	}
	
	@Override
	public double getLatitude() {
		return getTransformedXY()[1];
	}
	
	@Override
	public double getLongitude() {
		return getTransformedXY()[0];
	}

}
