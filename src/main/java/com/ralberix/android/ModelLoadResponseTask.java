/*
 * Applies a downloaded model on the engine thread when the response status is 200 and a model is
 * present.
 */
package com.ralberix.android;

import com.ralberix.android.model.Model;

class ModelLoadResponseTask implements Runnable {
	final ModelLoadCallback callback;
	final int status;
	final Model loadedModel;
	
	ModelLoadResponseTask(ModelLoadCallback callback, int status, Model loadedModel) {
		this.callback = callback;
		this.status = status;
		this.loadedModel = loadedModel;
	}

	@Override
	public void run() {
		new StringBuilder().append("Got model load response: ").append(status);
		// Any other status, or a null model, returns the engine to Uninitialized.
		if (status == 200 && loadedModel != null) {
			callback.engine.applyModel(loadedModel);
		} else {
			callback.engine.setState(PositioningEngine.State.Uninitialized);
		}
	}
	
}
