package com.ralberix.android.monitoring;

/**
 * Told once for each sign, found by a poll, that the user is at a venue.
 */
public interface PollingCallback {
    void onResult();
}
