// Stand-in for yayandroid LocationManager 2.x (only 1.0.4 is served, without this package): what
// the app configures. Only keepTracking changes what the stand-in does.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {
    private final boolean keepTracking;

    private LocationConfiguration(boolean keepTracking) {
        this.keepTracking = keepTracking;
    }

    public boolean keepTracking() {
        return keepTracking;
    }

    public static class Builder {
        private boolean keepTracking = false;

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        /** Play services are not used by the stand-in: Android's own providers serve. */
        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration(keepTracking);
        }
    }
}
