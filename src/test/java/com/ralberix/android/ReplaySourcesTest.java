package com.ralberix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralberix.android.impl.CsvSource;
import com.ralberix.android.impl.TraceSource;
import com.ralberix.android.impl.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import positioning.HubServer;
import positioning.VenueServer;

/**
 * The replay sources feed their consumer from recorded or simulated data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplaySourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(YooBeePositionController.class, "instance", null);
    }

    @Test
    public void aSimulatedWalkIsPositionedInTheDownloadedVenue() throws Exception {
        File dir = new File("target/venue-test/" + getClass().getSimpleName());
        VenueModels.write(new File(dir, "models"), 503, "null");
        try (VenueServer web = new VenueServer(0, "api-token", dir, System.out)) {
            YooBeeControllerTest.hostScannerService(app);
            SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
            configuration.setApiURL(web.getApiUrl());
            configuration.setoAuthToken("api-token");
            SimulatedDataSource walk = new SimulatedDataSource(app, configuration, 503, "to the lab");
            final YooBeePositionController controller = YooBeePositionController.getInstance(app);
            controller.setConfiguration(configuration);
            controller.setMockDataSource(walk);

            controller.start(app);
            YooBeePositionControllerTest.awaitOnMain(() -> controller.getPosition().getValue() != null);
            controller.stop(app);

            assertNotNull(web.log.await("GET /2.0/iloc/models/503?version=release HTTP/1.1 -> 200", 0));
            // The walk starts under the lobby beacon; the venue was found by its floor.
            assertEquals(2.0, controller.getPosition().getValue().getX(), 0);
            assertEquals(503, controller.getEngine().getVenue().getId());
        }
    }

    /** Keeps what a source hands over. */
    static class Recorder implements MeasurementConsumer {
        final BlockingQueue<Measurement> measurements = new LinkedBlockingQueue<>();

        @Override
        public void consume(Measurement measurement) {
            measurements.add(measurement);
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public long getMobileId() {
            return -1;
        }

        @Override
        public Map<String, Long> getAllTypeIds() {
            return new HashMap<>();
        }

        @Override
        public void setConfiguration(YooBeeConfiguration configuration) {
        }
    }

    @Test
    public void csvLinesBecomeMeasurementsOfFloorAndAnchorReadings() throws Exception {
        // Floor, anchor and power of each reading; a floor of -1 ends the readings.
        String csv = "tag,obs_heading,obs_steps,rssi_0_f,rssi_0_a,rssi_0_P,rssi_1_f,rssi_1_a,rssi_1_P,rssi_2_f,rssi_2_a,rssi_2_P\n"
                + "5,-1.5707964,3,7,1,-70.4,-1,0,0,-1,0,0\n"
                + "5,NaN,1,7,2,-80,7,1,-75,-1,0,0\n";
        Recorder recorder = new Recorder();
        CsvSource source = new CsvSource(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
        source.setMeasurementConsumer(recorder);

        source.start(app);
        Measurement first = recorder.measurements.poll(5, TimeUnit.SECONDS);
        Measurement second = recorder.measurements.poll(5, TimeUnit.SECONDS);
        source.stop();

        assertEquals(0, (int) first.sequenceNumber);
        assertEquals(45, (int) first.tagMeasurement.magnetoHeading);
        assertNull(first.tagMeasurement.gyroHeading);
        assertEquals(3, (int) first.tagMeasurement.steps);
        assertEquals(1, first.beaconMeasurements.size());
        assertEquals(7, Utils.byteArrayToInt32(first.beaconMeasurements.get(0).anchorMajor));
        assertEquals(1, Utils.byteArrayToInt32(first.beaconMeasurements.get(0).anchorMinor));
        assertEquals(-70, (int) first.beaconMeasurements.get(0).rssi);
        assertEquals(1, (int) second.sequenceNumber);
        assertNull(second.tagMeasurement.magnetoHeading);
        assertEquals(2, second.beaconMeasurements.size());
        assertEquals(-75, (int) second.beaconMeasurements.get(1).rssi);
    }

    @Test
    public void aTraceIsReplayedToTheHub() throws Exception {
        try (HubServer hub = new HubServer(0, "secret-token", new File("target/hub-test"), System.out)) {
            System.setProperty("javax.net.ssl.trustStore", hub.getTrustStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", HubServer.PASSWORD);
            SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
            configuration.setoAuthToken("secret-token");
            configuration.setHubHost("127.0.0.1");
            configuration.setHubPort(hub.getPort());
            HubConnection connection = new HubConnection();
            connection.setId("trace");
            connection.setConfiguration(configuration);
            // Two seconds of a walk as the engine logs it (enableLogging).
            String trace = "2,90,null,null,null,null,AA:BB:CC:DD:EE:01," + YooBeeControllerTest.BEACON_UUID + " 1 2,-71\n"
                    + "1,92,100,59.3,18.1,4.0,AA:BB:CC:DD:EE:02," + YooBeeControllerTest.BEACON_UUID + " 1 3,-64\n";
            TraceSource source = new TraceSource(new ByteArrayInputStream(trace.getBytes(StandardCharsets.UTF_8)));
            source.setMeasurementConsumer(connection);
            source.setSpeedFactor(10);

            connection.start();
            assertNotNull(hub.log.await("trace admitted", 10000));
            for (int i = 0; i < 100 && !connection.isReady(); i++) {
                Thread.sleep(50);
            }
            source.start(app);

            assertNotNull(hub.log.await("trace frame #0 beacon AA:BB:CC:DD:EE:01 " + YooBeeControllerTest.BEACON_UUID
                    + " 1/2 rssi -71; tag 00:00:00:00:00:00 magneto 90 steps 2", 5000));
            assertNotNull(hub.log.await("trace frame #1 beacon AA:BB:CC:DD:EE:02 " + YooBeeControllerTest.BEACON_UUID
                    + " 1/3 rssi -64; tag 00:00:00:00:00:00 magneto 92 gyro 100 steps 1 gps 59.3,18.1~4.0", 5000));
            source.stop();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
