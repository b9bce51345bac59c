package com.ralberix.android.webservice;

/**
 * Result of an HTTP request run in the background.
 */
public interface AsyncResponse {
    void onRequestFinished(int status, String body);

    void onRequestFailed();
}
