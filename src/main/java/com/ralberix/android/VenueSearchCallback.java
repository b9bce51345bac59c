/*
 * Callback for a venue search that records which iBeacon ids, MACs and coordinates were searched,
 * so VenueSearchResponseTask can mark them unavailable or remember the searched area. Results are
 * posted to the engine thread and dropped once the callback is cancelled.
 */
package com.ralberix.android;

import com.ralberix.android.impl.IBeaconId;

import java.util.List;

class VenueSearchCallback 
	extends YooBeeEngine.AbstractSearchCallback {
		
	final YooBeeEngine engine;
	final List<IBeaconId> ibeaconIds;
	final List<String> macs;
	final Double latitude;
	final Double longitude;
	
	VenueSearchCallback(
			YooBeeEngine engine, 
			List<IBeaconId> ibeaconIds,
			List<String> macs,
			Double latitude,
			Double longitude) {
		engine.super();
		this.engine = engine;
		this.ibeaconIds = ibeaconIds;
		this.macs = macs;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override 
	public void onRequestFailed() {
		postIfActive(new VenueSearchFailureTask(this));
	}

	@Override 
	public void onRequestFinished(int status, String body) {
		postIfActive(new VenueSearchResponseTask(this, status, body));
	}
	
}
