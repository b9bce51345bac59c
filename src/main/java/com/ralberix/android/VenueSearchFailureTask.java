/*
 * Runs on the engine thread when the venue search could not reach the server, logging a warning
 * and returning the engine to Uninitialized.
 */
package com.ralberix.android;

import android.util.Log;

class VenueSearchFailureTask implements Runnable {
	final VenueSearchCallback callback;
	
	VenueSearchFailureTask(VenueSearchCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Log.w("YooBee", "Could not connect to server");
		callback.engine.setState(PositioningEngine.State.Uninitialized);
	}
	
}
