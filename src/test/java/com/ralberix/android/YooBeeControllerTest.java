package com.ralberix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.ralberix.android.impl.YooBeeService;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import positioning.HubServer;

/**
 * The scanner service streams measurements to the hub, as the pager's RalberixService joins them:
 * YooBeeController, YooBeeService, ServiceMain and HubConnection against the hub stand-in over TLS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YooBeeControllerTest {
    public static final UUID BEACON_UUID = UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0");

    private final Application app = RuntimeEnvironment.getApplication();
    private HubServer hub;
    private ServiceController<YooBeeService> service;

    /** An iBeacon advertisement: flags, then the Apple manufacturer data with UUID, major and minor. */
    public static byte[] iBeacon(UUID uuid, int major, int minor) {
        return ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15})
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59).array();
    }

    /** What the Bluetooth stack does for each scan that is running: it reports the advertisement. */
    public static void advertise(String mac, byte[] record, int rssi) {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), rssi, 0);
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * The host's part: the service the controller starts and binds exists, and unbinding does not
     * report a disconnection (as on a device).
     */
    public static ServiceController<YooBeeService> hostScannerService(Application app) {
        ServiceController<YooBeeService> service = Robolectric.buildService(YooBeeService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YooBeeService.class),
                service.get().onBind(new Intent()));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        return service;
    }

    @Before
    public void setUp() throws Exception {
        hub = new HubServer(0, "secret-token", new File("target/hub-test"), System.out);
        // The phone trusts the hub's certificate through the platform trust store.
        System.setProperty("javax.net.ssl.trustStore", hub.getTrustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", HubServer.PASSWORD);
        service = hostScannerService(app);
    }

    @After
    public void tearDown() throws Exception {
        hub.close();
    }

    private YooBeeController startHub(String token, final List<ConnectionStatus> statuses) {
        SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
        configuration.setUseSSL(true);
        configuration.setAllowUntrustedSSLCerts(false);
        configuration.setoAuthToken(token);
        configuration.setHubHost("127.0.0.1");
        configuration.setHubPort(hub.getPort());
        YooBeeController controller = new YooBeeController(app);
        HubConnection connection = new HubConnection();
        connection.setId("42:abc");
        connection.setConnectionStatusListener(new ConnectionStatusListener() {
            @Override
            public void connectionStatusChanged(ConnectionStatus status) {
                statuses.add(status);
            }
        });
        controller.setMeasurementConsumer(connection);
        controller.setConfiguration(configuration);
        controller.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void beaconsAndHeadingAreStreamedToTheHub() throws Exception {
        List<ConnectionStatus> statuses = Collections.synchronizedList(new ArrayList<ConnectionStatus>());
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        YooBeeController controller = startHub("secret-token", statuses);
        assertNotNull(hub.log.await("42:abc admitted", 10000));

        // Lying flat, the top of the phone to magnetic north.
        for (int i = 0; i < 100; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).setTimestamp(i * 20_000_000L).build(), accelerometer);
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[] {0, 20, -40}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(),
                magnetometer);
        advertise("AA:BB:CC:DD:EE:01", iBeacon(BEACON_UUID, 1, 2), -70);
        advertise("AA:BB:CC:DD:EE:01", iBeacon(BEACON_UUID, 1, 2), -73);

        String frame = hub.log.await("beacon AA:BB:CC:DD:EE:01", 10000);
        assertNotNull(hub.log.lines().toString(), frame);
        // The two readings averaged; heading 0 degrees is 180 in the frame.
        assertEquals(true, frame.contains(BEACON_UUID + " 1/2 rssi -71;"));
        assertEquals(true, frame.contains("magneto 180"));

        controller.stop();
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(hub.log.await("42:abc closed", 10000));
        assertEquals(Arrays.asList(ConnectionStatus.Handshake, ConnectionStatus.INITIATING,
                ConnectionStatus.CONNECTED, ConnectionStatus.DISCONNECTED), statuses);
    }

    @Test
    public void aWrongTokenIsNotAllowed() throws Exception {
        List<ConnectionStatus> statuses = Collections.synchronizedList(new ArrayList<ConnectionStatus>());
        YooBeeController controller = startHub("stale-token", statuses);
        assertNotNull(hub.log.await("42:abc refused", 10000));
        for (int i = 0; i < 100 && !statuses.contains(ConnectionStatus.NotAllowed); i++) {
            Thread.sleep(100);
        }

        assertEquals(Arrays.asList(ConnectionStatus.Handshake, ConnectionStatus.INITIATING,
                ConnectionStatus.NotAllowed), statuses);
        controller.stop();
        service.destroy();
    }
}
