package com.ralberix.android;

public interface LoadVenueHandler {
    void handleModelLoaded(boolean success);
}
