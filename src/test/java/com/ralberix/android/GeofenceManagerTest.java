package com.ralberix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.ralberix.android.model.Geofence;
import com.ralberix.android.model.Venue;
import com.ralberix.android.webservice.ParseJSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Enter and leave events from the geofence ids that come with each position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GeofenceManager manager = new GeofenceManager(app);

    public GeofenceManagerTest() {
        manager.setVenue(ParseJSON.parseObject("{\"id\":1,\"floors\":[{\"id\":3,\"geofences\":"
                + "[{\"id\":1,\"name\":\"lobby\"},{\"id\":2,\"name\":\"lab\"}]},{\"id\":4}]}", Venue.class));
    }

    @Test
    public void positionsEnterAndLeaveTheVenueGeofences() {
        final List<String> events = new ArrayList<>();
        manager.addListener(null, new GeofenceTransitionListener() {
            @Override
            public void onGeofenceEntered(Geofence geofence) {
                events.add("+" + geofence.getName());
            }

            @Override
            public void onGeofenceLeft(Geofence geofence) {
                events.add("-" + geofence.getName());
            }
        });

        manager.updateActive(new int[] {1});
        manager.updateActive(new int[] {1, 2, 9}); // 9 is not in the venue
        manager.updateActive(new int[] {2});
        manager.updateActive(null);

        assertEquals(Arrays.asList("+lobby", "+lab", "-lobby", "-lab"), events);
        assertTrue(manager.getActiveFences().isEmpty());
    }

    @Test
    public void transitionsAreBroadcastAsEvents() {
        manager.setGeofenceIntentListener(BroadcastReceiver.class);

        manager.updateActive(new int[] {2});
        manager.updateActive(new int[0]);

        GeofenceManager.Event entered = GeofenceManager.fromIntent(shadowOf(app).getBroadcastIntents().get(0));
        GeofenceManager.Event left = GeofenceManager.fromIntent(shadowOf(app).getBroadcastIntents().get(1));
        assertTrue(entered.isEntered());
        assertEquals("lab", entered.getGeofence().getName());
        assertEquals(false, left.isEntered());
        assertEquals(2, left.getGeofence().getId());
    }
}
