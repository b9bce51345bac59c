/*
 * Builds WiFiFallbackService instances for Dagger from five javax.inject providers, one per
 * constructor argument. get pulls a value from every provider and passes the values in constructor
 * order to newInstance, which calls the constructor directly. create is a static shorthand for
 * this class's constructor. The factory keeps no built instance, so each get call yields a new
 * service.
 */
package se.drarezo.pager.connectivity;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.flexudp.NetworkContextProvider;
import se.drarezo.flexudp.wifi.WifiFallbackHandler;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.utils.android.PrefsMonitor;
import se.drarezo.utils.logging.IBxoLog;

/**
 * The factory implementation.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WiFiFallbackService_Factory implements Factory<WiFiFallbackService> {
    // Each of the five provider fields is read only in get, once per service built.
    private final Provider<WifiFallbackHandler> fallbackHandlerProvider;

    private final Provider<PrefsMonitor> prefsMonitorProvider;

    private final Provider<FlexClientProvider> flexClientProviderProvider;

    private final Provider<NetworkContextProvider> networkContextProviderProvider;

    private final Provider<IBxoLog> logProvider;

    public WiFiFallbackService_Factory(
            Provider<WifiFallbackHandler> fallbackHandlerProvider,
            Provider<PrefsMonitor> prefsMonitorProvider,
            Provider<FlexClientProvider> flexClientProviderProvider,
            Provider<NetworkContextProvider> networkContextProviderProvider,
            Provider<IBxoLog> logProvider) {
        this.fallbackHandlerProvider = fallbackHandlerProvider;
        this.prefsMonitorProvider = prefsMonitorProvider;
        this.flexClientProviderProvider = flexClientProviderProvider;
        this.networkContextProviderProvider = networkContextProviderProvider;
        this.logProvider = logProvider;
    }

    @Override
    public WiFiFallbackService get() {
        // Providers are queried in the order of the service constructor's parameters: handler,
        // preference monitor, client provider, network context provider, log.
        return newInstance(
                fallbackHandlerProvider.get(),
                prefsMonitorProvider.get(),
                flexClientProviderProvider.get(),
                networkContextProviderProvider.get(),
                logProvider.get());
    }

    public static WiFiFallbackService_Factory create(
            Provider<WifiFallbackHandler> fallbackHandlerProvider,
            Provider<PrefsMonitor> prefsMonitorProvider,
            Provider<FlexClientProvider> flexClientProviderProvider,
            Provider<NetworkContextProvider> networkContextProviderProvider,
            Provider<IBxoLog> logProvider) {
        // Stores the providers without touching them; nothing is resolved until get is called.
        return new WiFiFallbackService_Factory(
                fallbackHandlerProvider, prefsMonitorProvider, flexClientProviderProvider, networkContextProviderProvider, logProvider);
    }

    /**
     * Proxies {@link WiFiFallbackService#WiFiFallbackService(WifiFallbackHandler, PrefsMonitor, FlexClientProvider, NetworkContextProvider, IBxoLog)}.
     */
    public static WiFiFallbackService newInstance(WifiFallbackHandler fallbackHandler, PrefsMonitor prefsMonitor, FlexClientProvider clientProvider, NetworkContextProvider contextProvider, IBxoLog log) {
        // Usable without providers when all dependencies are already at hand; the argument order
        // must match the service constructor.
        return new WiFiFallbackService(fallbackHandler, prefsMonitor, clientProvider, contextProvider, log);
    }
}
