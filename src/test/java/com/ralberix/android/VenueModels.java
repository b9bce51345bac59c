package com.ralberix.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Venue models for the web service stand-in, written as the zips it hands out. The venue has one
 * floor (7) with the geofences lobby (1) and lab (2); beacon 1 (AA:BB:CC:DD:EE:01, iBeacon
 * YooBeeControllerTest.BEACON_UUID 1/2) stands in the lobby cell, beacon 2 (AA:BB:CC:DD:EE:02,
 * 1/3) in the lab cell, both at ceiling height (2.5); the trajectory "to the lab" walks from
 * the one to the other at 1.
 */
public final class VenueModels {
    private VenueModels() {
    }

    public static void zip(File file, String... namesAndTexts) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Cell ids are the venue id times ten plus 1 (lobby) or 2 (lab), so that venues of different
     * tests keep apart in the tracker's cell cache.
     */
    public static void write(File modelsDir, long venueId, String annotations) throws IOException {
        String uuid = YooBeeControllerTest.BEACON_UUID.toString();
        long lobby = venueId * 10 + 1;
        long lab = venueId * 10 + 2;
        zip(new File(modelsDir, "model" + venueId + ".zip"),
                "venues.json", "{\"id\":" + venueId + ",\"lastModifiedDate\":\"2026-01-0" + (venueId % 9 + 1)
                        + "T00:00:00\",\"settings\":[],\"annotations\":" + annotations + ",\"floors\":[{\"id\":7,"
                        + "\"geofences\":[{\"id\":1,\"name\":\"lobby\"},{\"id\":2,\"name\":\"lab\"}],\"beacons\":["
                        + "{\"deployment-id\":1,\"position\":{\"x\":2,\"y\":3,\"z\":2.5}},"
                        + "{\"deployment-id\":2,\"position\":{\"x\":20,\"y\":3,\"z\":2.5}}]}]}",
                "beacons.json", "[{\"mac\":\"aa:bb:cc:dd:ee:01\",\"uuid\":\"" + uuid + " 0001 0002\",\"cell-id\":" + lobby
                        + ",\"deployment-id\":1,\"floor-id\":7},{\"mac\":\"aa:bb:cc:dd:ee:02\",\"uuid\":\"" + uuid
                        + " 0001 0003\",\"cell-id\":" + lab + ",\"deployment-id\":2,\"floor-id\":7}]",
                "index.json", "{\"cells\":[{\"id\":" + lobby + ",\"floor-id\":7,\"rssi-models\":[]},{\"id\":" + lab
                        + ",\"floor-id\":7,\"rssi-models\":[]}]}",
                "cells/" + lobby + ".json", "{\"id\":" + lobby + ",\"floor-id\":7,\"geofences\":[1],\"beacons\":"
                        + "[{\"deployment-id\":1,\"position\":{\"x\":2,\"y\":3,\"z\":2.5}}]}",
                "cells/" + lab + ".json", "{\"id\":" + lab + ",\"floor-id\":7,\"geofences\":[2],\"beacons\":"
                        + "[{\"deployment-id\":2,\"position\":{\"x\":20,\"y\":3,\"z\":2.5}}]}",
                "model.json", "{}",
                "trajectories.json", "[{\"id\":1,\"name\":\"to the lab\",\"vertices\":[{\"x\":2,\"y\":3,\"z\":1},"
                        + "{\"x\":20,\"y\":3,\"z\":1}]}]");
    }
}
