package com.ralberix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.impl.YooBeeService;
import com.ralberix.android.model.Geofence;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import positioning.VenueServer;

/**
 * Positioning on the phone: the controller's engine finds the venue of the beacons it hears with
 * the web service, downloads its model and map into the model cache and reports positions and
 * geofence changes from the tracker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YooBeePositionControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VenueServer web;

    @Before
    public void setUp() throws Exception {
        File dir = new File("target/venue-test/" + getClass().getSimpleName());
        web = new VenueServer(0, "api-token", dir, System.out);
        System.setProperty("yoobee.mapserver", web.getMapServerUrl());
        VenueModels.zip(new File(dir, "maps/h501/bundle.zip"), "map/", "", "map/floor7.txt", "floor 7");
        Files.write(new File(dir, "maps/h501/descriptor.json").toPath(),
                "{\"maps\":[{\"timestamp\":\"t1\",\"zip_file\":\"bundle.zip\",\"secret_code\":\"77\"}]}".getBytes());
        VenueModels.write(new File(dir, "models"), 501,
                "{\"mapDefinition\":{\"thisClass\":\"com.ralberix.android.model.VisioglobeAnnotations\",\"mapHash\":\"h501\"}}");
    }

    @After
    public void tearDown() throws Exception {
        web.close();
        ReflectionHelpers.setStaticField(YooBeePositionController.class, "instance", null);
    }

    /** Runs the main looper (network answers, LiveData) until the condition holds. */
    static void awaitOnMain(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void theVenueOfTheBeaconsIsFoundAndPositionsFollowTheStrongestBeacon() throws Exception {
        ServiceController<YooBeeService> service = YooBeeControllerTest.hostScannerService(app);
        final List<String> fences = Collections.synchronizedList(new ArrayList<String>());
        final YooBeePositionController controller = YooBeePositionController.getInstance(app);
        SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
        configuration.setApiURL(web.getApiUrl());
        configuration.setoAuthToken("api-token");
        controller.setConfiguration(configuration);
        controller.getEngine().getGeofenceManager().addListener(null, new GeofenceTransitionListener() {
            @Override
            public void onGeofenceEntered(Geofence geofence) {
                fences.add("+" + geofence.getName());
            }

            @Override
            public void onGeofenceLeft(Geofence geofence) {
                fences.add("-" + geofence.getName());
            }
        });

        controller.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YooBeePositionController.State.PositioningMode, controller.getState(app));
        YooBeeControllerTest.advertise("AA:BB:CC:DD:EE:01", YooBeeControllerTest.iBeacon(YooBeeControllerTest.BEACON_UUID, 1, 2), -70);

        awaitOnMain(() -> controller.getPosition().getValue() != null);
        assertNotNull(web.log.await("GET /1.0/infrastructure/venues/search?beacon-mac-id=aa:bb:cc:dd:ee:01", 0));
        assertNotNull(web.log.await("GET /2.0/iloc/models/501?version=release HTTP/1.1 -> 200", 0));
        assertEquals(PositioningEngine.State.Active, controller.getEngineState().getValue());
        assertEquals(2.0, controller.getPosition().getValue().getX(), 0);
        assertEquals(7, controller.getPosition().getValue().getFloorId());
        assertEquals(501, controller.getEngine().getVenue().getId());
        // The model and the map bundle are in the cache.
        assertTrue(ModelCache.getFile(app, 501).exists());
        ModelCache.checkVisioglobeUpdate(app, 501);
        assertTrue(new File(ModelCache.visioglobeBundle(app, 501), "map/floor7.txt").exists());
        assertEquals(77, ModelCache.readVisioglobeSecret(app, 501));

        // Walking to the lab, only its beacon is heard.
        YooBeeControllerTest.advertise("AA:BB:CC:DD:EE:02", YooBeeControllerTest.iBeacon(YooBeeControllerTest.BEACON_UUID, 1, 3), -60);
        awaitOnMain(() -> controller.getPosition().getValue().getX() == 20.0);
        assertEquals(Arrays.asList("+lobby", "+lab", "-lobby"), fences);

        controller.stop(app);
        service.destroy();
        assertEquals(YooBeePositionController.State.Off, controller.getState(app));
    }
}
