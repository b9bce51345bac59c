/*
 * Sends one authenticated PUT with a JSON body on an AsyncTask background thread and passes the
 * status code and reply to a listener, if one is set. doInBackground turns the arguments into
 * strings. requestInBackground takes the URL from the first string and the body from the second
 * and calls put. put writes the body, records the code in a field and reads the reply with
 * HttpGetTask.readResponse. onPostExecute forwards the result through deliverResult, which does
 * nothing when no listener is set.
 */
package com.ralberix.android.webservice;

import android.os.AsyncTask;

import com.ralberix.android.YooBeeConfiguration;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class HttpPutTask extends AsyncTask{

    AsyncResponse responseListener = null;
    private int responseCode;
    private final YooBeeConfiguration configuration;

    HttpPutTask(YooBeeConfiguration configuration) {
        this.configuration = configuration;
    }

    private String put (String url, String urlParams) throws IOException{
        URL urlObj = new URL(url);
        HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();

        // setDoOutput has to be set before connect so that the connection accepts a request body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + configuration.getOAuthToken());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestMethod("PUT");

        //send the PUT out
        connection.connect();

        try {
            // A null body sends the PUT with no content.
            if (urlParams != null) {
                OutputStreamWriter outwriter = new OutputStreamWriter(connection.getOutputStream());
                try {
                    outwriter.write(urlParams);
                } finally {
                    outwriter.close();
                }
            }

            responseCode = connection.getResponseCode();
            // HttpURLConnection.getInputStream throws for codes of 400 and above. In that case the
            // code has already been stored, and the listener receives that code with a null
            // response.
            StringBuilder builder = HttpGetTask.readResponse(connection);
            return (builder != null) ? builder.toString() : "";
        } finally {
            connection.disconnect();
        }
    }

    public void deliverResult(String response) {
        if(responseListener != null){
            responseListener.onRequestFinished(responseCode, response);
        }
    }

    /**
     * At least two strings are required: the URL first and the JSON body second.
     */
    public String requestInBackground(String... params) {
        try {
            return put(params[0], params[1]);
        } catch (IOException e) {
            // No separate failure callback exists. An IOException still leads to onRequestFinished
            // with a null body and the last stored code, which is 0 if no response arrived.
            return null;
        }
    }

    @Override
    public Object doInBackground(final Object[] params) {
        return requestInBackground(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    public void onPostExecute(Object result) {
        deliverResult((String) result);
    }

}
