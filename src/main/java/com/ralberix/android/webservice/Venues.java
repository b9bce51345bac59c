package com.ralberix.android.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.impl.IBeaconId;

import java.util.Collections;
import java.util.List;

/**
 * GET handler for venues data.
 */
public class Venues {

    /**
     * Executes request asynchronously to venues/list.
     *
     * @param httpResponse The AsyncResponse that will be notified on the result of the operation. The onRequestFinished()
     *               method will be called upon success with the response code and the response body.
     *               The onRequestFailed() will be called if the request failed.
     * @param context   The context to see the network stat.
     */
    public static void handleList(Context context, AsyncResponse httpResponse, YooBeeConfiguration configuration) {

        // The task starts only when there is an active, connected network. Otherwise nothing runs
        // and the listener is never called.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            HttpGetTask httpGetTask = new HttpGetTask(configuration);
            httpGetTask.responseListener = httpResponse;
            // THREAD_POOL_EXECUTOR runs this request in parallel with other AsyncTasks instead of
            // queuing it on the serial default executor.
            httpGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApiUrls(configuration).venuesListUrl());
        }
    }

    /**
     * Executes request asynchronously to venues/search.
     *
     * @param macAddress macAddress to resolve beacon.
     */
    public static void handleSearch(String macAddress, Activity context, AsyncResponse httpsResponse, YooBeeConfiguration configuration) {
        // Searches by one MAC address only, with no iBeacon ids and no GPS point.
        handleSearch(Collections.singletonList(macAddress), Collections.emptyList(), null, null, context, httpsResponse, configuration);
    }

    /**
     * Executes request asynchronously to venues/show.
     */
    public static void handleShow(long venueId, Context context, AsyncResponse httpResponse, YooBeeConfiguration configuration) {

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            HttpGetTask httpGetTask = new HttpGetTask(configuration);
            httpGetTask.responseListener = httpResponse;
            // venueShowUrl() ends with "/", so id 42 gives ".../venues/show/42".
            httpGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApiUrls(configuration).venueShowUrl() + venueId);
        }
    }

    /**
     * Executes request asynchronously to venues/search.
     *
     * @param macAddresses macAddresses to search for.
     * @param iBeaconIds iBeaconIds to search for.
     */
    public static void handleSearch(List<String> macAddresses, List<IBeaconId> iBeaconIds, Double latitude, Double longitude, Context context, AsyncResponse httpResponse, YooBeeConfiguration configuration) {
        // Unlike the list and show calls, this does not check connectivity. The URL is built on
        // the calling thread, so the IllegalStateException for a search with no data reaches the
        // caller directly.
        VenueSearchRequest request = new VenueSearchRequest();
        request.addMacAddresses(macAddresses);
        request.addIBeaconIds(iBeaconIds);
        request.setGpsCoordinate(latitude, longitude);
        HttpGetTask httpGetTask = new HttpGetTask(configuration);
        httpGetTask.responseListener = httpResponse;
        httpGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request.url(configuration));
    }
}
