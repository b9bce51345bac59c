/*
 * Receives model download results and posts the matching failure or response task to the engine
 * thread, where the task is dropped if this callback was cancelled meanwhile.
 */
package com.ralberix.android;

import com.ralberix.android.model.Model;

class ModelLoadCallback 
	extends YooBeeEngine.AbstractModelCallback {
		
	final YooBeeEngine engine;
	
	ModelLoadCallback(YooBeeEngine engine) {
		engine.super();
		this.engine = engine;
	}
	
	@Override 
	public void onRequestFailed() {
		postIfActive(new ModelLoadFailureTask(this));
	}

	@Override 
	public void onModelLoaded(Model model, int status) {
		postIfActive(new ModelLoadResponseTask(this, status, model));
	}
	
}
