/*
 * Dagger factory that builds a new WiFiInfoLogger from the log provider each time get is called.
 */
package se.drarezo.pager.connectivity;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

/**
 * The factory implementation.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WiFiInfoLogger_Factory implements Factory<WiFiInfoLogger> {
    private final Provider<IBxoLog> logProvider;

    public WiFiInfoLogger_Factory(Provider<IBxoLog> logProvider) {
        this.logProvider = logProvider;
    }

    @Override
    public WiFiInfoLogger get() {
        // Resolves the log on every call and passes it to newInstance, which invokes the
        // constructor directly; create only wraps the provider.
        return newInstance(logProvider.get());
    }

    public static WiFiInfoLogger_Factory create(Provider<IBxoLog> logProvider) {
        return new WiFiInfoLogger_Factory(logProvider);
    }

    /** Proxies {@link WiFiInfoLogger#WiFiInfoLogger(IBxoLog)}. */
    public static WiFiInfoLogger newInstance(IBxoLog log) {
        return new WiFiInfoLogger(log);
    }
}
