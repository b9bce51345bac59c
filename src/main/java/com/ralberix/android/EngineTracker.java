/*
 * Receives each result the base tracker reports. When there is no position, it turns the tracker
 * state into an engine state. It forwards a TrackerPosition snapshot and the current geofences to
 * the engine's listener.
 */
package com.ralberix.android;

import android.graphics.Matrix;

import com.ralberix.android.impl.Tracker;

class EngineTracker extends Tracker {
		
		final EngineStartTask engineStart;
		final Matrix transform;
		
		EngineTracker(
				EngineStartTask engineStart,
				String rssiModel,
				Matrix transform) {
			super(rssiModel);
			this.engineStart = engineStart;
			this.transform = transform;
		}
		
		@Override
		protected void savePosition(
				long time,
				boolean hasPosition,
				long floorId,
				double x, double y,
				double altitude,
				double stdX, double stdY,
				double sdAltitude,
				double movementBearing,
				double compassBearing,
				double reserved,
				int trackerState) {
			if (!hasPosition) {
				// trackerState is used as an ordinal of Position.TrackerState: Exited gives
				// PositionLost and every other state gives Active. With a position, the engine
				// state is left as is.
				switch (Position.TrackerState.values()[trackerState]) {
				case Exited:
					engineStart.engine.setState(PositioningEngine.State.PositionLost);
					break;
				default:
					engineStart.engine.setState(PositioningEngine.State.Active);
				}
			}
			// The latest position is stored on the engine only when a listener is set.
			if (engineStart.engine.positionListener != null) {
				Position pos = new TrackerPosition(
						this, time, hasPosition, floorId, x, y, stdX, stdY, 
						movementBearing, compassBearing, altitude, trackerState);
				engineStart.engine.position = pos;
				int[] currentGeofences = getCurrentGeofences(false);
				// Quality is 0 exactly when hasPosition was false, so active geofences are updated
				// only in that case.
				if (pos.getQuality() == 0.)
				    engineStart.engine.geofenceManager.updateActive(currentGeofences);
				engineStart.engine.positionListener.positionUpdate(pos, currentGeofences);
			}
		}

		@Override
		protected void saveCalibrationRecord(String calibrationLine) {
			new StringBuilder().append("--- calibration = ").append(calibrationLine);
		}
	}
