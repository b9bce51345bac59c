/*
 * On a background thread, loadInBackground fetches the venue model through ModelRequest and copies
 * that request's status code and failure flag into fields. It then reads the map hash from the
 * model's Visioglobe annotations. If there is a hash, it fetches descriptor.json from the map
 * server under that hash and compares the first map's timestamp with the cached descriptor. If the
 * timestamps differ, it downloads the zip and stores it through ModelCache. Each step can set the
 * shared failed flag, which stops later steps and decides on the UI thread whether deliverModel
 * reports failure or the loaded model.
 */
package com.ralberix.android.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.impl.Utils;
import com.ralberix.android.model.MapDefinition;
import com.ralberix.android.model.Model;
import com.ralberix.android.model.VenueAnnotations;
import com.ralberix.android.model.VisioglobeAnnotations;
import com.ralberix.android.model.VisioglobeDescriptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Loads a model in the background and, for Visioglobe venues, downloads the
 * map bundle when its descriptor has changed.
 */
class ModelLoadTask extends AsyncTask {

    private final Context context;
    /**
     * Holds the model request's status code, not the map server's; it stays 0 if loadModel never
     * completed.
     */
    private int responseCode = 0;
    private boolean failed = false;
    private final long venueId;
    /**
     * Set in loadInBackground. Both map-server URLs are built from it, and deliverModel uses it to
     * tell whether map work was attempted.
     */
    private String mapHash = null;
    private final String lastModified;
    /**
     * Passed to ModelRequest, so setModelVersion takes effect only when called before the task is
     * executed.
     */
    private Model.Version version = Model.Version.Release;
    private final AsyncModelResponse listener;
    private final YooBeeConfiguration configuration;

    ModelLoadTask(Context context, YooBeeConfiguration configuration, AsyncModelResponse listener, long venueId, String lastModified) {
        this.configuration = configuration;
        this.listener = listener;
        this.venueId = venueId;
        this.context = context;
        this.lastModified = lastModified;
    }

    private Model loadModel() throws IOException {
        // ModelRequest does the HTTP work. Its code and failure flag are copied here so that
        // loadInBackground and deliverModel can act on them.
        ModelRequest modelRequest = new ModelRequest(venueId);
        modelRequest.setLastModified(lastModified);
        modelRequest.setModelVersion(version);
        Model result = modelRequest.loadModel(context, configuration);
        responseCode = modelRequest.httpReponseCode();
        failed = modelRequest.requestFailed();
        return result;
    }

    /**
     * The map server, ending in "/". The system property "yoobee.mapserver" points it elsewhere,
     * e.g. at a stand-in on 127.0.0.1 for runs and tests.
     */
    private static String mapServerUrl() {
        return System.getProperty("yoobee.mapserver", "https://mapserver.visioglobe.com/");
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        // Chooses by the URL's protocol; both branches produce an HttpURLConnection.
        return url.getProtocol().equals("https") ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
    }

    private boolean isDescriptorUnchanged(VisioglobeDescriptor newDescriptor) {
        VisioglobeDescriptor oldDescriptor = readCachedDescriptor();
        // If there is no cached descriptor (for example, on the first download) or no new one, the
        // descriptor counts as changed, so the bundle is downloaded.
        if (oldDescriptor == null || newDescriptor == null) {
            return false;
        }
        // Only the first map's timestamp is compared. fetchDescriptor returns only descriptors
        // with exactly one map.
        String oldTimeStamp = oldDescriptor.maps.get(0).timestamp;
        String newTimeStamp = newDescriptor.maps.get(0).timestamp;
        return oldTimeStamp.equals(newTimeStamp);
    }

    /**
     * Returns null for a missing model, missing annotations, a non-Visioglobe map definition or an
     * empty hash. Null means no map work is done.
     */
    private static String extractMapHash(Model model) {
        if (model == null) {
            return null;
        }
        VenueAnnotations annotations = model.getVenue().getAnnotations();
        if (annotations == null) {
            return null;
        }
        MapDefinition definition = annotations.getMapDefinition();
        if (! (definition instanceof VisioglobeAnnotations)) {
            return null;
        }
        VisioglobeAnnotations visioglobeAnnotations = (VisioglobeAnnotations)definition;
        String hash = visioglobeAnnotations.getMapHash();
        return hash == null || hash.isEmpty() ? null : hash;
    }

    private void downloadMapBundle() throws IOException {
        VisioglobeDescriptor descriptor = fetchDescriptor();
        // Null comes either from a failed fetch, which has set failed, or from a descriptor
        // without exactly one map, which has not; in the second case the model is still reported
        // as loaded.
        if (descriptor == null) {
            return;
        }
        if (isDescriptorUnchanged(descriptor)) {
            return;
        }
        if (failed) {
            return;
        }
        downloadBundle(descriptor);
    }

    private void downloadBundle(VisioglobeDescriptor descriptor) throws IOException {
        VisioglobeDescriptor.Map visioMap = descriptor.maps.get(0);
        // For example, hash "abc" and zip_file "map.zip" give mapServerUrl() followed by
        // "abc/map.zip".
        URL url = new URL(mapServerUrl() + mapHash + "/" + visioMap.zip_file);
        HttpURLConnection connection = openConnection(url);
        try {
            connection.setRequestMethod("GET");
            connection.connect();
            // Only status 200 is accepted; any other code, including other 2xx codes, marks the
            // task as failed.
            if (connection.getResponseCode() == 200) {
                ModelCache.storeVisioglobeBundle(context, descriptor, venueId, connection.getInputStream());
            }
            else {
                failed = true;
            }
        }
        catch (Exception e) {
            // Errors from the download or from storing the bundle are caught here and turned into
            // failure, so they do not propagate to loadInBackground.
            failed = true;
            e.printStackTrace();
        }
        finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private VisioglobeDescriptor fetchDescriptor() throws IOException {
        // The descriptor sits in the same folder under the map hash as the zip file.
        URL url = new URL(mapServerUrl() + mapHash + "/descriptor.json");
        HttpURLConnection connection = url.getProtocol().equals("https")
                    ? (HttpsURLConnection) url.openConnection()
                    : (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() != 200) {
                failed = true;
                return null;
            }

            VisioglobeDescriptor descriptor = ParseJSON.parseObject(Utils.resourceToString(connection.getInputStream()), VisioglobeDescriptor.class);
            // A descriptor with zero or several maps is ignored without setting failed, so the
            // model is delivered without a bundle.
            if (descriptor.maps.size() != 1) {
                return null;
            }
            return descriptor;
        }
        catch (Exception e) {
            // Catches every exception, including JSON parse errors, and marks the task as failed.
            failed = true;
            e.printStackTrace();
            return null;
        }
        finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    protected Model loadInBackground(Void... p) {
        try {
            Model model = loadModel();
            // If the model request failed, map work is skipped. Whatever model was returned is
            // passed on, but deliverModel reports failure regardless.
            if (failed) {
                return model;
            }
            mapHash = extractMapHash(model);
            if (mapHash == null) {
                return model;
            }
            downloadMapBundle();
            return model;
        }
        catch (IOException e) {
            // An IOException from loadModel or from building the map URLs ends here with a null
            // model.
            failed = true;
            Log.e("IOException", e.getMessage());
            return null;
        }
    }

    protected void deliverModel(Model result) {
        if (failed) {
            // mapHash stays null when the model request itself failed, so the cached model is then
            // kept.
            if (mapHash != null && readCachedDescriptor() == null) {
                // if the first download is a failure, then no descriptor is available
                // delete model from the datastore so that it will be reloaded on next attempt anyway
                ModelCache.removeModel(context, venueId);
            }
            listener.onRequestFailed();
        }
        else {
            // On success the listener receives the model and the model request's status code.
            listener.onModelLoaded(result, responseCode);
        }
    }

    private VisioglobeDescriptor readCachedDescriptor() {
        return ModelCache.readVisioglobeDescriptor(context, venueId);
    }

    public void setModelVersion(Model.Version version) {
        this.version = version;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // The raw execute call passes an Object[], which a cast to Void[] refuses; no parameter is used.
        return loadInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverModel((Model) result);
    }

}
