/*
 * Positioning engine that turns tag and beacon measurements into positions. Public lifecycle calls
 * and every incoming measurement are submitted to a single-thread executor, so they run one at a
 * time in order. While no tracker exists, a measurement is queued and used to find a venue: by
 * floor from the cache, by beacons or GPS from the cache, or by a server search followed by a
 * model download. applyModel indexes the model's beacons and schedules EngineStartTask to build
 * the tracker; after that, processMeasurement loads cells on demand and passes each measurement to
 * the tracker.
 */
package com.ralberix.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.ralberix.android.impl.IBeaconId;
import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.impl.NativeMeasurement;
import com.ralberix.android.impl.Tracker;
import com.ralberix.android.impl.Utils;
import com.ralberix.android.model.Beacon;
import com.ralberix.android.model.Coordinate3D;
import com.ralberix.android.model.Model;
import com.ralberix.android.model.RssiModel;
import com.ralberix.android.model.Venue;
import com.ralberix.android.model.VenueAnnotations;
import com.ralberix.android.webservice.Affiliations;
import com.ralberix.android.webservice.AsyncModelResponse;
import com.ralberix.android.webservice.AsyncResponse;
import com.ralberix.android.webservice.Models;
import com.ralberix.android.webservice.NetworkAvailability;
import com.ralberix.android.webservice.Venues;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class YooBeeEngine implements PositioningEngine {
	
	public static final boolean DevelopInHerentOffice = false;
	
	private final Context context;

	private YooBeeConfiguration configuration;

	private Model model;
	private long venueId;
	/**
	 * beaconsByMac and beaconsById are rebuilt by applyModel. beaconsByFloor is filled only by a
	 * floor-based venue search, and when non-null it replaces the MAC and iBeacon lookups in
	 * processMeasurement.
	 */
	private Map<String,Beacon> beaconsByMac;
	private Map<IBeaconId,Beacon> beaconsById;
	private Map<Long,Map<Integer,Beacon>> beaconsByFloor;
	NativeMeasurement nativeMeasurement;
	/**
	 * Point and radius from the last search answered with status 250; positionFromBeacons leaves
	 * GPS out of a search while the current fix lies within that radius of that point.
	 */
	Double lastSearchLatitude;
	Double lastSearchLongitude;
	Double lastSearchRadius;
	PositionListener positionListener;
	private EngineStateListener stateListener;
	/**
	 * MACs and iBeacon ids that a failed search already covered; later searches leave them out
	 * until resetState.
	 */
	Set<String> unavailableMacs = new HashSet<String>();
	Set<IBeaconId> unavailableIBeacons = new HashSet<IBeaconId>();
	/**
	 * Unknown MACs already reported, so each is printed only once; resetState does not clear it.
	 */
	private Set<String> reportedMacs = new HashSet<String>();
	Position position;

	PositioningEngine.State state = PositioningEngine.State.Uninitialized;
	
	Tracker tracker;
	GeofenceManager geofenceManager;

	private File logFile;
	private FileOutputStream logStream;
	FileChannel logChannel;

	/**
	 * Measurements received before the tracker exists; EngineStartTask replays them once it is
	 * built.
	 */
	List<Measurement> pendingMeasurements = new ArrayList<Measurement>();

	boolean started = false;
	/**
	 * Time the engine was paused, or null when not paused; MeasurementConsumer2 drops measurements
	 * while it is set.
	 */
	Date pausedSince = null;

	/**
	 * Search or model download still in flight; resetState cancels it so a late response is
	 * ignored.
	 */
	private AbstractEngineCallback currentCallback = null;
	
	/**
	 * Single thread that runs measurement, lifecycle and callback tasks one at a time, in
	 * submission order.
	 */
	private ScheduledExecutorService executor;
	
	public YooBeeEngine(Context context) {
		this.context = context.getApplicationContext();
		this.geofenceManager = new GeofenceManager(context.getApplicationContext());
		this.executor = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * Appends one CSV line: steps, magnetometer and gyro heading, GPS latitude, longitude and
	 * accuracy, then MAC, iBeacon id and RSSI for each beacon. Bytes are written as signed values
	 * and missing ones as "null", so a heading byte holding 200 appears as -56. Any exception is
	 * logged and the line is lost, without stopping measurement processing.
	 */
	void logMeasurement(Measurement m) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(byteToInteger(m.tagMeasurement.steps));
			sb.append(",").append(byteToInteger(m.tagMeasurement.magnetoHeading))
				.append(",").append(byteToInteger(m.tagMeasurement.gyroHeading));
			sb.append(",").append(m.tagMeasurement.gpsLatitude)
				.append(",").append(m.tagMeasurement.gpsLongitude)
				.append(",").append(m.tagMeasurement.gpsAccuracy);
			for (Measurement.BeaconMeasurement bm : m.beaconMeasurements) {
				sb.append(",").append(Utils.byteArrayToMacString(bm.anchorMac))
					.append(",").append(bm.getIBeaconId().toLogString())
					.append(",").append(bm.rssi);
			}
			sb.append("\n");
			writeToLog(logChannel, sb);
		} catch (Exception e) {
			Log.e("YooBee", "Could not log packet: ", e);
		}
	}

	/**
	 * Makes a model current: an Undeployed venue moves to PositioningUnavailable and drops queued
	 * measurements, and any other venue moves to Initializing. The tracker is built later by
	 * EngineStartTask on the executor. Until it runs, processMeasurement keeps queueing, and state
	 * Initializing stops it from starting a new search.
	 */
	void applyModel(Model model) {
		Venue v = model.getVenue();
		venueId = v.getId();
		boolean canPosition = true;
		VenueAnnotations ann = v.getAnnotations();
		if (ann != null) {
			switch (v.getAnnotations().getDeploymentState()) {
			case Undeployed:
				canPosition = false;
				break;
			default:
				break;
			}
		}
		if (canPosition) {
			setState(PositioningEngine.State.Initializing);
		} else {
			pendingMeasurements.clear();
			setState(PositioningEngine.State.PositioningUnavailable);
		}
		this.model = model;
		// Cleared here, so searchVenueByFloor must fill it after calling this method.
		this.beaconsByFloor = null;
		beaconsByMac = new HashMap<String,Beacon>();
		beaconsById = new HashMap<IBeaconId,Beacon>();
		for (Beacon beacon : model.getBeacons()) {
			// MAC keys are lowercased to match the lookup in processMeasurement; with duplicate
			// MACs or UUIDs, the later beacon wins.
			if (beacon.getMac() != null && !beacon.getMac().isEmpty()) {
				beaconsByMac.put(beacon.getMac().toLowerCase(), beacon);
			}
			if (beacon.getUuid() != null && !beacon.getUuid().isEmpty()) {
				beaconsById.put(new IBeaconId(beacon.getUuid()), beacon);
			}
		}
		geofenceManager.setVenue(this.model.getVenue());
		
		executor.submit(new EngineStartTask(this,model));
	}

	/**
	 * Returns the bearing, in radians, of direction angle in local coordinates after mapping
	 * through transform, whose output is longitude and latitude in degrees. A point 1000 units
	 * along the angle and the origin are both mapped. The initial great-circle bearing from origin
	 * to that point is then taken with atan2: 0 points north and positive angles turn east.
	 * transform must be non-null.
	 */
	double computeBearing(Matrix transform, double angle) {
		float[] dest = {
			(float) Math.cos(angle) * 1000.f, 
			(float) Math.sin(angle) * 1000.f};
		transform.mapPoints(dest);
		float[] origin = {0.f,0.f};
		transform.mapPoints(origin);
		double lat1 = Math.toRadians(origin[1]);
		double lat2 = Math.toRadians(dest[1]);
		double lng1 = Math.toRadians(origin[0]);
		double lng2 = Math.toRadians(dest[0]);
		double lngDiff = lng2 - lng1;
		double y = Math.sin(lngDiff) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - 
			Math.sin(lat1) * Math.cos(lat2) * Math.cos(lngDiff);
		return Math.atan2(y,x);
	}

	/**
	 * Looks up a cached model by beacon MACs and iBeacon ids when there are any. Only if that
	 * fails and a latitude is given does it look up by location. Returns null when neither finds
	 * one.
	 */
	private Model loadCachedModel(List<String> macs, List<IBeaconId> ibeaconIds, Double latitude, Double longitude, Float radius) {
		Model result = null;
		if (!macs.isEmpty() || !ibeaconIds.isEmpty()) {
			result = ModelCache.loadModel(context, configuration, macs, ibeaconIds);
		}
		if (result == null && latitude != null) {
			result = ModelCache.loadModel(context, configuration, latitude, longitude, radius);
		}
		return result;
	}
	
	/**
	 * Drops the model, tracker, queued measurements and search memory, cancels any pending
	 * callback, and ends in Uninitialized, so the next measurement starts a new venue search. The
	 * beacon lookups, last position and reported MACs are left as they are.
	 */
	private void resetState() {
		tracker = null;
		nativeMeasurement = null;
		model = null;
		venueId = 0;
		lastSearchLatitude = null;
		lastSearchLongitude = null;
		lastSearchRadius = null;
		unavailableIBeacons.clear();
		unavailableMacs.clear();
		pendingMeasurements.clear();
		geofenceManager.setVenue(null);
		if (currentCallback != null) {
			currentCallback.cancel();
			currentCallback = null;
		}
		setState(PositioningEngine.State.Uninitialized);
	}

	/**
	 * The callback is made current before the request, so a reset in between cancels it.
	 */
	void startModelDownload(long venueId) {
		this.venueId = venueId;
		setState(PositioningEngine.State.DownloadingModel);
		ModelLoadCallback cb = new ModelLoadCallback(this);
		currentCallback = cb;
		Models.asyncLoad(venueId, context, null, cb, configuration);
	}
	
	/**
	 * Without a tracker, the measurement is queued and may start a venue search. Otherwise it
	 * becomes the native measurement: headings, steps, a GPS position inside the venue, and the
	 * RSSI of each known beacon, with needed cells loaded into the tracker first. After the
	 * tracker processes it, any cell the tracker asks for is loaded too. m.tagMeasurement.steps
	 * must be non-null here.
	 */
	void processMeasurement(Measurement m) {
		if (tracker == null) {
			pendingMeasurements.add(m);
			positionFromBeacons(m.beaconMeasurements, m.tagMeasurement.gpsLatitude, m.tagMeasurement.gpsLongitude, m.tagMeasurement.gpsAccuracy);
			return;
		}

		int seqNo = Utils.toUnsignedInt(m.sequenceNumber);
		long interval = System.currentTimeMillis() / 1000;
		// The sequence number is read unsigned, and the interval is the current time in whole
		// seconds.
		nativeMeasurement.reset(seqNo, interval);
		// headings are sent in units of 2 degrees
		Byte heading = m.tagMeasurement.magnetoHeading;
		if (heading != null) {
			// Unsigned value v becomes -2v degrees, and one turn is added below -180°, giving [-π,
			// π). For example, v=45 gives -π/2, and v=100 gives -200°, wrapped to 160° (2.79 rad).
			double rad = (Utils.toUnsignedInt(heading) * -2 / 180. * Math.PI);
			if (rad < -Math.PI) {
				rad += 2 * Math.PI;
			}
			nativeMeasurement.setMagnetoHeading(rad);
		}
		heading = m.tagMeasurement.gyroHeading;
		if (heading != null) {
			double rad = (Utils.toUnsignedInt(heading) * -2 / 180. * Math.PI);
			if (rad < -Math.PI) {
				rad += 2 * Math.PI;
			}
			nativeMeasurement.setGyroHeading(rad);
		}
		nativeMeasurement.setSteps(m.tagMeasurement.steps.byteValue());
		// The GPS fix is mapped into local venue coordinates with the inverse global transform. It
		// is used only inside the venue bounding box, or anywhere if the venue has none.
		if (m.tagMeasurement.gpsLatitude != null) {
			Matrix globalTransform = model.getVenue().getGlobalTransform();
			if (globalTransform != null) {
				Matrix inverse = new Matrix();
				globalTransform.invert(inverse);
				float[] xy = {
					(float) (double) m.tagMeasurement.gpsLongitude,
					(float) (double) m.tagMeasurement.gpsLatitude};
				inverse.mapPoints(xy);
				PointF pt = new PointF(xy[0],xy[1]);
				RectF boundingBox = model.getVenue().getBoundingBox();
				if (boundingBox == null || boundingBox.contains(pt.x, pt.y)) {
					nativeMeasurement.setPositionFromGps(pt.x, pt.y, m.tagMeasurement.gpsAccuracy);
					// Outdoor cells covering the point are added only when the tracker has none
					// there. A cell whose JSON cannot be read is skipped, and RSSI models are
					// added only for accepted cells.
					if (!tracker.haveOutdoorCell(pt.x, pt.y)) {
						for (Long cellId : model.getCellIds(pt)) {
							boolean cellOk;
							if (tracker.haveCellCached(cellId)) {
								cellOk = tracker.addOutdoorCellCached(pt.x, pt.y, cellId);
							} else {
								String cellData = null;
								try {
									cellData = model.getCellJson(cellId);
								} catch (IOException e) {
									e.printStackTrace();
									continue;
								}
								cellOk = tracker.addOutdoorCell(pt.x, pt.y, cellId, cellData);
							}
							if (cellOk) {
								for (RssiModel rssiModel : model.getRssiModels(cellId)) {
									tracker.addRssiModel(rssiModel.getZonesCell(), rssiModel.getAnchorsCell(), rssiModel.getModel());
								}
							}
						}
					}
				}
			}
		}
		int nRssi = 0;
		for (Measurement.BeaconMeasurement bm : m.beaconMeasurements) {
			Beacon b = null;
			// Uses the floor and deployment id index when a floor search built it; otherwise looks
			// up by lowercased MAC, then by iBeacon id.
			if (beaconsByFloor != null) {
				long floorId = bm.floorId;
				int deploymentId = bm.deploymentId;
				Map<Integer,Beacon> beaconsByDeployment = beaconsByFloor.get(floorId);
				if (beaconsByDeployment != null) {
					b = beaconsByDeployment.get(deploymentId);
				}
			} else {
				String mac = Utils.byteArrayToMacString(bm.anchorMac).toLowerCase();
				b = beaconsByMac.get(mac);
				if (b == null) {
					b = beaconsById.get(bm.getIBeaconId());
				}
			}
			if (b != null) {
				boolean cellOk = true;
				// A beacon's cell is added on first use, from the tracker's cache when present,
				// else from the model's JSON. Its RSSI models follow only if adding succeeded, and
				// the beacon's reading is used only then.
				if (!tracker.haveCell(b.getCellId())) {
					boolean cellWanted = tracker.haveCellCached(b.getCellId());
					if (cellWanted) {
						cellOk = tracker.addCellCached(
								b.getCellId(), 
								venueId, 
								b.getDeploymentId(), 
								bm.rssi);
					} else {
						String cellData = null;
						try {
							cellData = model.getCellJson(b.getCellId());
							cellOk = tracker.addCell(
									cellData, 
									venueId, 
									b.getDeploymentId(),
									bm.rssi);
						} catch (IOException e) {
							e.printStackTrace();
							cellOk = false;
						}
					}
					if (cellOk) {
						for (RssiModel rssiModel : model.getRssiModels(b.getCellId())) {
							tracker.addRssiModel(rssiModel.getZonesCell(), rssiModel.getAnchorsCell(), rssiModel.getModel());
						}
					}
				}
				if (cellOk) {
					// Transmit efficiency is subtracted when set; e.g. RSSI -70 with efficiency 5
					// is passed as -75.
					int rssi = bm.rssi;
					if (b.getTxEfficiency() != null)
						rssi -= b.getTxEfficiency();
					nativeMeasurement.addRssi(b.getCellId(), b.getDeploymentId(), rssi, bm.count);
					nRssi++;
				} else {
					System.err.println("Not using beacon: " + b.getCellId() + " " + b.getDeploymentId());
				}
			}
			else {
				if (bm.anchorMac != null) {
					// Set.add returns true only the first time, so each unknown MAC is printed
					// once.
					if (reportedMacs.add(Utils.byteArrayToMacString(bm.anchorMac)))
						System.err.println("Not using beacon: " + Utils.byteArrayToMacString(bm.anchorMac));
				} else {
					System.err.println("Not using a beacon");
				}
			}
		}

		long t1 = System.currentTimeMillis();
		new StringBuilder()
			.append("Will process measurement ")
			.append(seqNo)
			.append(" (n=")
			.append(nRssi)
			.append("/")
			.append(m.beaconMeasurements.size())
			.append(") at ").append(t1);
		tracker.process(nativeMeasurement);

		long t2 = System.currentTimeMillis();
		new StringBuilder()
			.append("Done processing measurement ")
			.append(seqNo)
			.append(" at ")
			.append(t2);
		new StringBuilder()
			.append("Took ")
			.append(t2 - t1)
			.append(" ms");

		// cellWanted returns -1 when the tracker needs no further cell. Otherwise the cell is
		// loaded from cache or JSON, and its RSSI models are added on success.
		long wantedCell = tracker.cellWanted();
		if (wantedCell != -1) {
			boolean cellOk = false;
			if (!tracker.haveCellCached(wantedCell)) {
				String cellData = null;
				try {
					cellData = model.getCellJson(wantedCell);
					cellOk = tracker.addCellWanted(cellData);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				cellOk = tracker.addCellCachedWanted(wantedCell);
			}
			if (cellOk) {
				for (RssiModel rssiModel : model.getRssiModels(wantedCell)) {
					tracker.addRssiModel(
							rssiModel.getZonesCell(), 
							rssiModel.getAnchorsCell(), 
							rssiModel.getModel());
				}
			}
		}
	}

	/**
	 * Acts only on a real change, and notifies the listener. Entering Uninitialized also forces
	 * the log file to storage and rescans it so the media scanner sees the new content.
	 */
	void setState(PositioningEngine.State state) {
		if (this.state != state) {
			this.state = state;
			new StringBuilder().append("New state: ").append(state);
			if (stateListener != null)
				stateListener.stateChanged(this.state);
			if (state == PositioningEngine.State.Uninitialized) {
				if (logChannel != null) {
					try {
						logChannel.force(true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (logFile != null) {
					scanMediaFile(logFile, "text/plain");
				}
			}
		}
	}

	/**
	 * Applies the cached model at once. When online, it also asks the server for a newer one,
	 * sending the venue's last modified date. A 200 answer with a model restarts the engine if
	 * that venue is still current, so positioning starts again from a fresh search. Failures are
	 * ignored.
	 */
	private void refreshModel(final Model model) {
		if (NetworkAvailability.isInternetAvailable(context)) {
			Models.asyncLoad(
					model.getVenue().getId(), 
					context, 
					model.getVenue().lastModifiedDate(), 
					new AsyncModelResponse() {
						@Override
						public void onRequestFailed() {
						}
						@Override
						public void onModelLoaded(Model loadedModel, int status) {
							new StringBuilder().append("Got model load response: ").append(status);
							if (status == 200 && loadedModel != null) {
								handleModelUpdate(model.getVenue().getId());
							}
						}
						
					}, configuration);
		}
		applyModel(model);
	}
	
	private void scanMediaFile(File f, String mimeType) {
		MediaScannerConnection.scanFile(
				context, 
				new String[] { f.getAbsolutePath() }, 
				new String[] { mimeType }, 
				null);
	}
	
	/**
	 * Opens engine.csv under the external files dir in path, then a day folder, then a time
	 * folder, with day and time taken in a fixed time zone. Any earlier stream is closed first. A
	 * trailing slash is added to path when missing; e.g. "logs" becomes "logs/".
	 */
	private void createLogFile(String path) {
		if (!path.endsWith("/"))
			path += "/";
		TimeZone tz = TimeZone.getTimeZone("Europe/Brussels");
		Calendar now = new GregorianCalendar(tz);
		DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "BE"));
		DateFormat timeFormat = new SimpleDateFormat("HHmmss", new Locale("en", "BE"));
		Date date = now.getTime();
		File dir = new File(context.getExternalFilesDir(null), path + dayFormat.format(date) + "/" + timeFormat.format(date));
		dir.mkdirs();
		logFile = new File(dir, "engine.csv");
		new StringBuilder().append("Opening file: ").append(logFile.getAbsolutePath()).append(" for writing");
		if (logStream != null) {
			try {
				logStream.close();
			} catch (IOException e) {
				Log.e("YooBee", "Couldn't close file", e);
			}
		}
		try {
			logFile.createNewFile();
			scanMediaFile(logFile, "text/plain");
			logStream = new FileOutputStream(logFile);
			logChannel = logStream.getChannel();
		} catch (FileNotFoundException e) {
			Log.wtf("YooBee", "File not found exception?!", e);
		} catch (IOException e) {
			Log.e("YooBee", "Couldn't create file", e);
		}
	}
	
	/**
	 * Encodes the line as US-ASCII, so characters outside it are replaced. Write errors are logged
	 * and the line is lost.
	 */
	private void writeToLog(FileChannel logChannel, StringBuilder sb) {
		try {
			logChannel.write(
					ByteBuffer.wrap(
							sb.toString().getBytes(Charset.forName("US-ASCII"))));
		} catch (UnsupportedCharsetException e) {
			Log.wtf("YooBee", "US-ASCII does not exist?", e);
		} catch (IOException e) {
			Log.e("YooBee", "Can't write headers?");
		}
	}

	/**
	 * Finds the venue in the cache by the floor id of the first beacon measurement only, with no
	 * network request. Falls back to Uninitialized when nothing is cached. The floor index is
	 * built after applyModel because that call clears it.
	 */
	private void searchVenueByFloor(List<Measurement.BeaconMeasurement> bms) {
		setState(PositioningEngine.State.SearchingVenue);
		long floorId = bms.get(0).floorId;
		Model model = ModelCache.loadModelWithFloor(context, configuration, floorId);
		if (model == null) {
			setState(PositioningEngine.State.Uninitialized);
		} else {
			applyModel(model);
			beaconsByFloor = new HashMap<Long,Map<Integer,Beacon>>();
			// Model beacons are indexed first. Cell JSON then adds placeholder beacons, holding
			// only cell, deployment and floor ids, for deployments the model does not list, so
			// listed beacons take precedence.
			for (Beacon b : model.getBeacons()) {
				Map<Integer,Beacon> beaconsByDeployment = beaconsByFloor.get(b.getFloorId());
				if (beaconsByDeployment == null) {
					beaconsByDeployment = new HashMap<Integer,Beacon>();
					beaconsByFloor.put(b.getFloorId(), beaconsByDeployment);
				}
				beaconsByDeployment.put(b.getDeploymentId(), b);
			}
			for (Long cellId : model.getCellIds()) {
				String cellData = null;
				try {
					cellData = model.getCellJson(cellId);
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				JsonParser parser = new JsonParser();
				JsonObject cell = parser.parse(cellData).getAsJsonObject();
				// Each cell JSON must hold a "floor-id" number and a "beacons" array whose items
				// carry a "deployment-id"; the id is narrowed to int for the key.
				long cellFloorId = cell.get("floor-id").getAsLong();
				JsonArray beacons = cell.getAsJsonArray("beacons");
				for (JsonElement _b : beacons) {
					JsonObject b = _b.getAsJsonObject();
					long deploymentId = b.getAsJsonPrimitive("deployment-id").getAsLong();
					Map<Integer,Beacon> beaconsByDeployment = beaconsByFloor.get(cellFloorId);
					if (beaconsByDeployment == null) {
						beaconsByDeployment = new HashMap<Integer,Beacon>();
						beaconsByFloor.put(cellFloorId, beaconsByDeployment);
					}
					if (!beaconsByDeployment.containsKey((int) deploymentId)) {
						Beacon beacon = new Beacon();
						beacon.setCellId(cellId);
						beacon.setDeploymentId((int) deploymentId);
						beacon.setFloorId(cellFloorId);
						beaconsByDeployment.put((int) deploymentId, beacon);
					}
				}
			}
		}
	}
	
	/**
	 * Starts finding a venue from a measurement taken before a tracker exists. Nothing happens
	 * while a search, download or initialization is in progress, so only one runs at a time. A
	 * floor id goes to the cached floor search. Otherwise, MACs and iBeacon ids not marked
	 * unavailable are tried against the cache and then the server, or NetworkError is set when
	 * offline.
	 */
	private void positionFromBeacons(List<Measurement.BeaconMeasurement> beaconMeasurements, Double latitude, Double longitude, Float radius) {
		if (state == PositioningEngine.State.SearchingVenue 
				|| state == PositioningEngine.State.DownloadingModel 
				|| state == PositioningEngine.State.Initializing) {
			new StringBuilder().append("Skiping measurement for searching since state is ").append(state);
			return;
		}
		if (!beaconMeasurements.isEmpty() && beaconMeasurements.get(0).floorId != null) {
			searchVenueByFloor(beaconMeasurements);
			return;
		}
		List<String> macs = new ArrayList<String>();
		List<IBeaconId> ibeaconIds = new ArrayList<IBeaconId>();
		for (Measurement.BeaconMeasurement bm : beaconMeasurements) {
			String mac = Utils.byteArrayToMacString(bm.anchorMac).toLowerCase();
			if (!unavailableMacs.contains(mac))
				macs.add(mac);
			IBeaconId ibeaconId = bm.getIBeaconId();
			if (ibeaconId != null && !unavailableIBeacons.contains(ibeaconId))
				ibeaconIds.add(ibeaconId);
		}
		// GPS is dropped when the fix is within lastSearchRadius of the last searched point on
		// both axes. For example, last point 50.0, 4.0 with radius 0.05 and fix 50.02, 4.01 gives
		// a search without location.
		if (lastSearchRadius != null) {
			if (latitude != null && (
					Math.abs(latitude - lastSearchLatitude) < lastSearchRadius &&
					Math.abs(longitude - lastSearchLongitude) < lastSearchRadius)) {
				latitude = longitude = null;
				radius = null;
			}
		}
		// Only MACs and location are checked here, so a measurement with neither returns to
		// Uninitialized.
		if (macs.isEmpty() && latitude == null) {
			setState(PositioningEngine.State.Uninitialized);
			return;
		}
		Model cachedModel = loadCachedModel(macs, ibeaconIds, latitude, longitude, radius);
		if (cachedModel == null) {
			if (NetworkAvailability.isInternetAvailable(context)) {
				setState(PositioningEngine.State.SearchingVenue);
				VenueSearchCallback cb = new VenueSearchCallback(this, ibeaconIds, macs, latitude, longitude);
				currentCallback = cb;
				Venues.handleSearch(macs, ibeaconIds, latitude, longitude, context, cb, configuration);
			} else {
				setState(PositioningEngine.State.NetworkError);
			}
		} else {
			refreshModel(cachedModel);
		}
	}

	/**
	 * When online, refreshes the cached model of a venue, sending the cached copy's last modified
	 * date. The handler gets true on a 200 answer with a model, after which the engine restarts if
	 * that venue is current. A 304 answer produces no handler call; other answers or a failed
	 * request give false. Offline, the handler is never called.
	 */
	public void cacheModel(final long venueId, final LoadVenueHandler handler) {
		if (NetworkAvailability.isInternetAvailable(context)) {
			Affiliations.cacheAffiliationInfo(context, null, configuration);
			Model model = ModelCache.loadModel(context, configuration, venueId);
			String lastModifiedDate = null;
			if (model != null) {
				lastModifiedDate = model.getVenue().lastModifiedDate();
			}
			Models.asyncLoad(venueId, context, lastModifiedDate, new AsyncModelResponse() {
				@Override
				public void onModelLoaded(Model model, int status) {
					if (status == 200 && model != null) {
						handler.handleModelLoaded(true);
						handleModelUpdate(venueId);
					} else if (status != 304) {
						handler.handleModelLoaded(false);
					}
				}

				@Override
				public void onRequestFailed() {
					handler.handleModelLoaded(false);
				}
			}, configuration);
		}
	}

	/**
	 * True until a tracker exists; after that, the tracker decides.
	 */
	public boolean canPosition() {
		if (tracker == null)
			return true;
		return tracker.canPosition();
	}

	public void configure(String endpoint, String authorizationHeader) {
		SimpleYooBeeConfiguration conf = new SimpleYooBeeConfiguration();
		conf.setApiURL(endpoint);
		conf.setoAuthToken(authorizationHeader);
		setConfiguration(conf);
	}

	/**
	 * Whole seconds since the pause, or 0 when not paused.
	 */
	public Long getPauseTime() {
		if (pausedSince != null)
			return (long) Utils.getSecondsSince(pausedSince);
		return 0L;
	}
	
	public Venue getVenue() {
		if (model != null)
			return model.getVenue();
		return null;
	}

	/**
	 * Restarts only when venueId is the venue currently in use.
	 */
	public void handleModelUpdate(long venueId) {
		if (this.venueId == venueId)
			restart();
	}

	/**
	 * Runs on the executor; ignored when no tracker exists yet.
	 */
	public void setNavigationPath(final List<Coordinate3D> path) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (tracker != null)
					tracker.setNavigationPath(path);
			}
		});
	}

	/**
	 * Widens the signed byte, keeping null as null.
	 */
	private static Integer byteToInteger(Byte propertyValue) {
		if (propertyValue == null)
			return null;
		return (int) propertyValue;
	}

	public void clearCache() {
		ModelCache.clearCache(context);
	}

	/**
	 * Returns at once; MeasurementConsumer2 handles the measurement later on the executor.
	 */
	@Override
	public void consume(Measurement m) {
		executor.submit(new MeasurementConsumer2(this, m));
	}
	
	public void enableLogging(String dataDir) {
		createLogFile(dataDir);
	}
	
	@Override
	public Map<String, Long> getAllTypeIds() {
		return new HashMap<String, Long>();
	}

	public YooBeeConfiguration getConfiguration() {
		return configuration;
	}

	public GeofenceManager getGeofenceManager() {
		return geofenceManager;
	}

	@Override
	public long getMobileId() {
		return -1L;
	}

	@Override
	public PositioningEngine.State getState() {
		return state;
	}

	public boolean isPaused() {
		return pausedSince != null;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	/**
	 * Records the pause time only when started. While uninitialized, searching, downloading or
	 * offline, everything is reset. In other states, the model and tracker are kept so start can
	 * resume them.
	 */
	public void pause() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (started) {
					pausedSince = new Date();
				}
				switch (state) {
				case Uninitialized:
				case SearchingVenue:
				case DownloadingModel:
				case NetworkError:
					resetState();
					break;
				default:
				}
			}
		});
	}

	/**
	 * Acts only when started: it resets and unpauses, so the next measurement searches for the
	 * venue again.
	 */
	public void restart() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (started) {
					resetState();
					pausedSince = null;
				}
			}
		});
	}

	@Override
	public void setConfiguration(YooBeeConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setPositionListener(PositionListener positionListener) {
		this.positionListener = positionListener;
	}

	@Override
	public void setStateListener(EngineStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * When resuming from a pause, the tracker is told how many whole seconds passed before
	 * processing continues.
	 */
	@Override
	public void start() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (pausedSince != null) {
					long interval = (long) Utils.getSecondsSince(pausedSince);
					if (tracker != null) {
						tracker.handleTimeLapse(interval);
					}
					pausedSince = null;
				}
				started = true;
			}
		});
	}
	
	/**
	 * Clears started and the pause before resetting, so MeasurementConsumer2 drops later
	 * measurements.
	 */
	@Override
	public void stop() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				started = false;
				pausedSince = null;
				resetState();
			}
		});
	}
	
	/**
	 * Base class for the engine's network callbacks. The flag named active is set by cancel and
	 * makes posted tasks return without running. cancel is called from resetState on the executor,
	 * and the flag is checked there too, so a response from a callback cancelled by resetState
	 * never runs.
	 */
	abstract class AbstractEngineCallback {
		private boolean active = false;
		
		private AbstractEngineCallback() {
		}
		
		void cancel() {
			active = true;
		}
		
		// runs the task on the engine thread unless this callback was cancelled
		void postIfActive(final Runnable task) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					if (active) return;
					task.run();
					// Clears the engine's current callback only if no newer one has replaced it.
					if (currentCallback == AbstractEngineCallback.this)
						getEngine().currentCallback = null;
				}
			});
		}

		final YooBeeEngine getEngine() {
			return YooBeeEngine.this;
		}
	}
	
	abstract class AbstractSearchCallback 
	extends AbstractEngineCallback 
	implements AsyncResponse {
	}
	
	abstract class AbstractModelCallback 
	extends AbstractEngineCallback 
	implements AsyncModelResponse {
	}
}
