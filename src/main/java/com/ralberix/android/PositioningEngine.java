package com.ralberix.android;

/**
 * A consumer that turns measurements into positions.
 */
public interface PositioningEngine extends MeasurementConsumer {
    enum State {
        Uninitialized,
        Initializing,
        SearchingVenue,
        DownloadingModel,
        NetworkError,
        PositioningUnavailable,
        Active,
        PositionLost
    }

    State getState();

    void setPositionListener(PositionListener positionListener);

    void setStateListener(EngineStateListener stateListener);
}
