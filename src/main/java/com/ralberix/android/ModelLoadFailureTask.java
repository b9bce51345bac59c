/*
 * Returns the engine to Uninitialized after a failed model download, so a later measurement starts
 * a new venue search.
 */
package com.ralberix.android;

class ModelLoadFailureTask implements Runnable {
	final ModelLoadCallback callback;
	
	ModelLoadFailureTask(ModelLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.engine.setState(PositioningEngine.State.Uninitialized);
	}
}
