/*
 * Stands in for a live scanner by walking a tag along a named trajectory of a venue model and
 * passing one synthetic Measurement per second to the consumer. The venue and trajectory come from
 * the model cache and an asynchronous model load. They are volatile so that writes from the load
 * callback are seen by the tick thread, and until both are set each tick does nothing. start
 * resets the path and schedules emitTask on a single-thread executor. Each tick takes the next
 * point from nextPosition, derives a heading from the previous point, estimates RSSI to every
 * anchor and adds GPS from the venue's global transform.
 */
package com.ralberix.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.Log;

import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.model.Anchor;
import com.ralberix.android.model.Coordinate3D;
import com.ralberix.android.model.Floor;
import com.ralberix.android.model.Model;
import com.ralberix.android.model.Trajectory;
import com.ralberix.android.model.Venue;
import com.ralberix.android.webservice.AsyncModelResponse;
import com.ralberix.android.webservice.Models;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SimulatedDataSource implements MeasurementDataSource {
  /**
   * Kept in 0..255 and sent as a byte, so values above 127 appear negative as signed bytes.
   */
  private int sequence = 0;

  private volatile Venue venue;
  private volatile Trajectory trajectory;
  /**
   * Previous tick's point, used for the heading. It is null after resetPath, so the first tick
   * reports heading 0.
   */
  private Coordinate3D lastPosition = null;

  /**
   * Starts at -1; start calls resetPath, which sets it to 0 before the first tick.
   */
  private int vertexIndex = -1; //index of last vertex on path
  private int stepCount = 0; //number of steps on current path segment
  private MeasurementConsumer consumer;

  private Random random = new Random();
  private ScheduledExecutorService executor;

  /**
   * Log-distance model, -20·ln(d) - 40, with the anchor height raised by the floor's elevation.
   * Example: d = 1 gives -40, and d = e³ ≈ 20.1 gives -100, the cutoff in emitTask.
   */
  private float estimateRssi(Floor floor, Anchor anchor, Coordinate3D coordinate) {
    Coordinate3D anchorPosition =
        new Coordinate3D(anchor.getPosition().getX(), anchor.getPosition().getY(),
            anchor.getPosition().getZ() + floor.getElevation());
    final double dist = coordinate.distanceTo(anchorPosition);
    return (float) (-20.0 * Math.log(dist) + -40.0);
  }

  private Runnable emitTask = new Runnable() {
    @Override
    public void run() {
      if (trajectory == null || venue == null) {
        return;
      }

      final Coordinate3D coordinate = nextPosition();

      Measurement measurement = new Measurement();
      measurement.tagMeasurement = new Measurement.TagMeasurement();
      final double dx;
      final double dy;

      if (lastPosition != null) {
        dx = coordinate.getX() - lastPosition.getX();
        dy = coordinate.getY() - lastPosition.getY();
      } else {
        dx = dy = 0;
      }
      // atan2 gives radians in -π..π. No movement, as on the first tick, is reported as 0.
      final float heading = (float) ((dx == 0 && dy == 0) ? 0 : Math.atan2(dy, dx));
      measurement.tagMeasurement.magnetoHeading = (byte) toHeadingDegrees(heading);
      // Each tick counts as one step.
      measurement.tagMeasurement.steps = (byte) 1f;

      // Build BLE scan
      measurement.sequenceNumber = (byte) sequence;
      for (Floor floor : venue.getFloors()) {
        for (Anchor anchor : floor.getAnchors()) {
          // Gaussian noise with standard deviation 3 is added before the -100 cutoff, so anchors
          // near 20 units away appear on some ticks and not on others.
          float rssi = (float) (estimateRssi(floor, anchor, coordinate) + 3.0 * random.nextGaussian());
          if (rssi > -100f) {
            // Simulate scan result
            long floorId = floor.getId();
            final int deploymentId = anchor.getDeploymentId();
            byte[] mac = null;
            byte[] uuid = null;
            byte[] major = null;
            byte[] minor = null;

            Measurement.BeaconMeasurement beaconMeasurement = new Measurement.BeaconMeasurement();
            beaconMeasurement.anchorMac = mac;
            beaconMeasurement.anchorUuid = uuid;
            beaconMeasurement.anchorMajor = major;
            beaconMeasurement.anchorMinor = minor;
            beaconMeasurement.floorId = floorId;
            beaconMeasurement.deploymentId = deploymentId;
            // The cast truncates toward zero, so -63.7 becomes -63.
            beaconMeasurement.rssi = (byte) rssi;
            beaconMeasurement.count = 1;

            measurement.beaconMeasurements.add(beaconMeasurement);
          }
        }
      }

      // Maps local x,y to (longitude, latitude). Without a transform the GPS fields stay null, and
      // encode skips them.
      Matrix transform = venue.getGlobalTransform();
      if (transform != null) {
        float[] point = new float[2];
        point[0] = coordinate.getX();
        point[1] = coordinate.getY();
        transform.mapPoints(point);
        measurement.tagMeasurement.gpsLongitude = (double) point[0];
        measurement.tagMeasurement.gpsLatitude = (double) point[1];
        measurement.tagMeasurement.gpsAccuracy = 5f;
      }

      // Stored before handing off, so the next tick's heading is measured from this point.
      lastPosition = coordinate;
      consumer.consume(measurement);

      sequence = (sequence + 1) % 256;
    }
  };

  /**
   * Negates the angle, converts it to degrees and halves it so one unit is 2°, then shifts
   * negatives up by 180. Example: π/2 gives -90°, then -45, then 135, and 0 gives 0. NaN yields
   * 0xff, which becomes -1 once cast to byte.
   */
  private int toHeadingDegrees(float headingRadians) {
    if (Float.isNaN(headingRadians)) {
      return 0xff;
    }
    double rawResult = (-headingRadians / Math.PI * 180.0);
    rawResult = rawResult / 2; //convert to range 0..180
    if (rawResult < 0) {
      rawResult += 180;
    }
    if (rawResult > 180) {
      rawResult -= 180;
    }
    return (int) Math.round(rawResult);
  }

  /**
   * Returns the point stepCount × 0.8 along a→b in the xy plane, keeping a's z, or null once that
   * distance reaches the segment length. Example: a 2.0-long segment gives offsets 0, 0.8 and 1.6
   * for steps 0 to 2, then null at step 3. A zero-length segment gives null even at step 0.
   */
  private Coordinate3D interpolatePoint(Coordinate3D a, Coordinate3D b, int stepCount) {
    final float dx = b.getX() - a.getX();
    final float dy = b.getY() - a.getY();
    final float distance = (float) Math.sqrt(dx * dx + dy * dy);

    final float stepSize = 0.8f;
    if (stepCount * stepSize < distance) {
      final float x = a.getX() + (dx / distance) * stepSize * stepCount;
      final float y = a.getY() + (dy / distance) * stepSize * stepCount;
      final float z = a.getZ();
      return new Coordinate3D(x, y, z);
    } else {
      return null;
    }
  }

  private void resetPath() {
    lastPosition = null;
    vertexIndex = 0; //index of last vertex on path
    stepCount = 0; //number of steps on current path segment
  }

  /**
   * With a cached model, it asks the server whether the model changed. A 200 with a model selects
   * the fresh model, while a 304 or a failed request falls back to the cache. Without a cache,
   * only a 200 with a model selects anything. Ticks before the callback do nothing.
   */
  public SimulatedDataSource(Context context, YooBeeConfiguration conf, long modelId, final String trajectoryName) {
    final Model cachedModel = ModelCache.loadModel(context, conf, modelId);
    if (cachedModel == null) {
      Models.asyncLoad(modelId, context, null, new AsyncModelResponse() {
        @Override
        public void onModelLoaded(Model model, int responseCode) {
          if (responseCode == 200 && model != null) {
            selectTrajectory(model, trajectoryName);
          }
        }

        @Override
        public void onRequestFailed() {
        }
      }, conf);
    } else {
      Models.asyncLoad(modelId, context, cachedModel.getVenue().lastModifiedDate(), new AsyncModelResponse() {
        @Override
        public void onModelLoaded(Model model, int responseCode) {
          if (responseCode == 200 && model != null) {
            selectTrajectory(model, trajectoryName);
          } else if (responseCode == 304) {
            selectTrajectory(cachedModel, trajectoryName);
          }
        }

        @Override
        public void onRequestFailed() {
          selectTrajectory(cachedModel, trajectoryName);
        }
      }, conf);
    }
  }

  public SimulatedDataSource(Venue venue, Trajectory trajectory) {
    this.venue = venue;
    this.trajectory = trajectory;
  }

  /**
   * Picks the first trajectory whose name equals trajectoryName. If none matches, the error is
   * logged and the trajectory keeps its prior value.
   */
  private void selectTrajectory(Model model, String trajectoryName) {
    this.venue = model.getVenue();

    for (Trajectory t : model.getTrajectories()) {
      if (t.getName().equals(trajectoryName)) {
        this.trajectory = t;
        break;
      }
    }

    if (trajectory == null) {
      Log.e("YooBee", "Could not find a trajectory named '" + trajectoryName + "' in model.");
    }
  }

  /**
   * Needs at least two vertices. When the current segment is used up, it advances one vertex and
   * restarts at the start of the new segment. Reaching the last vertex wraps to segment 0, so the
   * walk jumps from the end back to the first vertex. With three vertices the segments run 0, 1,
   * then 0 again.
   */
  private Coordinate3D nextPosition() {
    Coordinate3D result = interpolatePoint(trajectory.getVertices().get(vertexIndex),
        trajectory.getVertices().get(vertexIndex + 1), stepCount);

    if (result == null) { //next point going beyond end vertex: return to next segment
      if (++vertexIndex == trajectory.getVertices().size() - 1) {
        vertexIndex = 0;
      }
      final Coordinate3D a = trajectory.getVertices().get(vertexIndex);
      final Coordinate3D b = trajectory.getVertices().get(vertexIndex + 1);
      stepCount = 0;
      result = interpolatePoint(a, b, stepCount);
    }

    // stepCount names the step to take next, so the start of a segment (step 0) is emitted once.
    stepCount += 1;
    return result;
  }

  @Override
  public boolean isRunning() {
    return executor != null;
  }

  @Override
  public void setMeasurementConsumer(MeasurementConsumer consumer) {
    this.consumer = consumer;
  }

  /**
   * The consumer must be set first, since it is started without a null check. A call while running
   * is ignored. The first tick runs at once, then one runs every second.
   */
  @Override
  public void start(Context context) {
    if (executor == null) {
      consumer.start();
      resetPath();
      executor = Executors.newSingleThreadScheduledExecutor();
      executor.scheduleAtFixedRate(emitTask, 0L, 1L, TimeUnit.SECONDS);
    }
  }

  /**
   * shutdown schedules no further ticks. Clearing executor makes isRunning false and lets start
   * run again.
   */
  @Override
  public void stop() {
    if (consumer != null) consumer.stop();
    if (executor != null) {
      executor.shutdown();
      executor = null;
    }
  }
}
