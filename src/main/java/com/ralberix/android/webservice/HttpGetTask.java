/*
 * Runs one authenticated HTTP GET on an AsyncTask background thread and delivers the outcome to
 * responseListener on the UI thread. doInBackground turns the argument array into strings and
 * calls request, which takes the first string as the URL and calls fetch. fetch stores the status
 * code in a field and returns the body. onPostExecute passes that body to deliverResult, which
 * reports onRequestFailed if an IOException was caught and otherwise reports the code and the
 * body. responseListener must be assigned before execute, because deliverResult calls it without a
 * null check.
 */
package com.ralberix.android.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.ralberix.android.YooBeeConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

class HttpGetTask extends AsyncTask {
    private String url;
    private int responseCode;
    AsyncResponse responseListener = null;
    private boolean failed = false;
    private YooBeeConfiguration configuration;

    HttpGetTask(YooBeeConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Reads the body line by line and appends the lines with no separator, so line breaks are
     * lost. HttpGetTask and HttpPutTask both use this method.
     */
    public static StringBuilder readResponse(HttpURLConnection connection) throws IOException {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String line;
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder;
    }

    private String fetch(String url) throws IOException {
        HttpURLConnection connection = null;
        StringBuilder builder = new StringBuilder();
        URL urlObj = new URL(url);
        // Both branches produce an HttpURLConnection. The choice is made by searching the URL text
        // for "https".
        if (url.contains("https")) {
            connection = (HttpsURLConnection) urlObj.openConnection();
        }else {
            connection = (HttpURLConnection) urlObj.openConnection();
        }
        try {
            // Every request carries the configuration's OAuth token as a bearer token.
            connection.setRequestProperty("Authorization", "Bearer " + configuration.getOAuthToken());
            connection.setRequestMethod("GET");
            connection.connect();
            // The body is read only for 2xx codes. For any other code an empty string is returned
            // together with the code, so a 404 reaches the listener as (404, "").
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                builder = readResponse(connection);
            }
            responseCode = connection.getResponseCode();
            return builder.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected String request(String... args) {
        String totalResponse = null;
        // Only the first argument is used; any others are ignored.
        url = args[0];
        try {
            totalResponse = fetch(url);
        } catch (IOException e) {
            // An IOException leaves responseCode at its previous value and returns null. The
            // failed flag makes deliverResult call onRequestFailed instead of passing that null
            // on.
            failed = true;
            Log.e("IOException", e.getMessage());
        }
        return totalResponse;
    }

    protected void deliverResult(String result) {
        if (failed) {
            responseListener.onRequestFailed();
        }
        else {
            responseListener.onRequestFinished(responseCode, result);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw execute call hands the URL over in an Object[], which a cast to String[] refuses.
        return request(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
