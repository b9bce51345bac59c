package com.ralberix.android.monitoring;

import android.content.Context;

import com.ralberix.android.YooBeeConfiguration;
import com.ralberix.android.impl.IBeaconId;
import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.impl.ModelIdentifiers;

import java.util.List;

final class IdentifierLoader {

    /**
     * Loads identifiers from the {@link ModelCache}.
     * @param context application {@link Context}
     * @param configuration current {@link YooBeeConfiguration}
     * @param macAddresses list of MAC addresses
     * @param uuids list of IBeaconIds
     * @param latitude user's latitude
     * @param longitude user's longitude
     * @param radius user's estimated positional accuracy radius
     * @return {@link ModelIdentifiers} when a model was found, otherwise null
     */
    public static ModelIdentifiers loadIdentifiers (
        Context context,
        YooBeeConfiguration configuration,
        List<String> macAddresses,
        List<IBeaconId> uuids,
        Double latitude,
        Double longitude,
        Float radius
    ) {
        ModelIdentifiers identifiers = null;

        // macAddresses and uuids must be non-null. When both are empty the beacon lookup is
        // skipped and only the location is used.
        if (!macAddresses.isEmpty() || !uuids.isEmpty()) {
            identifiers = ModelCache.loadIdentifiers(context, configuration, macAddresses, uuids);
        }

        // Location is only a fallback, used when no beacon or MAC match was found. A non-null
        // latitude requires non-null longitude and radius, because they are unboxed here.
        if ((identifiers == null) && (latitude != null)) {
            identifiers = ModelCache.loadIdentifiers(
                context,
                configuration,
                latitude.doubleValue(),
                longitude.doubleValue(),
                radius.floatValue()
            );
        }

        return identifiers;
    }
}
