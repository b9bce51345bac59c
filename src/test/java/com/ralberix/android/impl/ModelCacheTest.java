package com.ralberix.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ralberix.android.SimpleYooBeeConfiguration;
import com.ralberix.android.model.VisioglobeDescriptor;
import com.ralberix.android.webservice.ParseJSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the model cache keeps and when it lets go of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SimpleYooBeeConfiguration config = new SimpleYooBeeConfiguration();

    private static InputStream zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newestModelForABeaconWinsUntilItIsRemoved() throws IOException {
        String beacons = "[{\"mac\":\"aa:00:00:00:00:11\"}]";
        ModelCache.storeModel(app, 11, zip("venues.json", "{\"id\":11}", "beacons.json", beacons));
        ModelCache.storeModel(app, 12, zip("venues.json", "{\"id\":12}", "beacons.json", beacons));
        ModelCache.getFile(app, 11).setLastModified(1_000_000L);
        ModelCache.getFile(app, 12).setLastModified(2_000_000L);
        List<String> macs = Collections.singletonList("aa:00:00:00:00:11");

        assertEquals(12, ModelCache.loadModel(app, config, macs, Collections.<IBeaconId>emptyList()).getVenue().getId());

        ModelCache.removeModel(app, 12);

        assertEquals(11, ModelCache.loadModel(app, config, macs, Collections.<IBeaconId>emptyList()).getVenue().getId());
        assertNull(ModelCache.loadModel(app, config, 12));
        assertNull(ModelCache.loadIdentifiers(app, config, 12L));
    }

    @Test
    public void mapBundleUpdateStaysPendingUntilChecked() throws IOException {
        VisioglobeDescriptor descriptor = ParseJSON.parseObject(
                "{\"maps\":[{\"timestamp\":\"t1\",\"zip_file\":\"bundle.zip\",\"secret_code\":\"1234\"}]}",
                VisioglobeDescriptor.class);
        File live = ModelCache.visioglobeBundle(app, 21);

        ModelCache.storeVisioglobeBundle(app, descriptor, 21, zip("map/", "", "map/data.txt", "v1"));
        assertFalse(live.exists());
        assertEquals(1234, ModelCache.readVisioglobeSecret(app, 21));
        assertEquals("t1", ModelCache.readVisioglobeDescriptor(app, 21).maps.get(0).timestamp);

        ModelCache.checkVisioglobeUpdate(app, 21);
        assertEquals("v1", read(new File(live, "map/data.txt")));

        ModelCache.storeVisioglobeBundle(app, descriptor, 21, zip("map/", "", "map/data.txt", "v2"));
        assertEquals("v1", read(new File(live, "map/data.txt")));
        ModelCache.checkVisioglobeUpdate(app, 21);
        assertEquals("v2", read(new File(live, "map/data.txt")));

        // A bundle with an entry outside its folder is refused as a whole.
        ModelCache.storeVisioglobeBundle(app, descriptor, 21, zip("map/", "", "map/data.txt", "v3", "../escape.txt", "x"));
        ModelCache.checkVisioglobeUpdate(app, 21);
        assertEquals("v2", read(new File(live, "map/data.txt")));
        assertFalse(new File(live.getParentFile(), "escape.txt").exists());
    }
}
