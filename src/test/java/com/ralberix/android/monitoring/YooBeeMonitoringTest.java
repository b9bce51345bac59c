package com.ralberix.android.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ralberix.android.SimpleYooBeeConfiguration;
import com.ralberix.android.VenueModels;
import com.ralberix.android.YooBeeControllerTest;
import com.ralberix.android.impl.ModelCache;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowJobScheduler;

import positioning.VenueServer;

/**
 * Monitoring in the background: the BLE scan the system runs for it, the receiver that takes its
 * results, the venue search job, the enter broadcast and the venue polling worker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = YooBeeMonitoringTest.JobQueue.class)
public class YooBeeMonitoringTest {
    /** The host's job scheduler, which also keeps the work it is given for the job to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return schedule(job);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private VenueServer web;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = new File("target/venue-test/" + getClass().getSimpleName());
        web = new VenueServer(0, "api-token", dir, System.out);
        VenueModels.write(new File(dir, "models"), 502, "null");
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        JobQueue.work.clear();
    }

    @After
    public void tearDown() throws Exception {
        web.close();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private List<WorkInfo> work(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    private void startInBackground() {
        SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
        configuration.setApiURL(web.getApiUrl());
        configuration.setoAuthToken("api-token");
        configuration.saveToPreferences(app.getSharedPreferences("YooBeeMonitPref", Context.MODE_PRIVATE));
        YooBeeMonitoring.setBroadcastReceiver(app, BroadcastReceiver.class);
        YooBeeMonitoring.setEnableBleScanning(app, true);

        YooBeeMonitoring.startInBackground(app);
    }

    @Test
    public void aBeaconSeenInTheBackgroundEntersItsVenueWhichPollingKeeps() throws Exception {
        startInBackground();
        assertEquals(YooBeeMonitoring.State.Background, YooBeeMonitoring.getState(app));
        assertEquals(1, work("YooBeeMonitBleRestart").size());
        // The affiliations' iBeacon UUID joins the two built-in ones in the scan filters.
        BluetoothLeScanner scanner = app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
        idleUntil(() -> shadowOf(scanner).getActiveScans().size() == 1
                && shadowOf(scanner).getActiveScans().get(0).scanFilters().size() == 3);

        // The system reports a beacon to the scan's PendingIntent.
        ShadowBluetoothLeScanner.ScanParams scan = shadowOf(scanner).getActiveScans().get(0);
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02"),
                ScanRecord.parseFromBytes(YooBeeControllerTest.iBeacon(YooBeeControllerTest.BEACON_UUID, 1, 3)), -66, 0));
        scan.pendingIntent().send(app, 0, new Intent().putExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YooBeeMonitoring.State.SearchVenue, YooBeeMonitoring.getState(app));

        // The job scheduler runs the venue search.
        assertEquals(1, JobQueue.work.size());
        VenueSearchService search = Robolectric.buildService(VenueSearchService.class).create().get();
        search.onHandleWork(JobQueue.work.get(0));
        assertNotNull(web.log.await("beacon-mac-id=aa:bb:cc:dd:ee:02", 0));
        assertEquals(Long.valueOf(502), YooBeeMonitoring.getVenueId(app));
        Intent entered = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(YooBeeMonitoring.YOOBEE_ENTER_VENUE, entered.getAction());
        assertEquals(0, work("YooBeeMonitBleRestart").stream().filter(w -> !w.getState().isFinished()).count());

        // Positioning in the venue has cached its model; the poll hears the beacon again.
        try (FileInputStream model = new FileInputStream(new File(dir, "models/model502.zip"))) {
            ModelCache.storeModel(app, 502, model);
        }
        WorkInfo poll = work("VenuePollingWorker").get(0);
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(poll.getId());
        idleUntil(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        YooBeeControllerTest.advertise("AA:BB:CC:DD:EE:02", YooBeeControllerTest.iBeacon(YooBeeControllerTest.BEACON_UUID, 1, 3), -66);
        // The next poll is scheduled (in place of this one).
        idleUntil(() -> work("VenuePollingWorker").stream()
                .anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && !w.getId().equals(poll.getId())));
        assertEquals(YooBeeMonitoring.State.FoundVenue, YooBeeMonitoring.getState(app));
    }

    @Test
    public void theRestartWorkerAndABootStartTheBackgroundScanAgain() throws Exception {
        startInBackground();
        BluetoothLeScanner scanner = app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
        idleUntil(() -> shadowOf(scanner).getActiveScans().size() == 1
                && shadowOf(scanner).getActiveScans().get(0).scanFilters().size() == 3);

        // The system ends the long scan; the restart worker starts it again and schedules the next restart.
        scanner.stopScan(shadowOf(scanner).getActiveScans().get(0).pendingIntent());
        WorkInfo restart = work("YooBeeMonitBleRestart").stream()
                .filter(w -> w.getState() == WorkInfo.State.ENQUEUED).findFirst().get();
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(restart.getId());
        idleUntil(() -> shadowOf(scanner).getActiveScans().size() == 1
                && work("YooBeeMonitBleRestart").stream()
                        .anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && !w.getId().equals(restart.getId())));

        // After a reboot no scan runs until the boot broadcast restarts monitoring (delivered here to
        // the library's receiver alone; the app's own boot receiver needs the app).
        scanner.stopScan(shadowOf(scanner).getActiveScans().get(0).pendingIntent());
        new MonitRestartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(scanner).getActiveScans().size());
        assertEquals(YooBeeMonitoring.State.Background, YooBeeMonitoring.getState(app));
    }
}
