// Stand-in for yayandroid LocationManager 2.x (only 1.0.4 is served, without this package). The
// stand-in uses no Play services, so these settings change nothing.
package com.yayandroid.locationmanager.configuration;

public class GooglePlayServicesConfiguration {
    public static class Builder {
        public Builder askForSettingsApi(boolean askForSettingsApi) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration();
        }
    }
}
