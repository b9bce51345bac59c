/*
 * Handles a venue search result on the engine thread. Status 200 carries a venue whose model
 * download is started; every other status returns the engine to Uninitialized.
 */
package com.ralberix.android;

import com.ralberix.android.model.Venue;
import com.ralberix.android.webservice.ParseJSON;

class VenueSearchResponseTask implements Runnable {
	final VenueSearchCallback callback;
	final int status;
	final String body;
	
	VenueSearchResponseTask(VenueSearchCallback callback, int status, String body) {
		this.callback = callback;
		this.status = status;
		this.body = body;
	}

	@Override
	public void run() {
		new StringBuilder().append("Got venue search response: ").append(status);
		if (status == 200) {
			Venue venue = ParseJSON.parseObject(body, Venue.class);
			callback.engine.startModelDownload(venue.getId());
		} else {
			// A nonzero failure marks all searched MACs and iBeacon ids unavailable, so later
			// searches leave them out. Status 250 also stores the searched point and a radius
			// parsed from the body, e.g. "0.01"; if parsing fails, the earlier radius stays.
			if (status != 0) {
				callback.engine.unavailableIBeacons.addAll(callback.ibeaconIds);
				callback.engine.unavailableMacs.addAll(callback.macs);
				if (status == 250) {
					callback.engine.lastSearchLatitude = callback.latitude;
					callback.engine.lastSearchLongitude = callback.longitude;
					try {
						callback.engine.lastSearchRadius = Double.valueOf(body);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			callback.engine.setState(PositioningEngine.State.Uninitialized);
		}
	}
			
}
