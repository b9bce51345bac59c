/*
 * Turns a model archive into a small matcher for ModelCache. The constructor parses the full Model
 * once and keeps the non-empty beacon MAC and UUID strings, the venue, its global transform, its
 * bounding box and its last-modified date. matchBeacons and matchGps then answer from that stored
 * state without reading the archive again.
 */
package com.ralberix.android.impl;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.model.Beacon;
import com.ralberix.android.model.Circle;
import com.ralberix.android.model.Model;
import com.ralberix.android.model.Venue;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelIdentifiers {
	final private Set<String> macAddresses = new HashSet<>();
	final private Set<String> uuids = new HashSet<>();
	private Matrix globalTransform = null;
	private RectF boundingBox = null;
    public final String lastModifiedDate;
	public final Venue venue;

	public ModelIdentifiers(YooBeeConfiguration config, File file) throws IOException {
        final Model model = new Model(config, file);
        List<Beacon> beacons = model.getBeacons();
        for (Beacon beacon : beacons) {
            if (beacon.getMac() != null && !beacon.getMac().isEmpty()) {
                macAddresses.add(beacon.getMac());
            }
            if (beacon.getUuid() != null && !beacon.getUuid().isEmpty()) {
                uuids.add(beacon.getUuid());
            }
        }
        globalTransform = model.getVenue().getGlobalTransform();
        boundingBox = model.getVenue().getBoundingBox();
        lastModifiedDate = model.getVenue().lastModifiedDate();
	    venue = model.getVenue();
    }
	/**
	 * Returns true as soon as any scanned MAC, or any beacon id in its toString form, is among the
	 * stored strings. Matching is exact string equality, so case and format have to agree with the
	 * model's values. Empty lists give false.
	 */
	public boolean matchBeacons(List<String> beaconMacs, List<IBeaconId> beaconIds) {
        for (String mac : beaconMacs) {
            if (macAddresses.contains(mac)) {
                return true;
            }
        }
        for (IBeaconId id : beaconIds) {
            if (uuids.contains(id.toString())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Maps the fix, with longitude as x and latitude as y, through the inverse global transform
     * into venue coordinates. It then tests the point against the circle around the bounding box,
     * or, with no box, against radius 400 about the origin, compared squared: (300, 300) gives
     * 180000, which exceeds 160000, so false. Null input, no transform or any exception gives
     * false.
     */
    public boolean matchGps(Double latitude, Double longitude) {
        if (latitude != null && longitude != null && globalTransform != null) {
            try {
                final Matrix invert = new Matrix();
                globalTransform.invert(invert);
                float[] point = new float[]{longitude.floatValue(), latitude.floatValue()};
                invert.mapPoints(point);
                if (boundingBox != null) {
                    final Circle circle = Circle.getCircumscribing(boundingBox);
                    return circle.contains(point[0], point[1]);
                } else {
                    final double distance = point[0] * point[0] + point[1] * point[1];
                    return distance < 400 * 400;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("YooBee", "inModelBbox: Error mapping bbox to GPS");
            }
        }
        return false;
    }
}
