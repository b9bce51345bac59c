/*
 * Dagger factory for WiFiWatcherService. get resolves six providers in the constructor's parameter
 * order and passes the values to newInstance, which calls the constructor directly; create only
 * wraps the providers. Nothing is cached here, so every get returns a new service, and whether the
 * WiFiInfoLogger is shared depends on its own provider.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

/**
 * The factory implementation.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WiFiWatcherService_Factory implements Factory<WiFiWatcherService> {
    // Read only in get; each of the six provider fields is queried once per service built.
    private final Provider<SharedPreferences> prefsProvider;

    private final Provider<ISchedulerService> schedulerProvider;

    private final Provider<WifiManager> wifiManagerProvider;

    private final Provider<Application> applicationProvider;

    private final Provider<IBxoLog> logProvider;

    // The info logger supplied here becomes the watcher's logger for changes in connection
    // details.
    private final Provider<WiFiInfoLogger> infoLoggerProvider;

    public WiFiWatcherService_Factory(
            Provider<SharedPreferences> prefsProvider,
            Provider<ISchedulerService> schedulerProvider,
            Provider<WifiManager> wifiManagerProvider,
            Provider<Application> applicationProvider,
            Provider<IBxoLog> logProvider,
            Provider<WiFiInfoLogger> infoLoggerProvider) {
        this.prefsProvider = prefsProvider;
        this.schedulerProvider = schedulerProvider;
        this.wifiManagerProvider = wifiManagerProvider;
        this.applicationProvider = applicationProvider;
        this.logProvider = logProvider;
        this.infoLoggerProvider = infoLoggerProvider;
    }

    @Override
    public WiFiWatcherService get() {
        // The order here is prefs, scheduler, WifiManager, Application, log and info logger,
        // matching the service constructor.
        return newInstance(
                prefsProvider.get(),
                schedulerProvider.get(),
                wifiManagerProvider.get(),
                applicationProvider.get(),
                logProvider.get(),
                infoLoggerProvider.get());
    }

    public static WiFiWatcherService_Factory create(
            Provider<SharedPreferences> prefsProvider,
            Provider<ISchedulerService> schedulerProvider,
            Provider<WifiManager> wifiManagerProvider,
            Provider<Application> applicationProvider,
            Provider<IBxoLog> logProvider,
            Provider<WiFiInfoLogger> infoLoggerProvider) {
        // Stores the providers without resolving any of them.
        return new WiFiWatcherService_Factory(
                prefsProvider,
                schedulerProvider,
                wifiManagerProvider,
                applicationProvider,
                logProvider,
                infoLoggerProvider);
    }

    /**
     * Proxies {@link WiFiWatcherService#WiFiWatcherService(SharedPreferences, ISchedulerService, WifiManager, Application, IBxoLog, WiFiInfoLogger)}.
     */
    public static WiFiWatcherService newInstance(
            SharedPreferences prefs,
            ISchedulerService scheduler,
            WifiManager wifiManager,
            Application application,
            IBxoLog log,
            WiFiInfoLogger infoLogger) {
        // Direct constructor call for callers that already have all six dependencies; the argument
        // order must follow the constructor.
        return new WiFiWatcherService(prefs, scheduler, wifiManager, application, log, infoLogger);
    }
}
