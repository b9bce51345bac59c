package com.ralberix.android.impl;

import com.ralberix.android.model.Coordinate3D;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native positioning core. The real Tracker is a JNI library that is not
 * available here; this plain Java class keeps the members the engine calls and lets it run.
 * It does no RSSI modelling, heading fusion, navigation or calibration: it keeps the cells it is
 * given and, on each process(), reports a position at the beacon heard strongest in that
 * measurement among the cells it holds. The readings come from the measurement's native half,
 * which is bound to this tracker (NativeMeasurement; under Robolectric its shadow in
 * stubs/positioning hands each reading over through measurementReset and measurementRssi).
 * Cell JSON as read here: "id", "floor-id", "beacons": [{"deployment-id", "position": {"x", "y",
 * "z"}}] and, optionally, "geofences": [ids], the geofences the cell lies in.
 * The engine (EngineTracker, YooBeePositionController) treats a report whose second argument is
 * false as a live fix (quality 0), so fixes are reported that way.
 */
public class Tracker {
	/** Cells parsed by any tracker, as the native cell cache keeps them across trackers. */
	private static final Map<Long, JsonObject> cellCache = new HashMap<>();
	private static final List<String> settings = new ArrayList<>();

	private final Map<Long, JsonObject> cells = new HashMap<>();
	private final Set<String> outdoorPoints = new HashSet<>();
	/** Readings of the current measurement: cell id, deployment id, RSSI. */
	private final List<long[]> readings = new ArrayList<>();
	/** The cell of the last reported position. */
	private JsonObject currentCell;

	public Tracker(String rssiModelJson) {
	}

	/**
	 * null clears the settings.
	 */
	public static void configure(String setting) {
		synchronized (settings) {
			if (setting == null) {
				settings.clear();
			} else {
				settings.add(setting);
			}
		}
	}

	protected void savePosition(long time, boolean hasPosition, long floorId, double x, double y,
			double altitude, double sdX, double sdY, double sdAltitude, double movementBearing,
			double compassBearing, double reserved, int trackerState) {
	}

	protected void saveCalibrationRecord(String calibrationLine) {
	}

	public void process(NativeMeasurement measurement) {
		long[] strongest = null;
		JsonObject beacon = null;
		for (long[] reading : readings) {
			JsonObject b = beaconOf(cells.get(reading[0]), (int) reading[1]);
			if (b != null && (strongest == null || reading[2] > strongest[2])) {
				strongest = reading;
				beacon = b;
			}
		}
		if (beacon == null) {
			return;
		}
		currentCell = cells.get(strongest[0]);
		double x = 0, y = 0, z = 0;
		if (beacon.has("position")) {
			JsonObject p = beacon.getAsJsonObject("position");
			x = p.get("x").getAsDouble();
			y = p.get("y").getAsDouble();
			z = p.get("z").getAsDouble();
		}
		savePosition(System.currentTimeMillis(), false, currentCell.get("floor-id").getAsLong(),
				x, y, z, 1, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A new measurement bound to this tracker starts: its readings replace the last ones.
	 */
	void measurementReset() {
		readings.clear();
	}

	void measurementRssi(long cellId, int deploymentId, int rssi) {
		readings.add(new long[] {cellId, deploymentId, rssi});
	}

	private static JsonObject beaconOf(JsonObject cell, int deploymentId) {
		if (cell == null || !cell.has("beacons")) {
			return null;
		}
		for (JsonElement b : cell.getAsJsonArray("beacons")) {
			JsonObject beacon = b.getAsJsonObject();
			if (beacon.has("deployment-id") && beacon.get("deployment-id").getAsInt() == deploymentId) {
				return beacon;
			}
		}
		return null;
	}

	public boolean canPosition() {
		return !cells.isEmpty();
	}

	public int[] getCurrentGeofences(boolean all) {
		if (currentCell == null || !currentCell.has("geofences")) {
			return new int[0];
		}
		List<Integer> ids = new ArrayList<>();
		for (JsonElement id : currentCell.getAsJsonArray("geofences")) {
			ids.add(id.getAsInt());
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	public void setMagneticNorth(double radians) {
	}

	public void setNavigationPath(List<Coordinate3D> path) {
	}

	public void handleTimeLapse(long seconds) {
	}

	/**
	 * -1: the stand-in never asks for a cell.
	 */
	public long cellWanted() {
		return -1;
	}

	public boolean haveCell(long cellId) {
		return cells.containsKey(cellId);
	}

	public boolean haveCellCached(long cellId) {
		synchronized (cellCache) {
			return cellCache.containsKey(cellId);
		}
	}

	public boolean addCell(String cellJson, long venueId, int deploymentId, int rssi) {
		JsonObject cell = parseCell(cellJson);
		return cell != null && useCell(cell);
	}

	public boolean addCellCached(long cellId, long venueId, int deploymentId, int rssi) {
		JsonObject cell = cached(cellId);
		return cell != null && useCell(cell);
	}

	public boolean addCellWanted(String cellJson) {
		JsonObject cell = parseCell(cellJson);
		return cell != null && useCell(cell);
	}

	public boolean addCellCachedWanted(long cellId) {
		JsonObject cell = cached(cellId);
		return cell != null && useCell(cell);
	}

	public boolean haveOutdoorCell(float x, float y) {
		return outdoorPoints.contains(x + "," + y);
	}

	public boolean addOutdoorCell(float x, float y, long cellId, String cellJson) {
		JsonObject cell = parseCell(cellJson);
		return cell != null && useOutdoorCell(x, y, cell);
	}

	public boolean addOutdoorCellCached(float x, float y, long cellId) {
		JsonObject cell = cached(cellId);
		return cell != null && useOutdoorCell(x, y, cell);
	}

	public void addRssiModel(long zonesCellId, long anchorsCellId, String rssiModelJson) {
	}

	private static JsonObject cached(long cellId) {
		synchronized (cellCache) {
			return cellCache.get(cellId);
		}
	}

	/**
	 * Returns null for JSON that is not a cell with an id and a floor.
	 */
	private static JsonObject parseCell(String cellJson) {
		try {
			JsonObject cell = JsonParser.parseString(cellJson).getAsJsonObject();
			if (!cell.has("id") || !cell.has("floor-id")) {
				return null;
			}
			synchronized (cellCache) {
				cellCache.put(cell.get("id").getAsLong(), cell);
			}
			return cell;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private boolean useOutdoorCell(float x, float y, JsonObject cell) {
		outdoorPoints.add(x + "," + y);
		return useCell(cell);
	}

	private boolean useCell(JsonObject cell) {
		cells.put(cell.get("id").getAsLong(), cell);
		return true;
	}
}
