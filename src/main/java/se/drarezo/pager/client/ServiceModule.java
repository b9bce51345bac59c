/*
 * Gathers many components into one injected Set of IStartable. Each @Provides @IntoSet method
 * takes a component resolved by injection and returns it unchanged, which adds it as one element
 * of that set. Only the parameter type matters for what is added, so adding a component means
 * adding one more method of this shape.
 */
package se.drarezo.pager.client;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.beacons.BeaconMonitor;
import se.drarezo.pager.beacons.BeaconStatusReporter;
import se.drarezo.pager.connectivity.AirplaneModeWatchingService;
import se.drarezo.pager.connectivity.AssistantSettingWatchingService;
import se.drarezo.pager.connectivity.BluetoothWatcherService;
import se.drarezo.pager.connectivity.ConnectivityWatcherService;
import se.drarezo.pager.connectivity.LocationModeWatcherService;
import se.drarezo.pager.connectivity.NfcWatcherService;
import se.drarezo.pager.connectivity.SubscriptionSwitchingService;
import se.drarezo.pager.connectivity.WiFiFallbackService;
import se.drarezo.pager.connectivity.WiFiLockService;
import se.drarezo.pager.connectivity.WiFiWatcherService;
import se.drarezo.pager.licensing.LicenseeWatcherService;
import se.drarezo.pager.login.AutoLogoutService;
import se.drarezo.pager.sip.SipHandler;
import se.drarezo.pager.sms.SmsAvailabilityListeningService;
import se.drarezo.pager.sms.SmsStatusReportingService;
import se.drarezo.pager.tags.TagDatabase;

/**
 * Every method is static, so no instance of the module is needed to supply the set.
 */
@dagger.Module
public class ServiceModule {

    @Provides
    @IntoSet
    static IStartable provideWiFiWatcherService(final WiFiWatcherService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideWiFiFallbackService(final WiFiFallbackService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideConnectivityWatcherService(final ConnectivityWatcherService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideAirplaneModeWatchingService(final AirplaneModeWatchingService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable providePowerManagementWhiteListingService(final PowerManagementWhiteListingService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideAssistantSettingWatchingService(final AssistantSettingWatchingService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideSipHandler(final SipHandler service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideTagDatabase(final TagDatabase service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideBeaconMonitor(final BeaconMonitor service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideLicenseeWatcherService(final LicenseeWatcherService service) {
        return service;
    }

    /**
     * ScreenBroadcastReceiver is built through its own factory, which also needs
     * AlarmListPopupHandler, another member of this set.
     */
    @Provides
    @IntoSet
    static IStartable provideScreenBroadcastReceiver(final ScreenBroadcastReceiver service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideSmsAvailabilityListeningService(final SmsAvailabilityListeningService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideSmsStatusReportingService(final SmsStatusReportingService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable providePermissionRequestingService(final PermissionRequestingService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideSubscriptionSwitchingService(final SubscriptionSwitchingService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable providePagerStateProvider(final PagerStateProvider service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideAlarmListPopupHandler(final AlarmListPopupHandler service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideAlarmNotificationService(final AlarmNotificationService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideDisconnectedAlarmService(final DisconnectedAlarmService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable providePowerStatusService(final PowerStatusService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideBluetoothWatcherService(final BluetoothWatcherService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideNfcWatcherService(final NfcWatcherService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideAutoLogoutService(final AutoLogoutService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideDeviceInfoReporter(final DeviceInfoReporter service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideBeaconStatusReporter(final BeaconStatusReporter service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideWiFiLockService(final WiFiLockService service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable providePositionReporter(final PositionReporter service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideBatteryMonitor(final BatteryMonitor service) {
        return service;
    }

    @Provides
    @IntoSet
    static IStartable provideLocationModeWatcherService(final LocationModeWatcherService service) {
        return service;
    }
}
