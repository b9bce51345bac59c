package com.ralberix.android;

import android.app.Notification;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralberix.android.model.Venue;
import com.ralberix.android.monitoring.YooBeeMonitoring;

/**
 * Controller class to facilitate simple positioning in YooBee.
 * Provides access to the positioning engine, provides an interface to start and stop positioning,
 * and reports state and new positions.
 */
public class YooBeePositionController {
	/**
	 * Possible positioning states.
	 */
	public enum State {
		Off,
		MonitoringMode,
		PositioningMode
	};

	/**
	 * Forwards engine states and controller states into LiveData. postValue lets callers on any
	 * thread report.
	 */
	private static class EngineStateForwarder implements EngineStateListener {
		private final MutableLiveData<PositioningEngine.State> engineStateData;
		private final MutableLiveData<State> controllerStateData;
		EngineStateForwarder(MutableLiveData<PositioningEngine.State> d1, MutableLiveData<State> d2) {
			engineStateData = d1;
			controllerStateData = d2;
		}
		@Override
		public void stateChanged(PositioningEngine.State s) {
			engineStateData.postValue(s);
		}
		public void postState(State s) { controllerStateData.postValue(s); }
	}

	/**
	 * Only positions with quality 0 reach observers; all others are dropped.
	 */
	private class PositionForwarder implements PositionListener {
		@Override
		public void positionUpdate(Position pos, int[] motionTypes) {
			if(pos.getQuality() == 0) {
				positionData.postValue(pos);
			}
		}
	}

	private static YooBeePositionController instance = null;// singleton controller
	private YooBeeEngine engine = null;// positioning engine
	private PositionForwarder positionListener = new PositionForwarder();
	private MutableLiveData<Position> positionData = new MutableLiveData<>();// position state
	private MutableLiveData<State> controllerStateData = new MutableLiveData<>();// state of this controller
	private MutableLiveData<PositioningEngine.State> engineStateData = new MutableLiveData<>();// state of the positioning engine, set by us
	private EngineStateForwarder engineStateListener;// engine state change listener, forwards changes over the mutable data instances
	private boolean initialized = false;

	private YooBeeController beaconController;// beacon (scanner, source) controller
	private MeasurementDataSource dataSource; // measurement source

	/**
	 * Private constructor for singleton design.
	 */
	private YooBeePositionController(Context context) {
		// setValue, unlike postValue, must run on the main thread, so the first getInstance call
		// must come from there.
		engineStateData.setValue(PositioningEngine.State.Uninitialized);
		controllerStateData.setValue(State.Off);
		engineStateListener = new EngineStateForwarder(engineStateData, controllerStateData);
		beaconController = new YooBeeController(context);
		engine = new YooBeeEngine(context);
		engine.setStateListener(engineStateListener);
		engine.setPositionListener(positionListener);
		dataSource = beaconController;
		// Seeds the engine-state LiveData with the engine's current state, since the listener
		// fires only on changes.
		engineStateListener.stateChanged(engine.getState());
	}

	/**
	 * Gets the singleton instance of this controller.
	 *
	 * @param context application context
	 * @return singleton of this controller
	 */
	public static YooBeePositionController getInstance(Context context) {
		if(instance == null) {
			instance = new YooBeePositionController(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Gets the current state of the controller.
	 * Either off, monitoring for venues, or positioning.
	 * @return current controller state
	 */
	public State getState(Context context) {
		// A running data source wins, so positioning is reported even if monitoring is also
		// active.
		if(dataSource.isRunning()) return State.PositioningMode;
		if(YooBeeMonitoring.getState(context) != YooBeeMonitoring.State.Off) {
			return State.MonitoringMode;
		}
		return State.Off;
	}

	/**
	 * The consumer is detached before stop. A YooBeeController source then has no consumer to
	 * stop, so the engine stays paused rather than stopped.
	 */
	private void stopPositioning() {
		engine.pause();
		dataSource.setMeasurementConsumer(null);
		dataSource.stop();
	}

	private void startPositioning(Context context) {
		// An engine paused longer than 300 (in getPauseTime's units) is fully stopped, so start()
		// begins anew instead of resuming.
		if(engine.isPaused() && engine.getPauseTime() > 300) {
			engine.stop();
		}
		engine.start();
		// The engine is started and attached before the data source starts, so the first
		// measurements have a receiver.
		dataSource.setMeasurementConsumer(engine);
		dataSource.start(context);
	}

	public void setState(Context context, State state) {
		State curState = getState(context);
		// A repeated request is a no-op except MonitoringMode, which always restarts monitoring.
		if(curState == state) {
			if (state == State.MonitoringMode) {
				// monitoring is restarted even if already active
			} else {
				return;
			}
		}
		new StringBuilder().append("YooBeePositionController, state change: ").append(curState.toString())
				.append(" -> ").append(state.toString());
		switch (state) {
			case Off: {
				stopPositioning();
				YooBeeMonitoring.stop(context);
			} break;
			case MonitoringMode: {
				// Read before stopPositioning, so the venue of the current positioning session
				// decides where monitoring runs. It overrides the stored venue id; with neither,
				// monitoring runs in the background.
				Venue venue = engine.getVenue();
				stopPositioning();
				Long id = YooBeeMonitoring.getVenueId(context);
				if(venue != null) {
					id = venue.getId();
				}
				if(id != null) {
					YooBeeMonitoring.startInVenue(context, id);
				}else{
					YooBeeMonitoring.startInBackground(context);
				}
			} break;
			case PositioningMode: {
				startPositioning(context);
			}break;
		}
		// Posts the requested state, not one re-read from getState.
		engineStateListener.postState(state);
	}
	public void start(Context context) {
		setState(context, State.PositioningMode);
	}
	public void stop(Context context) {
		setState(context, State.Off);
	}
	/**
	 * Gets the current beacon controller configuration.
	 * @return current configuration
	 */
	public YooBeeConfiguration getConfiguration() {
		return engine.getConfiguration();
	}
	/**
	 * Sets the beacon controller configuration.
	 * @param conf configuration for the beacon controller and the engine
	 */
	public void setConfiguration(YooBeeConfiguration conf) {
		beaconController.setConfiguration(conf);
		engine.setConfiguration(conf);
	}
	/**
	 * Live Data that can be observed for this controller's state.
	 *
	 * @return live data state instance
	 */
	public LiveData<State> getControllerState() {
		return controllerStateData;
	}
	/**
	 * Gets the actual engine instance. Warning: Must not mess with state listener.
	 * @return engine instance
	 */
	public YooBeeEngine getEngine() {
		return engine;
	}

	/**
	 * Checks if the keep-alive notification is turned on.
	 * @return status of keep-alive
	 */
	public boolean isKeepAlive() {
		return beaconController.isKeepAlive();
	}
	/**
	 * Sets the keep-alive notification used to run the service in the foreground.
	 */
	public void setKeepAlive(Integer notificationId, Notification notification) {
		beaconController.setKeepAlive(notificationId, notification);
	}
	/**
	 * Disables the keep-alive notification.
	 */
	public void stopKeepAlive() {
		beaconController.stopKeepAlive();
	}

	/**
	 * Live data that can be observed for this controller's engine state.
	 * @return live data engine state instance
	 */
	public LiveData<PositioningEngine.State> getEngineState() {
		return engineStateData;
	}

	/**
	 * Live data this controller can be observed for position updates.
	 *
	 * @return live data object for position updates
	 */
	public LiveData<Position> getPosition() {
		return positionData;
	}

	/**
	 * Replaces only the measurement source used by start/stop. Configuration and keep-alive still
	 * go to the beacon controller.
	 */
	public void setMockDataSource(MeasurementDataSource dataSource) {
		this.dataSource = dataSource;
	}
}
