// Stand-in for yayandroid LocationManager 2.x (only 1.0.4 is served, without this package). The
// stand-in keeps the providers' updates running, so no wait period is needed.
package com.yayandroid.locationmanager.configuration;

public class DefaultProviderConfiguration {
    public static class Builder {
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration();
        }
    }
}
