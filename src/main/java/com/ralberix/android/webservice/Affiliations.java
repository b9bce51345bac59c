package com.ralberix.android.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.model.Affiliation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GET handler for affiliations. Their UUIDs are the iBeacon UUIDs the scanners filter on (see
 * BleWrapper.getIBeaconUUIDs), kept in the default preferences under "uuids".
 */
public class Affiliations {

    /**
     * Fetches the affiliations in the background and stores their UUIDs. The response, if any, is
     * told only when the stored set changed.
     */
    public static void cacheAffiliationInfo(final Context context, final AffiliationResponse response, YooBeeConfiguration configuration) {
        HttpGetTask httpGetTask = new HttpGetTask(configuration);
        httpGetTask.responseListener = new AsyncResponse() {
            @Override
            public void onRequestFinished(int status, String body) {
                if (status != 200) {
                    return;
                }
                Set<String> uuids = new HashSet<>();
                for (Affiliation affiliation : ParseJSON.parseList(body, Affiliation.class)) {
                    if (affiliation.getUuids() != null) {
                        uuids.addAll(affiliation.getUuids());
                    }
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                if (uuids.equals(prefs.getStringSet("uuids", new HashSet<String>()))) {
                    return;
                }
                prefs.edit().putStringSet("uuids", uuids).apply();
                if (response != null) {
                    response.onNewUuidsReceived(uuids);
                }
            }

            @Override
            public void onRequestFailed() {
            }
        };
        httpGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApiUrls(configuration).affiliationsUrl());
    }
}
