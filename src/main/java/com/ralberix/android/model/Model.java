/*
 * Loads a venue positioning model from a zip archive. The constructor reads the cell index
 * ("index.json") and the beacon list ("beacons.json") straight away. The floor-plan bitmaps,
 * trajectories, venue and default RSSI model are loaded lazily on the first getter call, and each
 * of those getters opens the archive anew and caches what it reads. Cell JSON and per-cell RSSI
 * models are read from the archive on every call without caching. The cell summaries built from
 * the index drive both the position-to-cell lookups and the choice of RSSI models for a cell.
 */
package com.ralberix.android.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.model.gsonadapters.MapDefinitionAdapter;
import com.ralberix.android.webservice.ParseJSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Model {
        private static final String TAG = "YooBee";

    /**
     * Only the archive path is kept, not an open ZipFile, so every lazy getter and per-cell read
     * opens and closes its own ZipFile.
     */
    private File modelZipFile;
    private YooBeeConfiguration configuration;
    /**
     * Null until getFloorplans runs; keys are the entry names with the "plans/" prefix removed.
     */
    private HashMap<String, Bitmap> floorplans = null;
    /**
     * Holds the sample size used to decode each plan, under the same keys as floorplans; it stays
     * empty until getFloorplans has loaded the plans.
     */
    private HashMap<String, Integer> additionalScale;
    private Venue venue = null;
    private List<Trajectory> trajectories = null;
    /**
     * Filled only from index.json. If the archive has no index entry, this map stays empty, so the
     * position lookups return no cells and getRssiModels finds none.
     */
    private Map<Long, CellSummary> cells;
    private List<Beacon> beacons;


    /**
     * Index data kept for one cell: the ids of its RSSI models, its floor and its bounding box,
     * which is null when the index gives no bbox.
     */
    private static class CellSummary {
        List<Long> rssiModels = new ArrayList<>();
        long floorId;
        RectF boundary;

        public CellSummary(long floorId, RectF boundary) {
            this.floorId = floorId;
            this.boundary = boundary;
        }
    }

    public Model(YooBeeConfiguration config, File modelFile) throws IOException {
        modelZipFile = modelFile;
        configuration = config;
        additionalScale = new HashMap<>();
        cells = new HashMap<>();
        beacons = new ArrayList<>();


        // The archive is opened once for both eager reads and is closed in finally even if parsing
        // throws.
        ZipFile zipFile = new ZipFile(modelZipFile);
        try {
            ZipEntry indexEntry = zipFile.getEntry("index.json");
            if (indexEntry != null)
            readIndex(zipFile.getInputStream(indexEntry));
            ZipEntry beaconsEntry = zipFile.getEntry("beacons.json");
            readBeacons(zipFile.getInputStream(beaconsEntry));

        } finally {
            zipFile.close();
        }
    }


    /**
     * Reads until read() reports end of stream and decodes the collected bytes in the platform
     * default charset. The stream is left open for the caller.
     */
    private String getEntryAsString(InputStream zipInputStream) throws IOException {
        ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int nofRead;
        while ((nofRead = zipInputStream.read(buf, 0, buf.length)) >= 0) {
            entryBytes.write(buf, 0, nofRead);
        }
        return entryBytes.toString();
    }


    /**
     * Reads a two-element array of {x, y} objects, the first as left/top and the second as
     * right/bottom; for example [{x:0,y:0},{x:10,y:5}] gives RectF(0,0,10,5). A missing element
     * yields null, which the position lookups skip.
     */
    private RectF jsonToBBox(JsonElement boundaryElement) {
        if (boundaryElement != null) {
            JsonArray bboxArray = boundaryElement.getAsJsonArray();
            PointF topLeft = parsePoint(bboxArray.get(0));
            PointF bottomRight = parsePoint(bboxArray.get(1));
            RectF boundingBox = new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
            return boundingBox;
        } else
            return null;
    }

    private static PointF parsePoint(JsonElement pointElement) {
        JsonObject pointObj = pointElement.getAsJsonObject();
        float x = pointObj.get("x").getAsFloat();
        float y = pointObj.get("y").getAsFloat();
        return new PointF(x,y);
    }

    private void readBeacons(InputStream beaconsInputStream)  throws IOException {
        String beaconsString = getEntryAsString(beaconsInputStream);
        beacons = ParseJSON.parseList(beaconsString
                ,Beacon.class);
    }

    /**
     * Expects a top-level "cells" array whose objects carry "id", "floor-id", an optional "bbox"
     * and "rssi-models". If an id appears twice, the later summary replaces the earlier one in
     * cells.
     */
    private void readIndex(InputStream indexFileStream) throws IOException {
        String indexFileContent = getEntryAsString(indexFileStream);
        JsonParser jsonParser = new JsonParser();
        JsonObject indexObj = jsonParser.parse(indexFileContent).getAsJsonObject();
        JsonArray cellArray = indexObj.get("cells").getAsJsonArray();
        for (int i = 0; i < cellArray.size(); i++) {
            JsonObject cellObj = cellArray.get(i).getAsJsonObject();
            long cellId = cellObj.get("id").getAsLong();
            long floorId = cellObj.get("floor-id").getAsLong();
            CellSummary cellSum = new CellSummary(floorId, jsonToBBox(cellObj.get("bbox")));
            JsonArray rssiModelIdArray = cellObj.get("rssi-models").getAsJsonArray();
            for (JsonElement modelId : rssiModelIdArray) {
                cellSum.rssiModels.add(modelId.getAsLong());
            }
            cells.put(cellId, cellSum);
        }
    }


    /**
     * Makes two passes over one stream: the first decodes only the dimensions, the second decodes
     * the pixels with a power-of-two sample size chosen so both dimensions fit the configured
     * maximums.
     */
    private void readPlan(String zipEntryName, InputStream zipInputStream, YooBeeConfiguration config) throws IOException {
        InputStream bis = new BufferedInputStream(zipInputStream);
        // The mark lets reset() rewind to the first byte after the bounds pass.
        // BufferedInputStream honours it only while no more than 32768 bytes have been read past
        // the mark.
        bis.mark(32768);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        int additionalScaleFactor = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int maxImageHeight = config.getMaxImageHeight();
        int maxImageWidth = config.getMaxImageWidth();
        // When both dimensions are within the limits, the factor stays 1 and the plan is decoded
        // at full size.
        if ((imageHeight > maxImageHeight) || (imageWidth > maxImageWidth)) {
            // The sample size doubles while either dimension still exceeds its limit after
            // division. Example: 4000x3000 against 1024x1024 goes 1, then 2 (2000x1500), then 4
            // (1000x750), and stops at 4.
            while ((imageHeight / additionalScaleFactor) > maxImageHeight || (imageWidth / additionalScaleFactor) > maxImageWidth) {
                additionalScaleFactor *= 2;
            }
        }
        options.inSampleSize = additionalScaleFactor;
        options.inJustDecodeBounds = false;
        bis.reset();
        // Drops the six characters of "plans/", so "plans/2.png" is stored under "2.png". This
        // writes into floorplans, so the map must already exist; getFloorplans creates it before
        // calling.
        String planName = zipEntryName.substring(6);
        floorplans.put(planName, BitmapFactory.decodeStream(new BufferedInputStream(bis), null, options));
        additionalScale.put(planName,additionalScaleFactor);
    }

    private void readTrajectories(InputStream trajectoryFileStream) throws IOException {
        String trajectoryFileContent = getEntryAsString(trajectoryFileStream);
        trajectories = ParseJSON.parseList(trajectoryFileContent, Trajectory.class);
    }

    private void readVenues(InputStream venueStream) throws IOException {
        String venuesString = getEntryAsString(venueStream);
        // The Gson instance is built on each call with a date pattern and with
        // MapDefinitionAdapter registered, so MapDefinition values in the venue JSON are built by
        // that adapter.
        Gson dateFormatGson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(MapDefinition.class, new MapDefinitionAdapter())
                .create();
        venue = dateFormatGson.fromJson(venuesString, Venue.class);
    }

    /**
     * Opens the archive on each call and returns "cells/<id>.json" as raw text. A missing entry is
     * logged and returned as "{}" instead of failing.
     */
    private String unpackCellEntry(Long cellId) throws IOException {
        ZipFile zipFile = new ZipFile(modelZipFile);
        try {
            ZipEntry cellEntry = zipFile.getEntry("cells/" + cellId + ".json");
            if (cellEntry == null) {
                Log.w(TAG,"No cell found with id = "+cellId);
                return "{}";
            } else {
                return getEntryAsString(zipFile.getInputStream(cellEntry));
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Reads "rssi-models/<id>.json" on each call, keeping the whole text and pulling out its two
     * cell ids. Unlike a missing cell entry, a missing model raises IOException.
     */
    private RssiModel unpackRssiModel(Long modelId) throws IOException{
        ZipFile zipFile = new ZipFile(modelZipFile);
        try {
            ZipEntry rssiModelEntry = zipFile.getEntry("rssi-models/" + modelId + ".json");
            if (rssiModelEntry == null) {
                throw new IOException("Could not load RSSI model: "+modelId);
            } else {
                String rssiModelStr = getEntryAsString(zipFile.getInputStream(rssiModelEntry));
                JsonParser jsonParser = new JsonParser();
                JsonObject jRssiModel = jsonParser.parse(rssiModelStr).getAsJsonObject();
                long zonesCell = jRssiModel.get("zones-cell-id").getAsLong();
                long anchorsCell = jRssiModel.get("beacons-cell-id").getAsLong();
                return new RssiModel(zonesCell, anchorsCell, rssiModelStr);
            }
        } finally {
            zipFile.close();
        }
    }



    /**
     * Searches the venue floors in order, matching building reference and code with null-safe
     * comparison, and returns -1 when no floor matches. It loads the venue first if needed, so a
     * read failure surfaces as a RuntimeException.
     */
    public long findFloor(String referenceId, String code) {
        List<Floor> floors = getVenue().getFloors();
        for (Floor f : floors) {
            if (isEqual(referenceId, f.getBuilding()) && isEqual(code, f.getCode())) {
                return f.getId();
            }
        }
        return -1L;
    }

    /**
     * Returns the live key set of cells, not a copy.
     */
    public Collection<Long> getCellIds() {
        return cells.keySet();
    }

    private  String defaultModel;
    /**
     * Cached after the first successful read of "model.json". On IOException the cache goes back
     * to null so a later call retries, and the error is rethrown unchecked.
     */
    public String getDefaultRssiModelJson() {
        if (defaultModel == null) {
            defaultModel = "";
            try {
                ZipFile zipFile = new ZipFile(modelZipFile);
                try {
                    InputStream inputStream = zipFile.getInputStream(zipFile.getEntry("model.json"));
                    defaultModel =  getEntryAsString(inputStream);
                } finally {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "error reading default rssi-model from model zip file: "+e.getMessage());
                defaultModel = null;
                throw new RuntimeException(e);
            }
        }
        return defaultModel;
    }


    /**
     * On the first call, creates the map and then decodes every entry under "plans/" into it in
     * archive order. If reading fails, the map is reset to null so the next call starts over, and
     * the error is rethrown unchecked.
     */
    public HashMap<String, Bitmap> getFloorplans() {
        if (floorplans == null) {
            floorplans = new HashMap<>();

            try {
                ZipFile zipFile = new ZipFile(modelZipFile);
                try {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry zipEntry = entries.nextElement();
                        String entryName = zipEntry.getName();
                        if (entryName.startsWith("plans/")) {
                            readPlan(entryName, zipFile.getInputStream(zipEntry), configuration);
                        }
                    }
                } finally {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "error reading plans from model zip file: "+e.getMessage());
                floorplans = null;
                throw new RuntimeException(e);
            }

        }
        return floorplans;
    }

    /**
     * Unpacks each model listed for the cell in the index, in index order. An unknown cell gives
     * an empty list. A model that fails to load is logged and left out, so the result can be
     * shorter than the index entry.
     */
    public List<RssiModel> getRssiModels(long cell) {
        List<RssiModel> models = new ArrayList<>();
        CellSummary cellSum = cells.get(cell);
        if (cellSum == null) {
            Log.e(TAG, "cell not found: "+cell);
            return models;
        }
        for (Long modelId : cellSum.rssiModels) {
            try {
                RssiModel model = unpackRssiModel(modelId);
                models.add(model);
            } catch (IOException e) {
                Log.e(TAG, "Could not unpack rssi-model "+modelId);
            }
        }
        return models;
    }


    /**
     * Follows the same lazy pattern as getFloorplans for "trajectories.json": the cache is reset
     * to null on failure and the error is rethrown unchecked.
     */
    public List<Trajectory> getTrajectories() {
        if (trajectories == null) {
            trajectories = new ArrayList<>();

            try {
                ZipFile zipFile = new ZipFile(modelZipFile);
                try {
                    readTrajectories(zipFile.getInputStream(zipFile.getEntry("trajectories.json")));
                } finally {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "error reading trajectories from model zip file: "+e.getMessage());
                trajectories = null;
                throw new RuntimeException(e);
            }

        }
        return trajectories;
    }

    /**
     * venue is assigned only after a successful parse, so a failed load leaves it null and the
     * next call retries.
     */
    public Venue getVenue() {
        if (venue == null) {
            try {
                ZipFile zipFile = new ZipFile(modelZipFile);
                try {
                    readVenues(zipFile.getInputStream(zipFile.getEntry("venues.json")));
                } finally {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "error reading venue from model zip file: "+e.getMessage());
                throw new RuntimeException(e);
            }
        }
        return venue;
    }

    /**
     * Checks every cell on any floor. RectF.contains counts the left and top edges but not the
     * right and bottom ones, so with the box (0,0,10,5) the point (10,2) is outside. Cells without
     * a bbox never match.
     */
    public List<Long> getCellIds(PointF position) {
        List<Long> ids = new ArrayList<>();
        Set<Map.Entry<Long,CellSummary>> entries = cells.entrySet();

        for(Map.Entry<Long,CellSummary> entry : entries) {
            RectF boundingBox = entry.getValue().boundary;
            if ((boundingBox != null) && (boundingBox.contains(position.x, position.y))) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Applies the same containment test as the other overload, restricted to cells whose index
     * floor-id equals floor.
     */
    public List<Long> getCellIds(PointF position, long floor) {
        List<Long> ids = new ArrayList<>();
        Set<Map.Entry<Long,CellSummary>> entries = cells.entrySet();

        for(Map.Entry<Long,CellSummary> entry : entries) {
            if (entry.getValue().floorId == floor) {
                RectF boundingBox = entry.getValue().boundary;
                if ((boundingBox != null) && (boundingBox.contains(position.x, position.y))) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    private static boolean isEqual(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    /**
     * Values are the inSampleSize each plan was decoded with; for example, 4 means the bitmap has
     * a quarter of the original width and height. The map is empty until getFloorplans has run.
     */
    public HashMap<String, Integer> getAdditionalScale() {
        return additionalScale;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public String getCellJson(Long cellId) throws IOException {
        return unpackCellEntry(cellId);
    }

    /**
     * Replaces the list that the constructor read from beacons.json.
     */
    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    public enum Version {Release, Test}

    public enum Data { Venue, Model, Cell, Beacon }
}
