package com.ralberix.android;

public interface EngineStateListener {
    void stateChanged(PositioningEngine.State state);
}
