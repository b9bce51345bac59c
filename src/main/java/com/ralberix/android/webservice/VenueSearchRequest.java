/*
 * Builds and runs a blocking venue search GET whose query combines beacon MAC addresses, iBeacon
 * ids and a GPS position. Callers add criteria with addMacAddresses, addIBeaconIds and
 * setGpsCoordinate, then call url to get the query URL or execute to run it on the calling thread.
 * execute leaves the status code and a failure flag in fields, which httpReponseCode and
 * requestFailed return.
 */
package com.ralberix.android.webservice;

import android.text.TextUtils;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.impl.IBeaconId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;

public class VenueSearchRequest {

    /**
     * Both criteria are HashSets, so duplicates are dropped and the order of ids in the query and
     * in toString is not defined.
     */
    private Set<String> macAddresses = new HashSet<>();
    private Set<IBeaconId> iBeaconIds = new HashSet<>();
    /**
     * A null latitude means there is no GPS criterion; longitude is not checked on its own.
     */
    private Double latitude, longitude;
    private int responseCode = 0;
    private boolean requestFailed = false;

    /**
     * Reads the response from the input stream and return it as a StringBuilder.
     * @throws IOException Exception.
     */
    private static StringBuilder readResponse(HttpURLConnection connection) throws IOException {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String line;
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder;
    }

    /**
     * Blocks the calling thread. url is called before the try block, so a request with no criteria
     * throws IllegalStateException out of this method.
     */
    public String execute(YooBeeConfiguration configuration) {
        String l_Url;
        HttpURLConnection connection = null;
        l_Url = url(configuration);
        StringBuilder builder = new StringBuilder();
        try {
            URL url = new URL(l_Url);
            // Both branches produce an HttpURLConnection; the choice is made by searching the URL
            // text for "https".
            if (l_Url.contains("https")) {
                connection = (HttpsURLConnection) url.openConnection();
            }
            else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestProperty("Authorization", "Bearer " + configuration.getOAuthToken());
            connection.setRequestMethod("GET");
            connection.connect();
            // The body is read only for 2xx codes; for other codes "" is returned and the code is
            // stored.
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                builder = readResponse(connection);
            }
            // retrieve the response code
            responseCode = connection.getResponseCode();
            return builder.toString();
        } catch (IOException e) {
            // On an IOException, responseCode keeps its previous value and null is returned.
            requestFailed = true;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void setGpsCoordinate(Double lat, Double lon) {
        latitude = lat;
        longitude = lon;
    }

    @Override
    @NotNull
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VenueSearchRequest{");
        builder.append("macAddresses=");
        int i = 0;
        for (String macAddress : macAddresses) {
            builder.append(macAddress);
            // The counter puts commas between items but not after the last, so {"a","b"} prints as
            // "a,b".
            if (i != macAddresses.size() - 1) {
                builder.append(",");
            }
            i++;
        }
        builder.append(", iBeaconIds=");
        int j = 0;
        for (IBeaconId iBeaconId : iBeaconIds) {
            // Each iBeacon is printed as major/minor, while url joins the ids through their own
            // toString.
            builder.append(iBeaconId.getMajor());
            builder.append("/");
            builder.append(iBeaconId.getMinor());
            if (j != iBeaconIds.size() - 1) {
                builder.append(",");
            }
            j++;
        }
        builder.append(", gpsLatitude=");
        builder.append(latitude);
        builder.append(", gpsLongitude=");
        builder.append(longitude);
        builder.append("}");

        return builder.toString();
    }

    public String url(YooBeeConfiguration configuration) {
        // At least one criterion is required.
        if (macAddresses.isEmpty() && iBeaconIds.isEmpty() && latitude == null) {
            throw new IllegalStateException("No data configured for venue search");
        }
        String macAddressesURI = "";
        if (!macAddresses.isEmpty()) {
            // TextUtils.join calls toString on each element and separates the results with commas.
            macAddressesURI = "beacon-mac-id=" + TextUtils.join(",", macAddresses);
        }
        if (!iBeaconIds.isEmpty()) {
            String uri = macAddressesURI;
            // A later group is prefixed with "&" only when an earlier group is present. For
            // example, MAC "m1" with latitude 1.5 and longitude 2.5 yields
            // "beacon-mac-id=m1&latitude=1.5&longitude=2.5".
            if (!uri.isEmpty()) {
                uri += "&";
            }
            macAddressesURI = uri + "beacon-uuid=" + TextUtils.join(",", iBeaconIds);
        }
        if (latitude != null) {
            String uri = macAddressesURI;
            if (!uri.isEmpty()) {
                uri += "&";
            }
            macAddressesURI = uri + "latitude=" + latitude + "&longitude=" + longitude;
        }
        return new ApiUrls(configuration).venueSearchUrl() + macAddressesURI;
    }

    /**
     * Adds to the existing criteria rather than replacing them; a null collection throws
     * NullPointerException.
     */
    public void addIBeaconIds( Collection<IBeaconId> list) {
        iBeaconIds.addAll(list);
    }

    public void addMacAddresses(Collection<String> list) {
        macAddresses.addAll(list);
    }

    /**
     * Returns 0 until execute has received a response.
     */
    public int httpReponseCode() {
        return responseCode;
    }

    public boolean requestFailed() {
        return requestFailed;
    }
}
