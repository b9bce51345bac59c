package com.ralberix.android.webservice;

import android.content.Context;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.model.Model;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the model zip of one venue into the ModelCache and loads it from there. Blocks the
 * calling thread.
 */
class ModelRequest {

    private final long venueId;
    private String lastModified;
    private Model.Version modelVersion = Model.Version.Release;
    private int responseCode = 0;
    private boolean requestFailed = false;

    ModelRequest(long venueId) {
        this.venueId = venueId;
    }

    /**
     * A 200 stores the zip and returns the model read from the cache; a 304 (not modified since
     * lastModified) returns null and leaves the cache as it is. Any other status returns null and
     * marks the request failed.
     */
    Model loadModel(Context context, YooBeeConfiguration configuration) throws IOException {
        URL url = new URL(new ApiUrls(configuration).ilocModelsUrl() + venueId
                + "?version=" + modelVersion.name().toLowerCase(Locale.ROOT));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestProperty("Authorization", "Bearer " + configuration.getOAuthToken());
            if (lastModified != null) {
                connection.setRequestProperty("If-Modified-Since", lastModified);
            }
            connection.setRequestMethod("GET");
            connection.connect();
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (InputStream input = connection.getInputStream()) {
                    ModelCache.storeModel(context, venueId, input);
                }
                return ModelCache.loadModel(context, configuration, venueId);
            }
            requestFailed = responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
            return null;
        } finally {
            connection.disconnect();
        }
    }

    void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    void setModelVersion(Model.Version version) {
        this.modelVersion = version;
    }

    int httpReponseCode() {
        return responseCode;
    }

    boolean requestFailed() {
        return requestFailed;
    }
}
