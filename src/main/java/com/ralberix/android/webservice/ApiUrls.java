/*
 * Builds the absolute REST endpoint URLs by appending a fixed path to the API base taken from the
 * configuration. Methods whose path ends in "/", "?" or "=" return a prefix that the caller
 * completes with an id, a query string or a value, while the rest return complete URLs. Most paths
 * are under version 1.0, but the beacon edit and iloc model paths use 2.0.
 */
package com.ralberix.android.webservice;

import com.ralberix.android.YooBeeConfiguration;

class ApiUrls {
    private final YooBeeConfiguration configuration;

    ApiUrls(YooBeeConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The base is read from the configuration on every call and is not stored when the object is
     * built.
     */
    private String apiBase() {
        return configuration.getApiURL();
    }

    String venuesListUrl() {
        return apiBase() + "/1.0/infrastructure/venues/list";
    }

    /**
     * The only method that takes the id itself; for example, id 42 yields the base followed by
     * "/1.0/infrastructure/beacons/claim/42".
     */
    String  beaconClaimUrl(long id) {
        return apiBase() + "/1.0/infrastructure/beacons/claim/" + id;
    }

    String venueShowUrl() {
        return apiBase() + "/1.0/infrastructure/venues/show/";
    }

    String venueSearchUrl() {
        // Ends in "?" so that VenueSearchRequest.url can append its query string directly.
        return apiBase() + "/1.0/infrastructure/venues/search?";
    }

    String mobilesListUrl() {
        return apiBase() + "/1.0/infrastructure/mobiles/list";
    }

    String mobileShowUrl() {
        return apiBase() + "/1.0/infrastructure/mobiles/show/";
    }

    String mobileSearchUrl() {
        return apiBase() + "/1.0/infrastructure/mobiles/search?device-id=";
    }

    String newMobileUrl() {
        return apiBase() + "/1.0/infrastructure/mobiles/new";
    }

    String mobilesUrl() {
        return apiBase() + "/1.0/infrastructure/mobiles/";
    }

    String beaconsListUrl() {
        return apiBase() + "/1.0/infrastructure/beacons/list";
    }

    String beaconShowUrl() {
        return apiBase() + "/1.0/infrastructure/beacons/show/";
    }

    String beaconSearchUrl() {
        return apiBase() + "/1.0/infrastructure/beacons/search?mac=";
    }

    String newBeaconUrl() {
        return apiBase() + "/1.0/infrastructure/beacons/new";
    }

    String editBeaconUrl() {
        return apiBase() + "/2.0/infrastructure/beacons/edit/";
    }

    String affiliationsUrl() {
        return apiBase() + "/1.0/affiliations";
    }

    String selfAffiliationsUrl() {
        return apiBase() + "/1.0/affiliations/self";
    }

    String ilocModelsUrl() {
        return apiBase() + "/2.0/iloc/models/";
    }

}
