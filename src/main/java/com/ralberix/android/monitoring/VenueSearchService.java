package com.ralberix.android.monitoring;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ralberix.android.SimpleYooBeeConfiguration;
import com.ralberix.android.impl.IBeaconId;
import com.ralberix.android.impl.ModelIdentifiers;
import com.ralberix.android.impl.Utils;
import com.ralberix.android.model.Venue;
import com.ralberix.android.webservice.NetworkAvailability;
import com.ralberix.android.webservice.ParseJSON;
import com.ralberix.android.webservice.VenueSearchRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the venue for the beacons or the location that BackgroundScanReceiver hands over:
 * first in the model cache, then with the venue search web service. A venue found enters
 * FoundVenue and broadcasts YOOBEE_ENTER_VENUE; otherwise monitoring goes back to Background.
 */
public class VenueSearchService extends JobIntentService {
    private static final int JOB_ID = 1322;

    static void enqueue(Context context, Intent work) {
        enqueueWork(context, VenueSearchService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        SimpleYooBeeConfiguration configuration = BleUtils.monitoringConfiguration(this);

        List<String> macs = new ArrayList<>();
        List<IBeaconId> beaconIds = new ArrayList<>();
        @SuppressWarnings("unchecked")
        ArrayList<BeaconSighting> sightings = (ArrayList<BeaconSighting>) intent.getSerializableExtra(BackgroundScanReceiver.YOOBEE_EXTRA_LIST_BEACONS);
        if (sightings != null) {
            for (BeaconSighting sighting : sightings) {
                macs.add(Utils.byteArrayToMacString(sighting.macAddress).toLowerCase());
                IBeaconId id = sighting.toBeaconId();
                if (id != null) {
                    beaconIds.add(id);
                }
            }
        }
        Double latitude = null, longitude = null;
        Float accuracy = null;
        GpsCoordinate coordinate = (GpsCoordinate) intent.getSerializableExtra(BackgroundScanReceiver.YOOBEE_EXTRA_GPS_COORDS);
        if (coordinate != null) {
            latitude = coordinate.latitude;
            longitude = coordinate.longitude;
            accuracy = coordinate.accuracy;
        }

        Long venueId = null;
        ModelIdentifiers identifiers = IdentifierLoader.loadIdentifiers(this, configuration, macs, beaconIds, latitude, longitude, accuracy);
        if (identifiers != null) {
            venueId = identifiers.venue.getId();
        } else if ((!macs.isEmpty() || latitude != null) && NetworkAvailability.isInternetAvailable(this)) {
            VenueSearchRequest request = new VenueSearchRequest();
            request.addMacAddresses(macs);
            request.addIBeaconIds(beaconIds);
            request.setGpsCoordinate(latitude, longitude);
            String body = request.execute(configuration);
            if (request.httpReponseCode() == 200 && body != null) {
                venueId = ParseJSON.parseObject(body, Venue.class).getId();
            }
        }

        Logging.appendToLog(this, "VenueSearchService: venue " + venueId);
        if (venueId != null) {
            YooBeeMonitoring.enterVenue(this, venueId);
            YooBeeMonitoring.broadcastAction(this, YooBeeMonitoring.YOOBEE_ENTER_VENUE);
        } else {
            YooBeeMonitoring.setState(this, YooBeeMonitoring.State.Background);
        }
    }
}
