/*
 * Builds and holds the application's object graph: the constructor turns PagerApplicationModule
 * into one provider per dependency, and the inject methods fill the fields of activities,
 * fragments, services and receivers from those providers. Providers wrapped in DoubleCheck hold
 * one shared instance for the whole component, SingleCheck ones cache without locking, and bare
 * factories or the private get helpers build a new object on every request. initialize must run
 * before initialize2 because the second half reads providers the first one assigned, and within
 * each half a provider must be assigned before any line that passes it on. Forty-five services are
 * gathered into one set of IStartable that backs the single StartablesManager handed to
 * PagerService. A component can be created only through builder(), which requires a
 * PagerApplicationModule.
 */
package se.drarezo.pager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.google.common.collect.ImmutableSet;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import dagger.internal.SingleCheck;

import java.util.Set;

import javax.inject.Provider;

import se.drarezo.flexudp.FlexClientBuilder;
import se.drarezo.flexudp.FlexClientBuilder_Factory;
import se.drarezo.flexudp.NetworkContextProvider;
import se.drarezo.flexudp.NetworkContextProvider_Factory;
import se.drarezo.flexudp.wifi.WifiEnabledStateSetter;
import se.drarezo.flexudp.wifi.WifiEnabledStateSetter_Factory;
import se.drarezo.flexudp.wifi.WifiFallbackHandler;
import se.drarezo.flexudp.wifi.WifiFallbackHandler_Factory;
import se.drarezo.pager.accessories.AccessoryDetailsFragment;
import se.drarezo.pager.accessories.AccessoryDetailsFragment_MembersInjector;
import se.drarezo.pager.accessories.AccessoryProgrammingFragment;
import se.drarezo.pager.accessories.AccessoryProgrammingFragment_MembersInjector;
import se.drarezo.pager.accessories.AccessoryScanFragment;
import se.drarezo.pager.accessories.AccessoryScanFragment_MembersInjector;
import se.drarezo.pager.admin.AdminReceiver;
import se.drarezo.pager.admin.AdminReceiver_MembersInjector;
import se.drarezo.pager.admin.DeviceAdminService;
import se.drarezo.pager.admin.DeviceAdminService_Factory;
import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.analytics.EventReportingService_Factory;
import se.drarezo.pager.beacons.BeaconAddingActivity;
import se.drarezo.pager.beacons.BeaconAddingActivity_MembersInjector;
import se.drarezo.pager.beacons.BeaconDatabase;
import se.drarezo.pager.beacons.BeaconDatabase_Factory;
import se.drarezo.pager.beacons.BeaconMonitor;
import se.drarezo.pager.beacons.BeaconMonitor_Factory;
import se.drarezo.pager.beacons.BeaconScannerFragment;
import se.drarezo.pager.beacons.BeaconScannerFragment_MembersInjector;
import se.drarezo.pager.beacons.BeaconStatusReporter;
import se.drarezo.pager.beacons.BeaconStatusReporter_Factory;
import se.drarezo.pager.beacons.WifiScannerFragment;
import se.drarezo.pager.beacons.WifiScannerFragment_MembersInjector;
import se.drarezo.pager.ralberix.RalberixApiClient;
import se.drarezo.pager.ralberix.RalberixService;
import se.drarezo.pager.ralberix.RalberixService_Factory;
import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.AlarmListPopupHandler_Factory;
import se.drarezo.pager.client.AlarmNotificationService;
import se.drarezo.pager.client.AlarmNotificationService_Factory;
import se.drarezo.pager.client.AlarmSendingService;
import se.drarezo.pager.client.AlarmSendingService_MembersInjector;
import se.drarezo.pager.client.ApplicationActivityContext;
import se.drarezo.pager.client.ApplicationActivityContext_Factory;
import se.drarezo.pager.client.BatteryMonitor;
import se.drarezo.pager.client.BatteryMonitor_Factory;
import se.drarezo.pager.client.DataModelMapper;
import se.drarezo.pager.client.DataModelMapper_Factory;
import se.drarezo.pager.client.DeviceInfoReporter;
import se.drarezo.pager.client.DeviceInfoReporter_Factory;
import se.drarezo.pager.client.DisconnectedAlarmService;
import se.drarezo.pager.client.DisconnectedAlarmService_Factory;
import se.drarezo.pager.client.FlexClientConfigurator;
import se.drarezo.pager.client.FlexClientConfigurator_Factory;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.FlexClientProvider_Factory;
import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.pager.client.LocalAlarmManager_Factory;
import se.drarezo.pager.client.ManagementDataProviderIntentService;
import se.drarezo.pager.client.ManagementDataProviderIntentService_MembersInjector;
import se.drarezo.pager.client.NoticeSendingService;
import se.drarezo.pager.client.NoticeSendingService_MembersInjector;
import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.pager.client.NotificationBarHandler_Factory;
import se.drarezo.pager.client.OnlineStateHandler;
import se.drarezo.pager.client.OnlineStateHandler_Factory;
import se.drarezo.pager.client.OptionsJsonLoader;
import se.drarezo.pager.client.OptionsJsonLoader_Factory;
import se.drarezo.pager.client.PagerService;
import se.drarezo.pager.client.PagerService_MembersInjector;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.PagerStateProvider_Factory;
import se.drarezo.pager.client.PermissionRequestingService;
import se.drarezo.pager.client.PermissionRequestingService_Factory;
import se.drarezo.pager.client.PositionReporter;
import se.drarezo.pager.client.PositionReporter_Factory;
import se.drarezo.pager.client.PowerManagementWhiteListingService;
import se.drarezo.pager.client.PowerManagementWhiteListingService_Factory;
import se.drarezo.pager.client.PowerStatusService;
import se.drarezo.pager.client.PowerStatusService_Factory;
import se.drarezo.pager.client.ProxyAddressProvider;
import se.drarezo.pager.client.ProxyAddressProvider_Factory;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.client.RpcClient_Factory;
import se.drarezo.pager.client.ScreenBroadcastReceiver;
import se.drarezo.pager.client.ScreenBroadcastReceiver_Factory;
import se.drarezo.pager.client.ServerListBuilder;
import se.drarezo.pager.client.ServerListBuilder_Factory;
import se.drarezo.pager.client.ServiceModule;
import se.drarezo.pager.client.ServiceModule_ProvideAirplaneModeWatchingServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideAlarmListPopupHandlerFactory;
import se.drarezo.pager.client.ServiceModule_ProvideAlarmNotificationServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideAssistantSettingWatchingServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideAutoLogoutServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideBatteryMonitorFactory;
import se.drarezo.pager.client.ServiceModule_ProvideBeaconMonitorFactory;
import se.drarezo.pager.client.ServiceModule_ProvideBeaconStatusReporterFactory;
import se.drarezo.pager.client.ServiceModule_ProvideBluetoothWatcherServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideConnectivityWatcherServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideDeviceInfoReporterFactory;
import se.drarezo.pager.client.ServiceModule_ProvideDisconnectedAlarmServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideLicenseeWatcherServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideLocationModeWatcherServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideNfcWatcherServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvidePagerStateProviderFactory;
import se.drarezo.pager.client.ServiceModule_ProvidePermissionRequestingServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvidePositionReporterFactory;
import se.drarezo.pager.client.ServiceModule_ProvidePowerManagementWhiteListingServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvidePowerStatusServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideScreenBroadcastReceiverFactory;
import se.drarezo.pager.client.ServiceModule_ProvideSipHandlerFactory;
import se.drarezo.pager.client.ServiceModule_ProvideSmsAvailabilityListeningServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideSmsStatusReportingServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideSubscriptionSwitchingServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideTagDatabaseFactory;
import se.drarezo.pager.client.ServiceModule_ProvideWifiFallbackServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideWifiLockServiceFactory;
import se.drarezo.pager.client.ServiceModule_ProvideWifiWatcherServiceFactory;
import se.drarezo.pager.client.SessionTimeoutIntentService;
import se.drarezo.pager.client.SessionTimeoutIntentService_MembersInjector;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.pager.client.UserInterfaceUpdater_Factory;
import se.drarezo.pager.client.messages.ConfigFlexMessageHandler;
import se.drarezo.pager.client.messages.ConfigFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.DisplayAddFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayAddFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.DisplayClearFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayClearFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.DisplayDeleteFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayDeleteFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.DisplayStatusFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayStatusFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.InstallFlexMessageHandler;
import se.drarezo.pager.client.messages.InstallFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.LoginConfirmationFlexMessageHandler;
import se.drarezo.pager.client.messages.LoginConfirmationFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.NotifyFlexMessageHandler;
import se.drarezo.pager.client.messages.NotifyFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.ReconnectFlexMessageHandler;
import se.drarezo.pager.client.messages.ReconnectFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.RpcReplyFlexMessageHandler;
import se.drarezo.pager.client.messages.RpcReplyFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.SendLogFlexMessageHandler;
import se.drarezo.pager.client.messages.SendLogFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.SmsRelayFlexMessageHandler;
import se.drarezo.pager.client.messages.SmsRelayFlexMessageHandler_Factory;
import se.drarezo.pager.client.messages.TextMessageFlexMessageHandler;
import se.drarezo.pager.client.messages.TextMessageFlexMessageHandler_Factory;
import se.drarezo.pager.confirmlogin.ConfirmLoginActivity;
import se.drarezo.pager.confirmlogin.ConfirmLoginActivity_MembersInjector;
import se.drarezo.pager.confirmlogin.LoginConfirmationHandler;
import se.drarezo.pager.confirmlogin.LoginConfirmationHandler_Factory;
import se.drarezo.pager.confirmlogin.LoginConfirmationSender;
import se.drarezo.pager.confirmlogin.LoginConfirmationSender_Factory;
import se.drarezo.pager.connectivity.AirplaneModeController;
import se.drarezo.pager.connectivity.AirplaneModeController_Factory;
import se.drarezo.pager.connectivity.AirplaneModeWatchingService;
import se.drarezo.pager.connectivity.AirplaneModeWatchingService_Factory;
import se.drarezo.pager.connectivity.AssistantSettingWatchingService;
import se.drarezo.pager.connectivity.AssistantSettingWatchingService_Factory;
import se.drarezo.pager.connectivity.BluetoothWatcherService;
import se.drarezo.pager.connectivity.BluetoothWatcherService_Factory;
import se.drarezo.pager.connectivity.ConnectivityEnabler;
import se.drarezo.pager.connectivity.ConnectivityEnabler_Factory;
import se.drarezo.pager.connectivity.ConnectivityWatcherService;
import se.drarezo.pager.connectivity.ConnectivityWatcherService_Factory;
import se.drarezo.pager.connectivity.LocationModeWatcherService;
import se.drarezo.pager.connectivity.LocationModeWatcherService_Factory;
import se.drarezo.pager.connectivity.NfcWatcherService;
import se.drarezo.pager.connectivity.NfcWatcherService_Factory;
import se.drarezo.pager.connectivity.SubscriptionSwitchingService;
import se.drarezo.pager.connectivity.SubscriptionSwitchingService_Factory;
import se.drarezo.pager.connectivity.WiFiFallbackService;
import se.drarezo.pager.connectivity.WiFiFallbackService_Factory;
import se.drarezo.pager.connectivity.WiFiInfoLogger;
import se.drarezo.pager.connectivity.WiFiInfoLogger_Factory;
import se.drarezo.pager.connectivity.WiFiLockService;
import se.drarezo.pager.connectivity.WiFiLockService_Factory;
import se.drarezo.pager.connectivity.WiFiWatcherService;
import se.drarezo.pager.connectivity.WiFiWatcherService_Factory;
import se.drarezo.pager.connectivity.multisim.DataSimConfigurator;
import se.drarezo.pager.connectivity.multisim.DataSimConfigurator_Factory;
import se.drarezo.pager.connectivity.multisim.TelephonyReinitializingService;
import se.drarezo.pager.connectivity.multisim.TelephonyReinitializingService_Factory;
import se.drarezo.pager.debug.DebugActions;
import se.drarezo.pager.debug.DebugActivity;
import se.drarezo.pager.debug.DebugActivity_MembersInjector;
import se.drarezo.pager.emb.AlarmButtonService;
import se.drarezo.pager.emb.AlarmButtonService_Factory;
import se.drarezo.pager.emb.AutoAlarmShortcutService;
import se.drarezo.pager.emb.AutoAlarmShortcutService_Factory;
import se.drarezo.pager.emb.BleAlarmService;
import se.drarezo.pager.emb.BleAlarmService_Factory;
import se.drarezo.pager.emb.EmbModule;
import se.drarezo.pager.emb.EmbModule_AutoAlarmShortcutServiceFactory;
import se.drarezo.pager.emb.EmbModule_PreAlarmServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideAlarmButtonServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideBleAlarmServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideRalberixServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideFreeFallAlarmServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideMotionMonitoringServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideNoMotionAlarmServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvidePanicAlarmSenderFactory;
import se.drarezo.pager.emb.EmbModule_ProvideSensorDataCollectingServiceFactory;
import se.drarezo.pager.emb.EmbModule_ProvideTiltAlarmServiceFactory;
import se.drarezo.pager.emb.EmbModule_TimerAlarmServiceFactory;
import se.drarezo.pager.emb.EmbSoundPlayer;
import se.drarezo.pager.emb.EmbSoundPlayer_Factory;
import se.drarezo.pager.emb.EmbState;
import se.drarezo.pager.emb.EmbState_Factory;
import se.drarezo.pager.emb.FreeFallAlarmService;
import se.drarezo.pager.emb.FreeFallAlarmService_Factory;
import se.drarezo.pager.emb.MotionMonitoringService;
import se.drarezo.pager.emb.MotionMonitoringService_Factory;
import se.drarezo.pager.emb.NoMotionAlarmService;
import se.drarezo.pager.emb.NoMotionAlarmService_Factory;
import se.drarezo.pager.emb.PanicAlarmSender;
import se.drarezo.pager.emb.PanicAlarmSender_Factory;
import se.drarezo.pager.emb.PowerKeyAlarm;
import se.drarezo.pager.emb.PowerKeyAlarm_Factory;
import se.drarezo.pager.emb.PreAlarmService;
import se.drarezo.pager.emb.PreAlarmService_Factory;
import se.drarezo.pager.emb.SensorDataCollectingService;
import se.drarezo.pager.emb.SensorDataCollectingService_Factory;
import se.drarezo.pager.emb.SensorDataUploader;
import se.drarezo.pager.emb.SensorDataUploader_Factory;
import se.drarezo.pager.emb.TiltAlarmService;
import se.drarezo.pager.emb.TiltAlarmService_Factory;
import se.drarezo.pager.emb.TimerAlarmService;
import se.drarezo.pager.emb.TimerAlarmService_Factory;
import se.drarezo.pager.emb.ui.AutoAlarmActivity;
import se.drarezo.pager.emb.ui.AutoAlarmActivity_MembersInjector;
import se.drarezo.pager.emb.ui.ButtonAlarmActivity;
import se.drarezo.pager.emb.ui.ButtonAlarmActivity_MembersInjector;
import se.drarezo.pager.emb.ui.LoneWorkerFragment;
import se.drarezo.pager.emb.ui.LoneWorkerFragment_MembersInjector;
import se.drarezo.pager.emb.ui.PanicAlarmActivity;
import se.drarezo.pager.emb.ui.PanicAlarmActivity_MembersInjector;
import se.drarezo.pager.emb.ui.SensorAlarmActivity;
import se.drarezo.pager.emb.ui.SensorAlarmActivity_MembersInjector;
import se.drarezo.pager.geolocation.GeolocationModule;
import se.drarezo.pager.geolocation.GeolocationModule_ProvideGeolocationServiceFactory;
import se.drarezo.pager.geolocation.GeolocationService;
import se.drarezo.pager.geolocation.GeolocationService_Factory;
import se.drarezo.pager.licensing.LicenseeWatcherService;
import se.drarezo.pager.licensing.LicenseeWatcherService_Factory;
import se.drarezo.pager.logging.LogUploadService;
import se.drarezo.pager.logging.LogUploadService_MembersInjector;
import se.drarezo.pager.login.AutoLogoutPromptActivity;
import se.drarezo.pager.login.AutoLogoutPromptActivity_MembersInjector;
import se.drarezo.pager.login.AutoLogoutService;
import se.drarezo.pager.login.AutoLogoutService_Factory;
import se.drarezo.pager.login.AutoLogoutState;
import se.drarezo.pager.login.AutoLogoutState_Factory;
import se.drarezo.pager.login.LoginPromptFragment;
import se.drarezo.pager.login.LoginPromptFragment_MembersInjector;
import se.drarezo.pager.login.LogoutPromptFragment;
import se.drarezo.pager.login.LogoutPromptFragment_MembersInjector;
import se.drarezo.pager.notifier.CachingFileProvider;
import se.drarezo.pager.notifier.CachingFileProvider_Factory;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.pager.notifier.EventNotifier_Factory;
import se.drarezo.pager.notifier.NotificationEnvironment;
import se.drarezo.pager.notifier.NotificationEnvironment_Factory;
import se.drarezo.pager.notifier.RemoteFileProvider;
import se.drarezo.pager.notifier.RemoteFileProvider_Factory;
import se.drarezo.pager.notifier.SoundPlayer;
import se.drarezo.pager.notifier.SoundPlayer_Factory;
import se.drarezo.pager.provisioning.AppInstaller;
import se.drarezo.pager.provisioning.AppInstaller_Factory;
import se.drarezo.pager.provisioning.DiscoveryClient;
import se.drarezo.pager.provisioning.DiscoveryClient_Factory;
import se.drarezo.pager.provisioning.RegistrationService;
import se.drarezo.pager.provisioning.RegistrationService_MembersInjector;
import se.drarezo.pager.records.RecordBrowserActivity;
import se.drarezo.pager.records.RecordBrowserActivity_MembersInjector;
import se.drarezo.pager.records.RecordEditorActivity;
import se.drarezo.pager.records.RecordEditorActivity_MembersInjector;
import se.drarezo.pager.samsung.KnoxLicenseManager;
import se.drarezo.pager.samsung.KnoxLicenseManager_Factory;
import se.drarezo.pager.samsung.KnoxLicenseReceiver;
import se.drarezo.pager.samsung.KnoxLicenseReceiver_MembersInjector;
import se.drarezo.pager.samsung.SamsungService;
import se.drarezo.pager.samsung.SamsungService_Factory;
import se.drarezo.pager.schedule.ActionChangeManager;
import se.drarezo.pager.schedule.ActionChangeManager_Factory;
import se.drarezo.pager.schedule.DefaultScheduleRpcClient;
import se.drarezo.pager.schedule.ReminderService;
import se.drarezo.pager.schedule.ReminderService_Factory;
import se.drarezo.pager.schedule.ScheduleClearingLogoutReceiver;
import se.drarezo.pager.schedule.ScheduleClearingLogoutReceiver_MembersInjector;
import se.drarezo.pager.schedule.ScheduleModule;
import se.drarezo.pager.schedule.ScheduleModule_ProvideReminderServiceFactory;
import se.drarezo.pager.schedule.ScheduleStore;
import se.drarezo.pager.schedule.ScheduleStore_Factory;
import se.drarezo.pager.schedule.ScheduleSynchronizationIntentService;
import se.drarezo.pager.schedule.ScheduleSynchronizationIntentService_MembersInjector;
import se.drarezo.pager.sip.CallActivity;
import se.drarezo.pager.sip.CallActivity_MembersInjector;
import se.drarezo.pager.sip.SipHandler;
import se.drarezo.pager.sip.SipHandler_Factory;
import se.drarezo.pager.sms.SmsAvailabilityListeningService;
import se.drarezo.pager.sms.SmsAvailabilityListeningService_Factory;
import se.drarezo.pager.sms.SmsDecoder;
import se.drarezo.pager.sms.SmsMenuCommandSender;
import se.drarezo.pager.sms.SmsReceiver;
import se.drarezo.pager.sms.SmsReceiver_MembersInjector;
import se.drarezo.pager.sms.SmsStatusReportingService;
import se.drarezo.pager.sms.SmsStatusReportingService_Factory;
import se.drarezo.pager.tags.ForegroundTagReader;
import se.drarezo.pager.tags.SecTagCommunicator;
import se.drarezo.pager.tags.SecTagLoginFragment;
import se.drarezo.pager.tags.SecTagLoginFragment_MembersInjector;
import se.drarezo.pager.tags.SecTagLoginPromptActivity;
import se.drarezo.pager.tags.SecTagLoginPromptActivity_MembersInjector;
import se.drarezo.pager.tags.SecTagLoginService;
import se.drarezo.pager.tags.SecTagScanTagFragment;
import se.drarezo.pager.tags.SecTagScanTagFragment_MembersInjector;
import se.drarezo.pager.tags.SecTagSelectUserFragment;
import se.drarezo.pager.tags.SecTagSelectUserFragment_MembersInjector;
import se.drarezo.pager.tags.TagDatabase;
import se.drarezo.pager.tags.TagDatabaseDisplayActivity;
import se.drarezo.pager.tags.TagDatabaseDisplayActivity_MembersInjector;
import se.drarezo.pager.tags.TagDatabase_Factory;
import se.drarezo.pager.tags.TagRepeatBlocker;
import se.drarezo.pager.tags.TagRepeatBlocker_Factory;
import se.drarezo.pager.tags.TagViewer;
import se.drarezo.pager.tags.TagViewer_MembersInjector;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.alarmview.AlarmListFragment;
import se.drarezo.pager.ui.alarmview.AlarmListFragment_MembersInjector;
import se.drarezo.pager.ui.htmlview.HtmlViewFragment;
import se.drarezo.pager.ui.htmlview.HtmlViewFragment_MembersInjector;
import se.drarezo.pager.ui.impl.CallEndedActivity;
import se.drarezo.pager.ui.impl.DiallerActivity;
import se.drarezo.pager.ui.impl.ModuleManager;
import se.drarezo.pager.ui.impl.PagerMenuBuilder;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.pager.ui.impl.ScheduleActivity;
import se.drarezo.pager.ui.impl.ScheduleActivity_MembersInjector;
import se.drarezo.pager.ui.impl.ScheduleLoadingActivity;
import se.drarezo.pager.ui.impl.ScheduleLoadingActivity_MembersInjector;
import se.drarezo.pager.ui.impl.ScheduleVisitActivity;
import se.drarezo.pager.ui.impl.ScheduleVisitActivity_MembersInjector;
import se.drarezo.pager.ui.impl.SimUnlockWaitActivity;
import se.drarezo.pager.ui.menu.MenuHandler;
import se.drarezo.pager.ui.scheduleview.ScheduleFragment;
import se.drarezo.pager.ui.scheduleview.ScheduleFragment_MembersInjector;
import se.drarezo.pager.video.ExoVideoPlayer;
import se.drarezo.pager.video.FormatSelectingVideoPlayer;
import se.drarezo.pager.video.FormatSelectingVideoPlayer_Factory;
import se.drarezo.pager.video.IVideoPlayer;
import se.drarezo.pager.video.MjpegVideoPlayer;
import se.drarezo.pager.video.VideoActivity;
import se.drarezo.pager.video.VideoActivity_MembersInjector;
import se.drarezo.pager.video.VideoModule;
import se.drarezo.pager.video.VideoModule_ProvideExoVideoPlayerFactory;
import se.drarezo.pager.video.VideoModule_ProvideMjpegVideoPlayerFactory;
import se.drarezo.utils.android.PrefsMonitor;
import se.drarezo.utils.android.PrefsMonitor_Factory;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.android.SettingsMonitor_Factory;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.logging.IBxoLogConfiguration;
import se.drarezo.utils.scheduler.ISchedulerService;

/**
 * Implements ApplicationComponent by holding one Provider field per binding. The fields are
 * written only inside initialize and initialize2 and are only read afterwards, so after
 * construction the graph is fixed. Two components built from two build() calls share nothing: each
 * has its own DoubleCheck caches and therefore its own singletons, including its own log,
 * scheduler and flex client provider.
 */
@SuppressWarnings({"rawtypes", "unused"})
public final class DaggerApplicationComponent implements ApplicationComponent {

  // Cached log configuration, built from the Application. It exists only to feed bxoLogProvider,
  // so it is created at the latest when the log is first requested.
  private Provider<IBxoLogConfiguration> bxoLogConfigurationProvider;

  // Root of the graph: almost every other provider takes this one, and application() returns its
  // value. It is wrapped in DoubleCheck, so the module is asked for the Application at most once
  // and every consumer sees the same object.
  private Provider<Application> applicationProvider;

  // The single IBxoLog shared by every service and injected screen. Activities that extend the
  // abstract pager activity and also declare their own log field receive this same instance twice.
  private Provider<IBxoLog> bxoLogProvider;

  // Single scheduler service built from the log. Consumers include the flex client builder, the
  // watchers, the reporters and PagerService, where it is injected as the heartbeat service.
  private Provider<ISchedulerService> schedulerServiceProvider;

  private Provider<WifiManager> provideWifiManagerProvider;

  // Not cached: every get() makes a new FlexClientBuilder. Its only consumer is the cached
  // FlexClientProvider, which receives this provider rather than a finished builder.
  private Provider<FlexClientBuilder> flexClientBuilderProvider;

  private Provider<SettingsMonitor> settingsMonitorProvider;

  // SingleCheck caches the first ServerListBuilder but takes no lock, so two threads racing on the
  // very first get() could each build one; after that every call returns the cached instance. Its
  // factory takes no arguments.
  private Provider<ServerListBuilder> serverListBuilderProvider;

  private Provider<PowerManager> providePowerManagerProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<OptionsJsonLoader> optionsJsonLoaderProvider;

  // Single PagerStateProvider built from the shared preferences, the options loader and the
  // Application. The display, config and other flex message handlers, the UI updater and several
  // services all read and write this one state object.
  private Provider<PagerStateProvider> pagerStateProvider;

  private Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private Provider<OnlineStateHandler> onlineStateHandlerProvider;

  private Provider<ProxyAddressProvider> proxyAddressProvider;

  // Single FlexClientProvider through which the whole component reaches the network client.
  // RpcClient, the file providers, the login confirmation sender, the SMS status reporter and
  // PagerService all use this same instance.
  private Provider<FlexClientProvider> flexClientProvider;

  private Provider<PrefsMonitor> prefsMonitorProvider;

  private Provider<AudioManager> provideAudioManagerProvider;

  private Provider<ApplicationActivityContext> applicationActivityContextProvider;

  private Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider;

  private Provider<NfcManager> provideNfcManagerProvider;

  // Not cached, so each consumer holding this provider, such as the beacon database, the schedule
  // store and the tag database, gets its own RpcClient when it is built. All of those RpcClients
  // share the one FlexClientProvider.
  private Provider<RpcClient> rpcClientProvider;

  private Provider<BeaconDatabase> beaconDatabaseProvider;

  private Provider<BeaconStatusReporter> beaconStatusReporterProvider;

  private Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private Provider<BeaconMonitor> beaconMonitorProvider;

  // Single EmbState with no dependencies. The panic alarm sender, the pre-alarm and alarm button
  // services and the alarm activities all receive this instance, so a change made by one is seen
  // by the others.
  private Provider<EmbState> embStateProvider;

  private Provider<PanicAlarmSender> panicAlarmSenderProvider;

  private Provider<ScheduleStore> scheduleStoreProvider;

  private Provider<ActionChangeManager> actionChangeManagerProvider;

  private Provider<Vibrator> provideVibratorProvider;

  private Provider<PowerKeyAlarm> powerKeyAlarmProvider;

  private Provider<ScreenBroadcastReceiver> screenBroadcastReceiverProvider;

  private Provider<RemoteFileProvider> remoteFileProvider;

  private Provider<CachingFileProvider> cachingFileProvider;

  private Provider<NotificationEnvironment> notificationEnvironmentProvider;

  private Provider<SoundPlayer> soundPlayerProvider;

  private Provider<EventNotifier> eventNotifierProvider;

  private Provider<AlarmNotificationService> alarmNotificationServiceProvider;

  private Provider<EventReportingService> eventReportingServiceProvider;

  private Provider<AutoLogoutState> autoLogoutStateProvider;

  private Provider<AutoLogoutService> autoLogoutServiceProvider;

  private Provider<TagDatabase> tagDatabaseProvider;

  private Provider<TagRepeatBlocker> tagRepeatBlockerProvider;

  private Provider<EmbSoundPlayer> embSoundPlayerProvider;

  private Provider<SensorDataUploader> sensorDataUploaderProvider;

  private Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider;

  private Provider<PreAlarmService> preAlarmServiceProvider;

  private Provider<SipHandler> sipHandlerProvider;

  private Provider<LoginConfirmationSender> loginConfirmationSenderProvider;

  private Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider;

  private Provider<KnoxLicenseManager> knoxLicenseManagerProvider;

  private Provider<AirplaneModeController> airplaneModeControllerProvider;

  private Provider<TelephonyReinitializingService> telephonyReinitializingServiceProvider;

  private Provider<SamsungService> samsungServiceProvider;

  // IStartable view of the cached SamsungService. It is not cached itself; each get() asks the
  // module again, passing the cached service, and its value ends up in the startable set.
  private Provider<IStartable> provideSamsungServiceProvider;

  // Not cached: each get() builds a new DeviceAdminService. Its only reader is
  // provideAdminServiceProvider, so a new one is built each time the startable set is built.
  private Provider<DeviceAdminService> deviceAdminServiceProvider;

  private Provider<IStartable> provideAdminServiceProvider;

  private Provider<WiFiLockService> wiFiLockServiceProvider;

  private Provider<IStartable> provideWifiLockServiceProvider;

  private Provider<WiFiInfoLogger> wiFiInfoLoggerProvider;

  private Provider<WiFiWatcherService> wiFiWatcherServiceProvider;

  private Provider<IStartable> provideWifiWatcherServiceProvider;

  // Not cached; every get() builds a WifiEnabledStateSetter around the single WifiManager. The
  // WiFi fallback handler and the ConnectivityEnabler each receive their own setter.
  private Provider<WifiEnabledStateSetter> wifiEnabledStateSetterProvider;

  private Provider<WifiFallbackHandler> wifiFallbackHandlerProvider;

  // Not cached, so the WiFi fallback service and the subscription switching service each receive a
  // separate NetworkContextProvider, both backed by the same WifiManager and Application.
  private Provider<NetworkContextProvider> networkContextProvider;

  private Provider<WiFiFallbackService> wiFiFallbackServiceProvider;

  private Provider<IStartable> provideWifiFallbackServiceProvider;

  private Provider<DataSimConfigurator> dataSimConfiguratorProvider;

  private Provider<DeviceInfoReporter> deviceInfoReporterProvider;

  // Not cached. Every service built with this provider gets its own LocalAlarmManager, yet each of
  // those wraps the same event notifier, pager state, UI updater and popup handler, so the alarms
  // they raise all reach the same shared objects.
  private Provider<LocalAlarmManager> localAlarmManagerProvider;

  private Provider<SubscriptionSwitchingService> subscriptionSwitchingServiceProvider;

  private Provider<IStartable> provideSubscriptionSwitchingServiceProvider;

  private Provider<AssistantSettingWatchingService> assistantSettingWatchingServiceProvider;

  private Provider<IStartable> provideAssistantSettingWatchingServiceProvider;

  private Provider<AirplaneModeWatchingService> airplaneModeWatchingServiceProvider;

  private Provider<IStartable> provideAirplaneModeWatchingServiceProvider;

  private Provider<IStartable> provideScreenBroadcastReceiverProvider;

  private Provider<IStartable> provideAlarmListPopupHandlerProvider;

  private Provider<PowerManagementWhiteListingService> powerManagementWhiteListingServiceProvider;

  private Provider<IStartable> providePowerManagementWhiteListingServiceProvider;

  private Provider<PermissionRequestingService> permissionRequestingServiceProvider;

  private Provider<IStartable> providePermissionRequestingServiceProvider;

  private Provider<NfcWatcherService> nfcWatcherServiceProvider;

  private Provider<IStartable> provideNfcWatcherServiceProvider;

  private Provider<BluetoothManager> provideBluetoothManagerProvider;

  private Provider<BluetoothWatcherService> bluetoothWatcherServiceProvider;

  private Provider<IStartable> provideBluetoothWatcherServiceProvider;

  private Provider<LocationManager> provideLocationManagerProvider;

  private Provider<LocationModeWatcherService> locationModeWatcherServiceProvider;

  private Provider<IStartable> provideLocationModeWatcherServiceProvider;

  private Provider<IStartable> provideBeaconMonitorProvider;

  private Provider<IStartable> provideBeaconStatusReporterProvider;

  private Provider<GeolocationService> geolocationServiceProvider;

  private Provider<PositionReporter> positionReporterProvider;

  private Provider<IStartable> providePositionReporterProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  // Not cached; built from the same four inputs as getConnectivityEnabler.
  // ConnectivityWatcherService holds this provider, while PagerService takes the helper instead,
  // so the two never share a ConnectivityEnabler.
  private Provider<ConnectivityEnabler> connectivityEnablerProvider;

  private Provider<ConnectivityWatcherService> connectivityWatcherServiceProvider;

  private Provider<IStartable> provideConnectivityWatcherServiceProvider;

  private Provider<IStartable> provideDeviceInfoReporterProvider;

  private Provider<BatteryMonitor> batteryMonitorProvider;

  private Provider<IStartable> provideBatteryMonitorProvider;

  private Provider<IStartable> provideSipHandlerProvider;

  private Provider<IStartable> provideAlarmNotificationServiceProvider;

  private Provider<IStartable> providePagerStateProviderProvider;

  private Provider<PowerStatusService> powerStatusServiceProvider;

  private Provider<IStartable> providePowerStatusServiceProvider;

  private Provider<LicenseeWatcherService> licenseeWatcherServiceProvider;

  private Provider<IStartable> provideLicenseeWatcherServiceProvider;

  private Provider<DisconnectedAlarmService> disconnectedAlarmServiceProvider;

  private Provider<IStartable> provideDisconnectedAlarmServiceProvider;

  private Provider<IStartable> provideAutoLogoutServiceProvider;

  private Provider<SmsStatusReportingService> smsStatusReportingServiceProvider;

  private Provider<TelephonyManager> provideTelephonyManagerProvider;

  // Not cached. Its only reader is the IStartable wrapper in the startable set, so a new
  // SmsAvailabilityListeningService is built each time that set is built.
  private Provider<SmsAvailabilityListeningService> smsAvailabilityListeningServiceProvider;

  private Provider<IStartable> provideSmsAvailabilityListeningServiceProvider;

  private Provider<IStartable> provideSmsStatusReportingServiceProvider;

  private Provider<IStartable> provideTagDatabaseProvider;

  // Not cached, unlike most alarm services here; a new AlarmButtonService is built whenever its
  // IStartable wrapper is asked. The same holds for the BLE alarm and auto alarm shortcut services
  // below.
  private Provider<AlarmButtonService> alarmButtonServiceProvider;

  private Provider<IStartable> provideAlarmButtonServiceProvider;

  private Provider<BleAlarmService> bleAlarmServiceProvider;

  private Provider<IStartable> provideBleAlarmServiceProvider;

  private Provider<RalberixService> ralberixServiceProvider;

  private Provider<IStartable> provideRalberixServiceProvider;

  private Provider<IStartable> providePanicAlarmSenderProvider;

  private Provider<SensorManager> provideSensorManagerProvider;

  private Provider<MotionMonitoringService> motionMonitoringServiceProvider;

  private Provider<IStartable> provideMotionMonitoringServiceProvider;

  private Provider<FreeFallAlarmService> freeFallAlarmServiceProvider;

  private Provider<IStartable> provideFreeFallAlarmServiceProvider;

  private Provider<TiltAlarmService> tiltAlarmServiceProvider;

  private Provider<IStartable> provideTiltAlarmServiceProvider;

  private Provider<NoMotionAlarmService> noMotionAlarmServiceProvider;

  private Provider<IStartable> provideNoMotionAlarmServiceProvider;

  // IStartable view of the cached PreAlarmService. The same cached service is also handed directly
  // to the free-fall, tilt and no-motion services and to SensorAlarmActivity.
  private Provider<IStartable> preAlarmServiceStartableProvider;

  private Provider<PackageManager> providePackageManagerProvider;

  private Provider<AutoAlarmShortcutService> autoAlarmShortcutServiceProvider;

  // The IStartable view of autoAlarmShortcutServiceProvider; the suffix only keeps it apart from
  // that provider, which yields the concrete service type.
  private Provider<IStartable> autoAlarmShortcutServiceProvider2;

  private Provider<TimerAlarmService> timerAlarmServiceProvider;

  private Provider<IStartable> provideTimerAlarmServiceProvider;

  private Provider<IStartable> provideSensorDataCollectingServiceProvider;

  private Provider<IStartable> provideGeolocationServiceProvider;

  private Provider<ReminderService> reminderServiceProvider;

  private Provider<IStartable> provideReminderServiceProvider;

  // The flex message handler providers from here down to
  // loginConfirmationFlexMessageHandlerProvider are all uncached. The only reader of each is the
  // cached FlexClientConfigurator, so each handler is in practice built when that configurator is
  // built.
  private Provider<DisplayStatusFlexMessageHandler> displayStatusFlexMessageHandlerProvider;

  private Provider<DisplayClearFlexMessageHandler> displayClearFlexMessageHandlerProvider;

  private Provider<DataModelMapper> dataModelMapperProvider;

  private Provider<DisplayAddFlexMessageHandler> displayAddFlexMessageHandlerProvider;

  private Provider<DisplayDeleteFlexMessageHandler> displayDeleteFlexMessageHandlerProvider;

  private Provider<ConfigFlexMessageHandler> configFlexMessageHandlerProvider;

  private Provider<TextMessageFlexMessageHandler> textMessageFlexMessageHandlerProvider;

  private Provider<RpcReplyFlexMessageHandler> rpcReplyFlexMessageHandlerProvider;

  private Provider<ReconnectFlexMessageHandler> reconnectFlexMessageHandlerProvider;

  private Provider<NotifyFlexMessageHandler> notifyFlexMessageHandlerProvider;

  private Provider<SmsRelayFlexMessageHandler> smsRelayFlexMessageHandlerProvider;

  private Provider<AppInstaller> appInstallerProvider;

  private Provider<InstallFlexMessageHandler> installFlexMessageHandlerProvider;

  private Provider<SendLogFlexMessageHandler> sendLogFlexMessageHandlerProvider;

  private Provider<LoginConfirmationFlexMessageHandler> loginConfirmationFlexMessageHandlerProvider;

  // Single FlexClientConfigurator that receives the flex client provider and all thirteen message
  // handler providers. PagerService gets it as its callback configurator.
  private Provider<FlexClientConfigurator> flexClientConfiguratorProvider;

  private Provider<NotificationManager> provideNotificationManagerProvider;

  private Provider<DiscoveryClient> discoveryClientProvider;

  private Provider<AlarmManager> provideAlarmManagerProvider;

  // Built by SetFactory from forty-five providers. Each get() asks every provider again and
  // collects the results into one Set, so equal elements would collapse to one entry.
  private Provider<Set<IStartable>> setOfIStartableProvider;

  // Single StartablesManager built from the startable set. It is the only consumer of
  // setOfIStartableProvider, and PagerService is the only injected class that receives it.
  private Provider<StartablesManager> startablesManagerProvider;

  // Private so that only Builder.build() can create a component, and only after it has checked
  // that the module is present. All provider wiring happens here and nothing is deferred.
  private DaggerApplicationComponent(PagerApplicationModule pagerApplicationModuleParam) {

    // Must come first: initialize2 passes on providers assigned here, such as
    // deviceInfoReporterProvider and autoLogoutServiceProvider. Run in the other order, those
    // factories would receive null in place of a provider.
    initialize(pagerApplicationModuleParam);
    initialize2(pagerApplicationModuleParam);
  }

  // Entry point for creating a component; the Builder constructor is private, so this is the only
  // way to get one.
  public static Builder builder() {
    return new Builder();
  }

  // Builds a new WifiEnabledStateSetter on every call around the cached WifiManager. It is used
  // only by getConnectivityEnabler.
  private WifiEnabledStateSetter getWifiEnabledStateSetter() {
    return new WifiEnabledStateSetter(provideWifiManagerProvider.get());
  }

  // Builds a ConnectivityEnabler directly on every call. The preferences, fallback handler and log
  // are the cached singletons, but the WifiEnabledStateSetter is new, so two calls give two
  // enablers with separate setters and the same fallback handler.
  private ConnectivityEnabler getConnectivityEnabler() {
    return new ConnectivityEnabler(sharedPreferencesProvider.get(), wifiFallbackHandlerProvider.get(), getWifiEnabledStateSetter(), bxoLogProvider.get());
  }

  // First half of the wiring. Each line reads fields assigned by earlier lines, so a provider has
  // to be set before the first line that passes it; moving a line above its dependencies would
  // hand a factory null in place of a provider.
  private void initialize(final PagerApplicationModule pagerApplicationModuleParam) {
    // Assigned first because nearly every later factory takes applicationProvider. The module's
    // Application factory is only reached on the first get().
    this.applicationProvider = DoubleCheck.provider(PagerApplicationModule_ApplicationFactory.create(pagerApplicationModuleParam));
    // The configuration and the log are chained: the log factory receives this configuration
    // provider, so the configuration is created no later than the first log request.
    this.bxoLogConfigurationProvider = DoubleCheck.provider(PagerApplicationModule_BxoLogConfigurationFactory.create(pagerApplicationModuleParam, applicationProvider));
    this.bxoLogProvider = DoubleCheck.provider(PagerApplicationModule_BxoLogFactory.create(pagerApplicationModuleParam, applicationProvider, bxoLogConfigurationProvider));
    this.schedulerServiceProvider = DoubleCheck.provider(PagerApplicationModule_SchedulerServiceFactory.create(pagerApplicationModuleParam, bxoLogProvider));
    this.provideWifiManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideWifiManagerFactory.create(pagerApplicationModuleParam));
    // Left uncached on purpose of the wiring: each get() returns a new builder. Its four inputs
    // are the cached log, scheduler, WifiManager and Application.
    this.flexClientBuilderProvider = FlexClientBuilder_Factory.create(bxoLogProvider, schedulerServiceProvider, provideWifiManagerProvider, applicationProvider);
    this.settingsMonitorProvider = DoubleCheck.provider(SettingsMonitor_Factory.create(applicationProvider, bxoLogProvider));
    // ServerListBuilder takes no dependencies, so its factory has no arguments; SingleCheck still
    // keeps it to one instance after the first call.
    this.serverListBuilderProvider = SingleCheck.provider(ServerListBuilder_Factory.create());
    this.providePowerManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvidePowerManagerFactory.create(pagerApplicationModuleParam));
    this.sharedPreferencesProvider = DoubleCheck.provider(PagerApplicationModule_SharedPreferencesFactory.create(pagerApplicationModuleParam));
    this.optionsJsonLoaderProvider = SingleCheck.provider(OptionsJsonLoader_Factory.create(applicationProvider));
    // Depends on the options loader from the line above, so that loader must be assigned first.
    // The state provider is cached, so every later consumer shares it.
    this.pagerStateProvider = DoubleCheck.provider(PagerStateProvider_Factory.create(sharedPreferencesProvider, optionsJsonLoaderProvider, applicationProvider));
    this.userInterfaceUpdaterProvider = SingleCheck.provider(UserInterfaceUpdater_Factory.create(applicationProvider, pagerStateProvider));
    this.onlineStateHandlerProvider = DoubleCheck.provider(OnlineStateHandler_Factory.create(pagerStateProvider, userInterfaceUpdaterProvider, schedulerServiceProvider, sharedPreferencesProvider, bxoLogProvider));
    this.proxyAddressProvider = DoubleCheck.provider(ProxyAddressProvider_Factory.create(applicationProvider));
    // The flex client provider needs eight inputs; every one, down to proxyAddressProvider on the
    // line above, must already be assigned. Most consumers of the network reach it through this
    // provider, so it is one of the earliest items built.
    this.flexClientProvider = DoubleCheck.provider(FlexClientProvider_Factory.create(flexClientBuilderProvider, settingsMonitorProvider, serverListBuilderProvider, providePowerManagerProvider, schedulerServiceProvider, applicationProvider, onlineStateHandlerProvider, proxyAddressProvider));
    this.prefsMonitorProvider = DoubleCheck.provider(PrefsMonitor_Factory.create(applicationProvider, bxoLogProvider));
    this.provideAudioManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideAudioManagerFactory.create(pagerApplicationModuleParam));
    this.applicationActivityContextProvider = DoubleCheck.provider(ApplicationActivityContext_Factory.create(provideAudioManagerProvider));
    this.alarmListPopupHandlerProvider = DoubleCheck.provider(AlarmListPopupHandler_Factory.create(prefsMonitorProvider, applicationProvider, bxoLogProvider, applicationActivityContextProvider));
    this.provideNfcManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideNfcManagerFactory.create(pagerApplicationModuleParam));
    // RpcClient stays uncached; the beacon database, beacon status reporter, schedule store, tag
    // database, panic alarm sender and other services that take it each get their own client.
    this.rpcClientProvider = RpcClient_Factory.create(flexClientProvider, applicationProvider, schedulerServiceProvider);
    this.beaconDatabaseProvider = DoubleCheck.provider(BeaconDatabase_Factory.create(rpcClientProvider, bxoLogProvider));
    this.beaconStatusReporterProvider = DoubleCheck.provider(BeaconStatusReporter_Factory.create(rpcClientProvider, schedulerServiceProvider, prefsMonitorProvider, bxoLogProvider, beaconDatabaseProvider));
    this.notificationBarHandlerProvider = DoubleCheck.provider(NotificationBarHandler_Factory.create(applicationProvider, pagerStateProvider));
    this.beaconMonitorProvider = DoubleCheck.provider(BeaconMonitor_Factory.create(bxoLogProvider, applicationProvider, beaconStatusReporterProvider, notificationBarHandlerProvider, settingsMonitorProvider));
    // EmbState takes nothing, so it can be created at any time; DoubleCheck makes it the one
    // shared state object for all EMB alarm code.
    this.embStateProvider = DoubleCheck.provider(EmbState_Factory.create());
    this.panicAlarmSenderProvider = DoubleCheck.provider(PanicAlarmSender_Factory.create(embStateProvider, bxoLogProvider, rpcClientProvider, beaconMonitorProvider));
    this.scheduleStoreProvider = DoubleCheck.provider(ScheduleStore_Factory.create(rpcClientProvider, bxoLogProvider, applicationProvider));
    this.actionChangeManagerProvider = DoubleCheck.provider(ActionChangeManager_Factory.create(applicationProvider, scheduleStoreProvider, bxoLogProvider));
    this.provideVibratorProvider = DoubleCheck.provider(PagerApplicationModule_ProvideVibratorFactory.create(pagerApplicationModuleParam));
    // Uncached, and its only reader is the cached ScreenBroadcastReceiver on the next line, so in
    // practice one PowerKeyAlarm exists, owned by that receiver.
    this.powerKeyAlarmProvider = PowerKeyAlarm_Factory.create(provideVibratorProvider, bxoLogProvider, panicAlarmSenderProvider, applicationProvider);
    this.screenBroadcastReceiverProvider = DoubleCheck.provider(ScreenBroadcastReceiver_Factory.create(prefsMonitorProvider, applicationProvider, alarmListPopupHandlerProvider, bxoLogProvider, powerKeyAlarmProvider));
    // The remote and caching file providers and the notification environment are uncached; their
    // only reader is the cached EventNotifier, so each exists once, inside that notifier. The
    // caching provider wraps the remote one.
    this.remoteFileProvider = RemoteFileProvider_Factory.create(flexClientProvider, applicationProvider, bxoLogProvider);
    this.cachingFileProvider = CachingFileProvider_Factory.create(applicationProvider, remoteFileProvider, bxoLogProvider);
    this.notificationEnvironmentProvider = NotificationEnvironment_Factory.create(sharedPreferencesProvider, applicationActivityContextProvider);
    this.soundPlayerProvider = SoundPlayer_Factory.create(applicationProvider);
    this.eventNotifierProvider = DoubleCheck.provider(EventNotifier_Factory.create(provideVibratorProvider, schedulerServiceProvider, providePowerManagerProvider, applicationProvider, screenBroadcastReceiverProvider, cachingFileProvider, bxoLogProvider, notificationEnvironmentProvider, soundPlayerProvider));
    this.alarmNotificationServiceProvider = DoubleCheck.provider(AlarmNotificationService_Factory.create(applicationProvider, pagerStateProvider, notificationBarHandlerProvider, settingsMonitorProvider, alarmListPopupHandlerProvider));
    this.eventReportingServiceProvider = DoubleCheck.provider(EventReportingService_Factory.create(applicationProvider));
    // AutoLogoutState has no dependencies and is cached; AutoLogoutService on the next line and
    // AutoLogoutPromptActivity share this one state object.
    this.autoLogoutStateProvider = DoubleCheck.provider(AutoLogoutState_Factory.create());
    this.autoLogoutServiceProvider = DoubleCheck.provider(AutoLogoutService_Factory.create(applicationProvider, autoLogoutStateProvider, bxoLogProvider, alarmListPopupHandlerProvider, notificationBarHandlerProvider, settingsMonitorProvider, eventReportingServiceProvider));
    this.tagDatabaseProvider = DoubleCheck.provider(TagDatabase_Factory.create(rpcClientProvider, bxoLogProvider, applicationProvider, schedulerServiceProvider));
    this.tagRepeatBlockerProvider = DoubleCheck.provider(TagRepeatBlocker_Factory.create());
    this.embSoundPlayerProvider = EmbSoundPlayer_Factory.create(applicationProvider, bxoLogProvider);
    this.sensorDataUploaderProvider = SensorDataUploader_Factory.create(applicationProvider);
    // Uploader is uncached but the collecting service is cached, so one uploader lives inside the
    // single SensorDataCollectingService, which the pre-alarm and motion services share.
    this.sensorDataCollectingServiceProvider = DoubleCheck.provider(SensorDataCollectingService_Factory.create(sensorDataUploaderProvider, bxoLogProvider, settingsMonitorProvider));
    // The pre-alarm service reads the panic alarm sender, EmbState, the sound player and the
    // sensor data collector, so all four must already be assigned above this line.
    this.preAlarmServiceProvider = DoubleCheck.provider(PreAlarmService_Factory.create(panicAlarmSenderProvider, embStateProvider, bxoLogProvider, provideVibratorProvider, applicationProvider, alarmListPopupHandlerProvider, notificationBarHandlerProvider, embSoundPlayerProvider, sensorDataCollectingServiceProvider));
    this.sipHandlerProvider = DoubleCheck.provider(SipHandler_Factory.create(bxoLogProvider, applicationProvider, notificationBarHandlerProvider, settingsMonitorProvider, applicationActivityContextProvider, eventReportingServiceProvider, pagerStateProvider, userInterfaceUpdaterProvider, schedulerServiceProvider));
    this.loginConfirmationSenderProvider = DoubleCheck.provider(LoginConfirmationSender_Factory.create(flexClientProvider));
    this.loginConfirmationHandlerProvider = DoubleCheck.provider(LoginConfirmationHandler_Factory.create(applicationProvider, notificationBarHandlerProvider));
    this.knoxLicenseManagerProvider = KnoxLicenseManager_Factory.create(applicationProvider, bxoLogProvider);
    this.airplaneModeControllerProvider = AirplaneModeController_Factory.create(applicationProvider, bxoLogProvider);
    this.telephonyReinitializingServiceProvider = DoubleCheck.provider(TelephonyReinitializingService_Factory.create(applicationProvider, bxoLogProvider, airplaneModeControllerProvider));
    this.samsungServiceProvider = DoubleCheck.provider(SamsungService_Factory.create(knoxLicenseManagerProvider, applicationProvider, bxoLogProvider, settingsMonitorProvider, telephonyReinitializingServiceProvider));
    // Turns the cached SamsungService into an IStartable through the module. KnoxLicenseReceiver
    // is injected with the same cached SamsungService directly.
    this.provideSamsungServiceProvider = PagerApplicationModule_ProvideSamsungServiceFactory.create(pagerApplicationModuleParam, samsungServiceProvider);
    // Uncached and wrapped on the next line, so each build of the startable set gets a fresh
    // DeviceAdminService.
    this.deviceAdminServiceProvider = DeviceAdminService_Factory.create(applicationProvider, bxoLogProvider);
    this.provideAdminServiceProvider = PagerApplicationModule_ProvideAdminServiceFactory.create(pagerApplicationModuleParam, deviceAdminServiceProvider);
    this.wiFiLockServiceProvider = DoubleCheck.provider(WiFiLockService_Factory.create(provideWifiManagerProvider, sharedPreferencesProvider, bxoLogProvider));
    this.provideWifiLockServiceProvider = ServiceModule_ProvideWifiLockServiceFactory.create(wiFiLockServiceProvider);
    this.wiFiInfoLoggerProvider = DoubleCheck.provider(WiFiInfoLogger_Factory.create(bxoLogProvider));
    this.wiFiWatcherServiceProvider = DoubleCheck.provider(WiFiWatcherService_Factory.create(sharedPreferencesProvider, schedulerServiceProvider, provideWifiManagerProvider, applicationProvider, bxoLogProvider, wiFiInfoLoggerProvider));
    this.provideWifiWatcherServiceProvider = ServiceModule_ProvideWifiWatcherServiceFactory.create(wiFiWatcherServiceProvider);
    // Assigned here because the fallback handler on the next line needs it; the handler is cached,
    // so it keeps the single setter it was first built with.
    this.wifiEnabledStateSetterProvider = WifiEnabledStateSetter_Factory.create(provideWifiManagerProvider);
    this.wifiFallbackHandlerProvider = DoubleCheck.provider(WifiFallbackHandler_Factory.create(wifiEnabledStateSetterProvider, schedulerServiceProvider));
    this.networkContextProvider = NetworkContextProvider_Factory.create(provideWifiManagerProvider, applicationProvider);
    this.wiFiFallbackServiceProvider = DoubleCheck.provider(WiFiFallbackService_Factory.create(wifiFallbackHandlerProvider, prefsMonitorProvider, flexClientProvider, networkContextProvider, bxoLogProvider));
    this.provideWifiFallbackServiceProvider = ServiceModule_ProvideWifiFallbackServiceFactory.create(wiFiFallbackServiceProvider);
    // Uncached; its only reader is the cached SubscriptionSwitchingService, so one
    // DataSimConfigurator lives inside that service. It shares the cached
    // TelephonyReinitializingService with SamsungService.
    this.dataSimConfiguratorProvider = DataSimConfigurator_Factory.create(applicationProvider, bxoLogProvider, telephonyReinitializingServiceProvider);
    this.deviceInfoReporterProvider = DoubleCheck.provider(DeviceInfoReporter_Factory.create(applicationProvider, bxoLogProvider, flexClientProvider, schedulerServiceProvider));
    // Assigned before the many watcher services below because each of them takes
    // localAlarmManagerProvider. Each service builds its own LocalAlarmManager over shared parts.
    this.localAlarmManagerProvider = LocalAlarmManager_Factory.create(applicationProvider, bxoLogProvider, eventNotifierProvider, pagerStateProvider, userInterfaceUpdaterProvider, alarmListPopupHandlerProvider);
    // Twelve inputs, among them networkContextProvider, dataSimConfiguratorProvider and
    // deviceInfoReporterProvider from the three lines just above. ConnectivityWatcherService later
    // takes this same cached service.
    this.subscriptionSwitchingServiceProvider = DoubleCheck.provider(SubscriptionSwitchingService_Factory.create(settingsMonitorProvider, applicationProvider, bxoLogProvider, networkContextProvider, flexClientProvider, schedulerServiceProvider, userInterfaceUpdaterProvider, pagerStateProvider, dataSimConfiguratorProvider, deviceInfoReporterProvider, localAlarmManagerProvider, applicationActivityContextProvider));
    this.provideSubscriptionSwitchingServiceProvider = ServiceModule_ProvideSubscriptionSwitchingServiceFactory.create(subscriptionSwitchingServiceProvider);
    this.assistantSettingWatchingServiceProvider = DoubleCheck.provider(AssistantSettingWatchingService_Factory.create(applicationProvider, bxoLogProvider, localAlarmManagerProvider, settingsMonitorProvider));
    this.provideAssistantSettingWatchingServiceProvider = ServiceModule_ProvideAssistantSettingWatchingServiceFactory.create(assistantSettingWatchingServiceProvider);
    this.airplaneModeWatchingServiceProvider = DoubleCheck.provider(AirplaneModeWatchingService_Factory.create(applicationProvider, bxoLogProvider, localAlarmManagerProvider, airplaneModeControllerProvider));
    this.provideAirplaneModeWatchingServiceProvider = ServiceModule_ProvideAirplaneModeWatchingServiceFactory.create(airplaneModeWatchingServiceProvider);
    this.provideScreenBroadcastReceiverProvider = ServiceModule_ProvideScreenBroadcastReceiverFactory.create(screenBroadcastReceiverProvider);
    this.provideAlarmListPopupHandlerProvider = ServiceModule_ProvideAlarmListPopupHandlerFactory.create(alarmListPopupHandlerProvider);
    this.powerManagementWhiteListingServiceProvider = DoubleCheck.provider(PowerManagementWhiteListingService_Factory.create(applicationProvider, bxoLogProvider, providePowerManagerProvider, localAlarmManagerProvider));
    this.providePowerManagementWhiteListingServiceProvider = ServiceModule_ProvidePowerManagementWhiteListingServiceFactory.create(powerManagementWhiteListingServiceProvider);
    this.permissionRequestingServiceProvider = DoubleCheck.provider(PermissionRequestingService_Factory.create(applicationProvider, bxoLogProvider, localAlarmManagerProvider));
    this.providePermissionRequestingServiceProvider = ServiceModule_ProvidePermissionRequestingServiceFactory.create(permissionRequestingServiceProvider);
    this.nfcWatcherServiceProvider = DoubleCheck.provider(NfcWatcherService_Factory.create(schedulerServiceProvider, applicationProvider, bxoLogProvider, settingsMonitorProvider, localAlarmManagerProvider));
    this.provideNfcWatcherServiceProvider = ServiceModule_ProvideNfcWatcherServiceFactory.create(nfcWatcherServiceProvider);
    this.provideBluetoothManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideBluetoothManagerFactory.create(pagerApplicationModuleParam));
    this.bluetoothWatcherServiceProvider = DoubleCheck.provider(BluetoothWatcherService_Factory.create(schedulerServiceProvider, applicationProvider, bxoLogProvider, settingsMonitorProvider, provideBluetoothManagerProvider, localAlarmManagerProvider));
    this.provideBluetoothWatcherServiceProvider = ServiceModule_ProvideBluetoothWatcherServiceFactory.create(bluetoothWatcherServiceProvider);
    this.provideLocationManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideLocationManagerFactory.create(pagerApplicationModuleParam));
    this.locationModeWatcherServiceProvider = DoubleCheck.provider(LocationModeWatcherService_Factory.create(schedulerServiceProvider, applicationProvider, bxoLogProvider, settingsMonitorProvider, provideLocationManagerProvider, localAlarmManagerProvider));
    this.provideLocationModeWatcherServiceProvider = ServiceModule_ProvideLocationModeWatcherServiceFactory.create(locationModeWatcherServiceProvider);
    this.provideBeaconMonitorProvider = ServiceModule_ProvideBeaconMonitorFactory.create(beaconMonitorProvider);
    this.provideBeaconStatusReporterProvider = ServiceModule_ProvideBeaconStatusReporterFactory.create(beaconStatusReporterProvider);
    this.geolocationServiceProvider = DoubleCheck.provider(GeolocationService_Factory.create(applicationProvider, settingsMonitorProvider, bxoLogProvider));
    this.positionReporterProvider = DoubleCheck.provider(PositionReporter_Factory.create(beaconDatabaseProvider, beaconMonitorProvider, rpcClientProvider, schedulerServiceProvider, settingsMonitorProvider, bxoLogProvider, geolocationServiceProvider, notificationBarHandlerProvider));
    this.providePositionReporterProvider = ServiceModule_ProvidePositionReporterFactory.create(positionReporterProvider);
    this.provideConnectivityManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideConnectivityManagerFactory.create(pagerApplicationModuleParam));
    this.connectivityEnablerProvider = ConnectivityEnabler_Factory.create(sharedPreferencesProvider, wifiFallbackHandlerProvider, wifiEnabledStateSetterProvider, bxoLogProvider);
    this.connectivityWatcherServiceProvider = DoubleCheck.provider(ConnectivityWatcherService_Factory.create(applicationProvider, flexClientProvider, provideConnectivityManagerProvider, connectivityEnablerProvider, bxoLogProvider, subscriptionSwitchingServiceProvider, settingsMonitorProvider));
    this.provideConnectivityWatcherServiceProvider = ServiceModule_ProvideConnectivityWatcherServiceFactory.create(connectivityWatcherServiceProvider);
  }

  // Second half of the wiring; it relies on providers from initialize, for example
  // deviceInfoReporterProvider, autoLogoutServiceProvider and localAlarmManagerProvider, and ends
  // with the startable set, its manager and the flex message handlers.
  private void initialize2(final PagerApplicationModule pagerApplicationModuleParam) {
    // Wraps the DeviceInfoReporter cached in initialize. BatteryMonitor on the next line takes
    // that same reporter together with the auto logout service.
    this.provideDeviceInfoReporterProvider = ServiceModule_ProvideDeviceInfoReporterFactory.create(deviceInfoReporterProvider);
    this.batteryMonitorProvider = DoubleCheck.provider(BatteryMonitor_Factory.create(applicationProvider, bxoLogProvider, deviceInfoReporterProvider, autoLogoutServiceProvider));
    this.provideBatteryMonitorProvider = ServiceModule_ProvideBatteryMonitorFactory.create(batteryMonitorProvider);
    this.provideSipHandlerProvider = ServiceModule_ProvideSipHandlerFactory.create(sipHandlerProvider);
    this.provideAlarmNotificationServiceProvider = ServiceModule_ProvideAlarmNotificationServiceFactory.create(alarmNotificationServiceProvider);
    this.providePagerStateProviderProvider = ServiceModule_ProvidePagerStateProviderFactory.create(pagerStateProvider);
    this.powerStatusServiceProvider = DoubleCheck.provider(PowerStatusService_Factory.create(applicationProvider, bxoLogProvider, applicationActivityContextProvider));
    this.providePowerStatusServiceProvider = ServiceModule_ProvidePowerStatusServiceFactory.create(powerStatusServiceProvider);
    this.licenseeWatcherServiceProvider = DoubleCheck.provider(LicenseeWatcherService_Factory.create(applicationProvider, bxoLogProvider, settingsMonitorProvider, localAlarmManagerProvider));
    this.provideLicenseeWatcherServiceProvider = ServiceModule_ProvideLicenseeWatcherServiceFactory.create(licenseeWatcherServiceProvider);
    // DisconnectedAlarmService watches the OnlineStateHandler assigned early in initialize; it is
    // cached and wrapped as a startable on the next line.
    this.disconnectedAlarmServiceProvider = DoubleCheck.provider(DisconnectedAlarmService_Factory.create(applicationProvider, onlineStateHandlerProvider, localAlarmManagerProvider));
    this.provideDisconnectedAlarmServiceProvider = ServiceModule_ProvideDisconnectedAlarmServiceFactory.create(disconnectedAlarmServiceProvider);
    this.provideAutoLogoutServiceProvider = ServiceModule_ProvideAutoLogoutServiceFactory.create(autoLogoutServiceProvider);
    this.smsStatusReportingServiceProvider = DoubleCheck.provider(SmsStatusReportingService_Factory.create(flexClientProvider, schedulerServiceProvider));
    this.provideTelephonyManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideTelephonyManagerFactory.create(pagerApplicationModuleParam));
    this.smsAvailabilityListeningServiceProvider = SmsAvailabilityListeningService_Factory.create(applicationProvider, bxoLogProvider, settingsMonitorProvider, smsStatusReportingServiceProvider, provideTelephonyManagerProvider);
    this.provideSmsAvailabilityListeningServiceProvider = ServiceModule_ProvideSmsAvailabilityListeningServiceFactory.create(smsAvailabilityListeningServiceProvider);
    this.provideSmsStatusReportingServiceProvider = ServiceModule_ProvideSmsStatusReportingServiceFactory.create(smsStatusReportingServiceProvider);
    this.provideTagDatabaseProvider = ServiceModule_ProvideTagDatabaseFactory.create(tagDatabaseProvider);
    // Uncached with eight inputs; a new AlarmButtonService is built whenever its startable wrapper
    // is asked, while its EmbState, panic sender and popup handler remain the shared ones.
    this.alarmButtonServiceProvider = AlarmButtonService_Factory.create(bxoLogProvider, provideVibratorProvider, applicationProvider, providePowerManagerProvider, embStateProvider, panicAlarmSenderProvider, notificationBarHandlerProvider, alarmListPopupHandlerProvider);
    this.provideAlarmButtonServiceProvider = EmbModule_ProvideAlarmButtonServiceFactory.create(alarmButtonServiceProvider);
    this.bleAlarmServiceProvider = BleAlarmService_Factory.create(provideBluetoothManagerProvider, bxoLogProvider, applicationProvider, panicAlarmSenderProvider);
    this.provideBleAlarmServiceProvider = EmbModule_ProvideBleAlarmServiceFactory.create(bleAlarmServiceProvider);
    // Cached RalberixService. It is distinct from the RalberixApiClient objects that
    // getRalberixApiClient builds per accessory screen.
    this.ralberixServiceProvider = DoubleCheck.provider(RalberixService_Factory.create(bxoLogProvider, applicationProvider, settingsMonitorProvider));
    this.provideRalberixServiceProvider = EmbModule_ProvideRalberixServiceFactory.create(ralberixServiceProvider);
    this.providePanicAlarmSenderProvider = EmbModule_ProvidePanicAlarmSenderFactory.create(panicAlarmSenderProvider);
    this.provideSensorManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideSensorManagerFactory.create(pagerApplicationModuleParam));
    // The motion monitor is cached and needs the SensorManager from the line above. The free-fall,
    // tilt and no-motion services below all receive this same monitor and the same
    // PreAlarmService.
    this.motionMonitoringServiceProvider = DoubleCheck.provider(MotionMonitoringService_Factory.create(provideSensorManagerProvider, bxoLogProvider, notificationBarHandlerProvider, sensorDataCollectingServiceProvider));
    this.provideMotionMonitoringServiceProvider = EmbModule_ProvideMotionMonitoringServiceFactory.create(motionMonitoringServiceProvider);
    this.freeFallAlarmServiceProvider = DoubleCheck.provider(FreeFallAlarmService_Factory.create(bxoLogProvider, motionMonitoringServiceProvider, settingsMonitorProvider, preAlarmServiceProvider));
    this.provideFreeFallAlarmServiceProvider = EmbModule_ProvideFreeFallAlarmServiceFactory.create(freeFallAlarmServiceProvider);
    this.tiltAlarmServiceProvider = DoubleCheck.provider(TiltAlarmService_Factory.create(bxoLogProvider, motionMonitoringServiceProvider, settingsMonitorProvider, preAlarmServiceProvider));
    this.provideTiltAlarmServiceProvider = EmbModule_ProvideTiltAlarmServiceFactory.create(tiltAlarmServiceProvider);
    this.noMotionAlarmServiceProvider = DoubleCheck.provider(NoMotionAlarmService_Factory.create(bxoLogProvider, motionMonitoringServiceProvider, settingsMonitorProvider, preAlarmServiceProvider));
    this.provideNoMotionAlarmServiceProvider = EmbModule_ProvideNoMotionAlarmServiceFactory.create(noMotionAlarmServiceProvider);
    // The pre-alarm startable comes from EmbModule and wraps the PreAlarmService cached in
    // initialize.
    this.preAlarmServiceStartableProvider = EmbModule_PreAlarmServiceFactory.create(preAlarmServiceProvider);
    this.providePackageManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvidePackageManagerFactory.create(pagerApplicationModuleParam));
    // Uncached shortcut service over the cached PackageManager; the line after wraps it as an
    // IStartable, stored under the field with the 2 suffix.
    this.autoAlarmShortcutServiceProvider = AutoAlarmShortcutService_Factory.create(bxoLogProvider, providePackageManagerProvider, applicationProvider, settingsMonitorProvider);
    this.autoAlarmShortcutServiceProvider2 = EmbModule_AutoAlarmShortcutServiceFactory.create(autoAlarmShortcutServiceProvider);
    this.timerAlarmServiceProvider = DoubleCheck.provider(TimerAlarmService_Factory.create(bxoLogProvider, schedulerServiceProvider, notificationBarHandlerProvider, settingsMonitorProvider, preAlarmServiceProvider, rpcClientProvider, applicationProvider));
    this.provideTimerAlarmServiceProvider = EmbModule_TimerAlarmServiceFactory.create(timerAlarmServiceProvider);
    this.provideSensorDataCollectingServiceProvider = EmbModule_ProvideSensorDataCollectingServiceFactory.create(sensorDataCollectingServiceProvider);
    this.provideGeolocationServiceProvider = GeolocationModule_ProvideGeolocationServiceFactory.create(geolocationServiceProvider);
    this.reminderServiceProvider = DoubleCheck.provider(ReminderService_Factory.create(bxoLogProvider, applicationProvider, scheduleStoreProvider, localAlarmManagerProvider, schedulerServiceProvider));
    this.provideReminderServiceProvider = ScheduleModule_ProvideReminderServiceFactory.create(reminderServiceProvider);
    // Collects forty-five IStartable providers; the first builder argument, 45, matches the number
    // of addProvider calls, and 0 says no whole-collection providers are added. Adding or removing
    // a startable means updating both the call list and that count. Every provider here must be
    // assigned above this line.
    this.setOfIStartableProvider = SetFactory.<IStartable>builder(45, 0).addProvider(provideSamsungServiceProvider).addProvider(provideAdminServiceProvider).addProvider(provideWifiLockServiceProvider).addProvider(provideWifiWatcherServiceProvider).addProvider(provideWifiFallbackServiceProvider).addProvider(provideSubscriptionSwitchingServiceProvider).addProvider(provideAssistantSettingWatchingServiceProvider).addProvider(provideAirplaneModeWatchingServiceProvider).addProvider(provideScreenBroadcastReceiverProvider).addProvider(provideAlarmListPopupHandlerProvider).addProvider(providePowerManagementWhiteListingServiceProvider).addProvider(providePermissionRequestingServiceProvider).addProvider(provideNfcWatcherServiceProvider).addProvider(provideBluetoothWatcherServiceProvider).addProvider(provideLocationModeWatcherServiceProvider).addProvider(provideBeaconMonitorProvider).addProvider(provideBeaconStatusReporterProvider).addProvider(providePositionReporterProvider).addProvider(provideConnectivityWatcherServiceProvider).addProvider(provideDeviceInfoReporterProvider).addProvider(provideBatteryMonitorProvider).addProvider(provideSipHandlerProvider).addProvider(provideAlarmNotificationServiceProvider).addProvider(providePagerStateProviderProvider).addProvider(providePowerStatusServiceProvider).addProvider(provideLicenseeWatcherServiceProvider).addProvider(provideDisconnectedAlarmServiceProvider).addProvider(provideAutoLogoutServiceProvider).addProvider(provideSmsAvailabilityListeningServiceProvider).addProvider(provideSmsStatusReportingServiceProvider).addProvider(provideTagDatabaseProvider).addProvider(provideAlarmButtonServiceProvider).addProvider(provideBleAlarmServiceProvider).addProvider(provideRalberixServiceProvider).addProvider(providePanicAlarmSenderProvider).addProvider(provideMotionMonitoringServiceProvider).addProvider(provideFreeFallAlarmServiceProvider).addProvider(provideTiltAlarmServiceProvider).addProvider(provideNoMotionAlarmServiceProvider).addProvider(preAlarmServiceStartableProvider).addProvider(autoAlarmShortcutServiceProvider2).addProvider(provideTimerAlarmServiceProvider).addProvider(provideSensorDataCollectingServiceProvider).addProvider(provideGeolocationServiceProvider).addProvider(provideReminderServiceProvider).build();
    // The manager is cached, so however many times PagerService is injected, it receives the same
    // StartablesManager.
    this.startablesManagerProvider = DoubleCheck.provider(StartablesManager_Factory.create(setOfIStartableProvider));
    // Handlers are uncached but shared singletons flow into them: most take the pager state, UI
    // updater and log, and the add, clear and delete handlers also take the EventNotifier.
    this.displayStatusFlexMessageHandlerProvider = DisplayStatusFlexMessageHandler_Factory.create(pagerStateProvider, userInterfaceUpdaterProvider, bxoLogProvider);
    this.displayClearFlexMessageHandlerProvider = DisplayClearFlexMessageHandler_Factory.create(pagerStateProvider, userInterfaceUpdaterProvider, eventNotifierProvider, bxoLogProvider);
    // Cached without locking; only the display-add handler reads it. It depends on the options
    // loader, which is also SingleCheck.
    this.dataModelMapperProvider = SingleCheck.provider(DataModelMapper_Factory.create(optionsJsonLoaderProvider));
    this.displayAddFlexMessageHandlerProvider = DisplayAddFlexMessageHandler_Factory.create(pagerStateProvider, userInterfaceUpdaterProvider, eventNotifierProvider, bxoLogProvider, dataModelMapperProvider, applicationProvider);
    this.displayDeleteFlexMessageHandlerProvider = DisplayDeleteFlexMessageHandler_Factory.create(pagerStateProvider, userInterfaceUpdaterProvider, eventNotifierProvider, bxoLogProvider);
    this.configFlexMessageHandlerProvider = ConfigFlexMessageHandler_Factory.create(pagerStateProvider, userInterfaceUpdaterProvider, flexClientProvider, applicationProvider, bxoLogProvider, settingsMonitorProvider);
    this.textMessageFlexMessageHandlerProvider = TextMessageFlexMessageHandler_Factory.create(pagerStateProvider, notificationBarHandlerProvider, userInterfaceUpdaterProvider);
    this.rpcReplyFlexMessageHandlerProvider = RpcReplyFlexMessageHandler_Factory.create(pagerStateProvider, applicationProvider);
    this.reconnectFlexMessageHandlerProvider = ReconnectFlexMessageHandler_Factory.create(pagerStateProvider, flexClientProvider);
    this.notifyFlexMessageHandlerProvider = NotifyFlexMessageHandler_Factory.create(pagerStateProvider, tagDatabaseProvider, beaconDatabaseProvider, applicationProvider, bxoLogProvider);
    this.smsRelayFlexMessageHandlerProvider = SmsRelayFlexMessageHandler_Factory.create(pagerStateProvider, flexClientProvider, applicationProvider, smsStatusReportingServiceProvider, bxoLogProvider);
    // Uncached AppInstaller used only by the install handler on the next line; it builds its own
    // LocalAlarmManager through localAlarmManagerProvider.
    this.appInstallerProvider = AppInstaller_Factory.create(applicationProvider, bxoLogProvider, flexClientProvider, localAlarmManagerProvider);
    this.installFlexMessageHandlerProvider = InstallFlexMessageHandler_Factory.create(pagerStateProvider, appInstallerProvider);
    this.sendLogFlexMessageHandlerProvider = SendLogFlexMessageHandler_Factory.create(pagerStateProvider, flexClientProvider, bxoLogProvider, applicationProvider);
    this.loginConfirmationFlexMessageHandlerProvider = LoginConfirmationFlexMessageHandler_Factory.create(pagerStateProvider, loginConfirmationHandlerProvider, bxoLogProvider);
    this.flexClientConfiguratorProvider = DoubleCheck.provider(FlexClientConfigurator_Factory.create(flexClientProvider, displayStatusFlexMessageHandlerProvider, displayClearFlexMessageHandlerProvider, displayAddFlexMessageHandlerProvider, displayDeleteFlexMessageHandlerProvider, configFlexMessageHandlerProvider, textMessageFlexMessageHandlerProvider, rpcReplyFlexMessageHandlerProvider, reconnectFlexMessageHandlerProvider, notifyFlexMessageHandlerProvider, smsRelayFlexMessageHandlerProvider, installFlexMessageHandlerProvider, sendLogFlexMessageHandlerProvider, loginConfirmationFlexMessageHandlerProvider));
    this.provideNotificationManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideNotificationManagerFactory.create(pagerApplicationModuleParam));
    // DiscoveryClient is cached and shares the WifiManager, flex client provider and proxy address
    // provider with the rest of the graph; only RegistrationService receives it.
    this.discoveryClientProvider = DoubleCheck.provider(DiscoveryClient_Factory.create(provideWifiManagerProvider, flexClientProvider, applicationProvider, proxyAddressProvider));
    this.provideAlarmManagerProvider = DoubleCheck.provider(PagerApplicationModule_ProvideAlarmManagerFactory.create(pagerApplicationModuleParam));
  }

  // Builds a new LocalAlarmManager on each call from the same six inputs as
  // localAlarmManagerProvider; MenuHandler and SmsReceiver each get their own through this helper.
  private LocalAlarmManager getLocalAlarmManager() {
    return new LocalAlarmManager(applicationProvider.get(), bxoLogProvider.get(), eventNotifierProvider.get(), pagerStateProvider.get(), userInterfaceUpdaterProvider.get(), alarmListPopupHandlerProvider.get());
  }

  // Builds a new RpcClient on each call. The many screens that take one therefore never share a
  // client object, though every client sits on the single FlexClientProvider.
  private RpcClient getRpcClient() {
    return new RpcClient(flexClientProvider.get(), applicationProvider.get(), schedulerServiceProvider.get());
  }

  // A new RalberixApiClient per call. It is separate from the cached RalberixService in the
  // startable set.
  private RalberixApiClient getRalberixApiClient() {
    return new RalberixApiClient(applicationProvider.get());
  }

  // The tag reader and Ralberix client are new per fragment. The RpcClient is also new. Only the
  // log is shared.
  private AccessoryScanFragment injectAccessoryScanFragment(AccessoryScanFragment instance) {
    AccessoryScanFragment_MembersInjector.injectTagReader(instance, getForegroundTagReader());
    AccessoryScanFragment_MembersInjector.injectRalberixApiClient(instance, getRalberixApiClient());
    AccessoryScanFragment_MembersInjector.injectLog(instance, bxoLogProvider.get());
    AccessoryScanFragment_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  // Builds a new ForegroundTagReader on each call over the cached NfcManager; the pager, accessory
  // scan, SecTag scan and login prompt screens each get their own reader.
  private ForegroundTagReader getForegroundTagReader() {
    return new ForegroundTagReader(provideNfcManagerProvider.get(), bxoLogProvider.get());
  }

  // Sets the base activity fields first, then the Pager fields. The log is injected twice, into
  // the base and into Pager, as the same instance; the tag reader, RpcClient, menu builder, module
  // manager and menu handler are new for this activity.
  private Pager injectPager(Pager instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    Pager_MembersInjector.injectPagerMenuBuilder(instance, getPagerMenuBuilder());
    Pager_MembersInjector.injectLog(instance, bxoLogProvider.get());
    Pager_MembersInjector.injectRpcClient(instance, getRpcClient());
    Pager_MembersInjector.injectModuleManager(instance, getModuleManager());
    // From here on, the popup handler, beacon monitor, panic alarm sender, action change manager
    // and pager state are the shared cached instances that the background services use too.
    Pager_MembersInjector.injectPopupHandler(instance, alarmListPopupHandlerProvider.get());
    Pager_MembersInjector.injectTagReader(instance, getForegroundTagReader());
    Pager_MembersInjector.injectBeaconMonitor(instance, beaconMonitorProvider.get());
    Pager_MembersInjector.injectAlarmSender(instance, panicAlarmSenderProvider.get());
    Pager_MembersInjector.injectActionChangeManager(instance, actionChangeManagerProvider.get());
    Pager_MembersInjector.injectPagerStateProvider(instance, pagerStateProvider.get());
    Pager_MembersInjector.injectMenuHandler(instance, getMenuHandler());
    return instance;
  }

  // New PagerMenuBuilder per call; Pager and AlarmListFragment each receive a separate one.
  private PagerMenuBuilder getPagerMenuBuilder() {
    return new PagerMenuBuilder(applicationProvider.get());
  }

  private ModuleManager getModuleManager() {
    return new ModuleManager(bxoLogProvider.get());
  }

  // New per call and used only by getMenuHandler to build its SMS command sender from the cached
  // settings monitor.
  private SmsMenuCommandSender getSmsMenuCommandSender() {
    return new SmsMenuCommandSender(settingsMonitorProvider.get(), applicationProvider.get(), bxoLogProvider.get());
  }

  // Builds a MenuHandler with a fresh ModuleManager, SMS command sender and LocalAlarmManager,
  // plus the cached action change manager, log and event notifier.
  private MenuHandler getMenuHandler() {
    return new MenuHandler(actionChangeManagerProvider.get(), getModuleManager(), bxoLogProvider.get(), eventNotifierProvider.get(), getSmsMenuCommandSender(), getLocalAlarmManager());
  }

  // The schedule fragment and the schedule, loading and visit activities all receive the single
  // cached ScheduleStore, so changes made by one are visible to the others.
  private ScheduleFragment injectScheduleFragment(ScheduleFragment instance) {
    ScheduleFragment_MembersInjector.injectScheduleStore(instance, scheduleStoreProvider.get());
    return instance;
  }

  private ScheduleActivity injectScheduleActivity(ScheduleActivity instance) {
    ScheduleActivity_MembersInjector.injectScheduleStore(instance, scheduleStoreProvider.get());
    return instance;
  }

  private ScheduleLoadingActivity injectScheduleLoadingActivity(ScheduleLoadingActivity instance) {
    ScheduleLoadingActivity_MembersInjector.injectScheduleStore(instance, scheduleStoreProvider.get());
    return instance;
  }

  // Combines a new RpcClient with the shared ScheduleStore and the shared alarm list popup
  // handler.
  private ScheduleVisitActivity injectScheduleVisitActivity(ScheduleVisitActivity instance) {
    ScheduleVisitActivity_MembersInjector.injectRpcClient(instance, getRpcClient());
    ScheduleVisitActivity_MembersInjector.injectScheduleStore(instance, scheduleStoreProvider.get());
    ScheduleVisitActivity_MembersInjector.injectPopupHandler(instance, alarmListPopupHandlerProvider.get());
    return instance;
  }

  // The menu builder is new, while the pager state, preferences and AlarmNotificationService are
  // the shared instances; the notification service is the same one started through the startable
  // set.
  private AlarmListFragment injectAlarmListFragment(AlarmListFragment instance) {
    AlarmListFragment_MembersInjector.injectPagerStateProvider(instance, pagerStateProvider.get());
    AlarmListFragment_MembersInjector.injectPagerMenuBuilder(instance, getPagerMenuBuilder());
    AlarmListFragment_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    AlarmListFragment_MembersInjector.injectAlarmNotificationService(instance, alarmNotificationServiceProvider.get());
    return instance;
  }

  private LoneWorkerFragment injectLoneWorkerFragment(LoneWorkerFragment instance) {
    LoneWorkerFragment_MembersInjector.injectSettingsMonitor(instance, settingsMonitorProvider.get());
    return instance;
  }

  // Gives the service the single StartablesManager, which holds the forty-five startables; that
  // manager, and with it the startable set, is built on the first call here if no earlier request
  // built it.
  private PagerService injectPagerService(PagerService instance) {
    PagerService_MembersInjector.injectStartablesManager(instance, startablesManagerProvider.get());
    PagerService_MembersInjector.injectHeartbeatService(instance, schedulerServiceProvider.get());
    PagerService_MembersInjector.injectNotifier(instance, eventNotifierProvider.get());
    PagerService_MembersInjector.injectFlexClientProvider(instance, flexClientProvider.get());
    PagerService_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    // Uses the helper, so PagerService owns a ConnectivityEnabler separate from the one inside
    // ConnectivityWatcherService; both share the cached WiFi fallback handler.
    PagerService_MembersInjector.injectConnectivityEnabler(instance, getConnectivityEnabler());
    PagerService_MembersInjector.injectNotificationBarHandler(instance, notificationBarHandlerProvider.get());
    PagerService_MembersInjector.injectPowerManager(instance, providePowerManagerProvider.get());
    PagerService_MembersInjector.injectUserInterfaceUpdater(instance, userInterfaceUpdaterProvider.get());
    PagerService_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    // The FlexClientConfigurator is cached, so its thirteen message handlers are built once, on
    // the first injection of any PagerService.
    PagerService_MembersInjector.injectFlexClientCallbackConfigurator(instance, flexClientConfiguratorProvider.get());
    PagerService_MembersInjector.injectClientProvider(instance, flexClientProvider.get());
    return instance;
  }

  // The beacon monitor is the shared cached one, so alarms sent here can see the beacon state
  // tracked by the background services; the RpcClient is new.
  private AlarmSendingService injectAlarmSendingService(AlarmSendingService instance) {
    AlarmSendingService_MembersInjector.injectFlexClientProvider(instance, flexClientProvider.get());
    AlarmSendingService_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    AlarmSendingService_MembersInjector.injectBeaconMonitor(instance, beaconMonitorProvider.get());
    AlarmSendingService_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  // Fills the registration service with the cached NotificationManager, DiscoveryClient,
  // Application, preferences and settings monitor.
  private RegistrationService injectRegistrationService(RegistrationService instance) {
    RegistrationService_MembersInjector.injectNotificationManager(instance, provideNotificationManagerProvider.get());
    RegistrationService_MembersInjector.injectDiscoveryClient(instance, discoveryClientProvider.get());
    RegistrationService_MembersInjector.injectContext(instance, applicationProvider.get());
    RegistrationService_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    RegistrationService_MembersInjector.injectSettingsMonitor(instance, settingsMonitorProvider.get());
    return instance;
  }

  // Only here is the cached AlarmManager handed out; the service also shares the preferences, log
  // and event reporting service.
  private SessionTimeoutIntentService injectSessionTimeoutIntentService(
      SessionTimeoutIntentService instance) {
    SessionTimeoutIntentService_MembersInjector.injectAlarmManager(instance, provideAlarmManagerProvider.get());
    SessionTimeoutIntentService_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    SessionTimeoutIntentService_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    SessionTimeoutIntentService_MembersInjector.injectEventReportingService(instance, eventReportingServiceProvider.get());
    return instance;
  }

  private ScheduleSynchronizationIntentService injectScheduleSynchronizationIntentService(
      ScheduleSynchronizationIntentService instance) {
    // The schedule RPC client is built fresh with its own RpcClient, while the schedule store,
    // reminder service and action change manager are the shared cached instances.
    ScheduleSynchronizationIntentService_MembersInjector.injectRpcClient(instance, getDefaultScheduleRpcClient());
    ScheduleSynchronizationIntentService_MembersInjector.injectScheduleStore(instance, scheduleStoreProvider.get());
    ScheduleSynchronizationIntentService_MembersInjector.injectReminderService(instance, reminderServiceProvider.get());
    ScheduleSynchronizationIntentService_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    ScheduleSynchronizationIntentService_MembersInjector.injectActionChangeManager(instance, actionChangeManagerProvider.get());
    return instance;
  }

  // New DefaultScheduleRpcClient per call, wrapping a new RpcClient and the shared log.
  private DefaultScheduleRpcClient getDefaultScheduleRpcClient() {
    return new DefaultScheduleRpcClient(getRpcClient(), bxoLogProvider.get());
  }

  // Needs only the shared preferences.
  private ManagementDataProviderIntentService injectManagementDataProviderIntentService(
      ManagementDataProviderIntentService instance) {
    ManagementDataProviderIntentService_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    return instance;
  }

  // Needs only the shared FlexClientProvider.
  private NoticeSendingService injectNoticeSendingService(NoticeSendingService instance) {
    NoticeSendingService_MembersInjector.injectFlexClientProvider(instance, flexClientProvider.get());
    return instance;
  }

  private LogUploadService injectLogUploadService(LogUploadService instance) {
    LogUploadService_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    return instance;
  }

  // The boot receiver gets only the shared preferences and log; it is the only receiver here that
  // reads the preferences.
  private BootBroadcastReceiver injectBootBroadcastReceiver(BootBroadcastReceiver instance) {
    BootBroadcastReceiver_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    BootBroadcastReceiver_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    return instance;
  }

  // Shares the single ScheduleStore with the schedule screens and
  // ScheduleSynchronizationIntentService.
  private ScheduleClearingLogoutReceiver injectScheduleClearingLogoutReceiver(
      ScheduleClearingLogoutReceiver instance) {
    ScheduleClearingLogoutReceiver_MembersInjector.injectScheduleStore(instance, scheduleStoreProvider.get());
    return instance;
  }

  private SmsReceiver injectSmsReceiver(SmsReceiver instance) {
    SmsReceiver_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    // SmsDecoder takes no arguments and is created new for each receiver injection; the
    // LocalAlarmManager on the next line is new as well.
    SmsReceiver_MembersInjector.injectSmsDecoder(instance, new SmsDecoder());
    SmsReceiver_MembersInjector.injectLocalAlarmManager(instance, getLocalAlarmManager());
    SmsReceiver_MembersInjector.injectFlexClientProvider(instance, flexClientProvider.get());
    return instance;
  }

  private AdminReceiver injectAdminReceiver(AdminReceiver instance) {
    AdminReceiver_MembersInjector.injectLog(instance, bxoLogProvider.get());
    return instance;
  }

  // Shares the single SamsungService with the startable set, so work done through this receiver
  // and through the started service touches the same object.
  private KnoxLicenseReceiver injectKnoxLicenseReceiver(KnoxLicenseReceiver instance) {
    KnoxLicenseReceiver_MembersInjector.injectLog(instance, bxoLogProvider.get());
    KnoxLicenseReceiver_MembersInjector.injectSamsungService(instance, samsungServiceProvider.get());
    return instance;
  }

  // Each of the alarm activities below gets a new PausableComponentContainer and the shared log
  // through the base activity injector before its own fields are set.
  private AutoAlarmActivity injectAutoAlarmActivity(AutoAlarmActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    // EmbState is the shared instance, so the activity sees the same state the panic sender and
    // alarm button service update.
    AutoAlarmActivity_MembersInjector.injectState(instance, embStateProvider.get());
    AutoAlarmActivity_MembersInjector.injectVibrator(instance, provideVibratorProvider.get());
    AutoAlarmActivity_MembersInjector.injectAlarmSender(instance, panicAlarmSenderProvider.get());
    AutoAlarmActivity_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private ButtonAlarmActivity injectButtonAlarmActivity(ButtonAlarmActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    ButtonAlarmActivity_MembersInjector.injectState(instance, embStateProvider.get());
    return instance;
  }

  private PanicAlarmActivity injectPanicAlarmActivity(PanicAlarmActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    PanicAlarmActivity_MembersInjector.injectState(instance, embStateProvider.get());
    return instance;
  }

  // SensorAlarmActivity and the free-fall, tilt and no-motion services all receive the same cached
  // PreAlarmService.
  private SensorAlarmActivity injectSensorAlarmActivity(SensorAlarmActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    SensorAlarmActivity_MembersInjector.injectState(instance, embStateProvider.get());
    SensorAlarmActivity_MembersInjector.injectPreAlarmService(instance, preAlarmServiceProvider.get());
    return instance;
  }

  // Needs only the base activity fields: a new container and the shared log.
  private DiallerActivity injectDiallerActivity(DiallerActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    return instance;
  }

  private CallActivity injectCallActivity(CallActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    // SipHandler is the same cached handler started through the startable set; the RpcClient is
    // new.
    CallActivity_MembersInjector.injectSipHandler(instance, sipHandlerProvider.get());
    CallActivity_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  // Like DiallerActivity, only the base activity fields are set.
  private CallEndedActivity injectCallEndedActivity(CallEndedActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    return instance;
  }

  // The confirmation handler is the same one passed to LoginConfirmationFlexMessageHandler, so
  // confirmations arriving from the server and the activity meet in one object.
  private ConfirmLoginActivity injectConfirmLoginActivity(ConfirmLoginActivity instance) {
    ConfirmLoginActivity_MembersInjector.injectConfirmationSender(instance, loginConfirmationSenderProvider.get());
    ConfirmLoginActivity_MembersInjector.injectConfirmationHandler(instance, loginConfirmationHandlerProvider.get());
    return instance;
  }

  // New RpcClient plus the shared log.
  private BeaconAddingActivity injectBeaconAddingActivity(BeaconAddingActivity instance) {
    BeaconAddingActivity_MembersInjector.injectRpcClient(instance, getRpcClient());
    BeaconAddingActivity_MembersInjector.injectLog(instance, bxoLogProvider.get());
    return instance;
  }

  // Both the beacon monitor and the beacon database are the shared cached instances used by the
  // background beacon and position services.
  private BeaconScannerFragment injectBeaconScannerFragment(BeaconScannerFragment instance) {
    BeaconScannerFragment_MembersInjector.injectBeaconMonitor(instance, beaconMonitorProvider.get());
    BeaconScannerFragment_MembersInjector.injectBeaconDatabase(instance, beaconDatabaseProvider.get());
    return instance;
  }

  // Gets the shared WifiManager and beacon database.
  private WifiScannerFragment injectWifiScannerFragment(WifiScannerFragment instance) {
    WifiScannerFragment_MembersInjector.injectWifiManager(instance, provideWifiManagerProvider.get());
    WifiScannerFragment_MembersInjector.injectBeaconDatabase(instance, beaconDatabaseProvider.get());
    return instance;
  }

  // Only the base activity fields are set.
  private SimUnlockWaitActivity injectSimUnlockWaitActivity(SimUnlockWaitActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    return instance;
  }

  // Event reporting service and pager state are shared; the RpcClient is new.
  private LoginPromptFragment injectLoginPromptFragment(LoginPromptFragment instance) {
    LoginPromptFragment_MembersInjector.injectEventReportingService(instance, eventReportingServiceProvider.get());
    LoginPromptFragment_MembersInjector.injectRpcClient(instance, getRpcClient());
    LoginPromptFragment_MembersInjector.injectPagerStateProvider(instance, pagerStateProvider.get());
    return instance;
  }

  private LogoutPromptFragment injectLogoutPromptFragment(LogoutPromptFragment instance) {
    LogoutPromptFragment_MembersInjector.injectEventReportingService(instance, eventReportingServiceProvider.get());
    return instance;
  }

  // AutoLogoutService and AutoLogoutState are the cached instances, so the prompt acts on the same
  // logout state the background service keeps.
  private AutoLogoutPromptActivity injectAutoLogoutPromptActivity(AutoLogoutPromptActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    AutoLogoutPromptActivity_MembersInjector.injectEventReportingService(instance, eventReportingServiceProvider.get());
    AutoLogoutPromptActivity_MembersInjector.injectAutoLogoutService(instance, autoLogoutServiceProvider.get());
    AutoLogoutPromptActivity_MembersInjector.injectState(instance, autoLogoutStateProvider.get());
    return instance;
  }

  private VideoActivity injectVideoActivity(VideoActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    VideoActivity_MembersInjector.injectRpcClient(instance, getRpcClient());
    VideoActivity_MembersInjector.injectActionChangeManager(instance, actionChangeManagerProvider.get());
    // Each VideoActivity gets a new FormatSelectingVideoPlayer holding new Exo and MJPEG players.
    VideoActivity_MembersInjector.injectPlayer(instance, getFormatSelectingVideoPlayer());
    return instance;
  }

  // New ExoVideoPlayer per call, passed through the video module's provide method.
  private IVideoPlayer getExoVideoPlayer() {
    return VideoModule_ProvideExoVideoPlayerFactory.provideExoVideoPlayer(new ExoVideoPlayer());
  }

  // New MjpegVideoPlayer per call, passed through the video module's provide method in the same
  // way.
  private IVideoPlayer getMjpegVideoPlayer() {
    return VideoModule_ProvideMjpegVideoPlayerFactory.provideMjpegVideoPlayer(new MjpegVideoPlayer());
  }

  // Guava's ImmutableSet keeps insertion order, so iteration yields the Exo player before the
  // MJPEG player; ImmutableSet.of throws NullPointerException if either element is null, and would
  // keep only one if the two were equal.
  private Set<IVideoPlayer> getSetOfIVideoPlayer() {
    return ImmutableSet.<IVideoPlayer>of(getExoVideoPlayer(), getMjpegVideoPlayer());
  }

  // Builds a new format-selecting player from a fresh set of two players and the shared log.
  private FormatSelectingVideoPlayer getFormatSelectingVideoPlayer() {
    return FormatSelectingVideoPlayer_Factory.newInstance(getSetOfIVideoPlayer(), bxoLogProvider.get());
  }

  // The record browser and record editor each get a new RpcClient and the shared log.
  private RecordBrowserActivity injectRecordBrowserActivity(RecordBrowserActivity instance) {
    RecordBrowserActivity_MembersInjector.injectRpcClient(instance, getRpcClient());
    RecordBrowserActivity_MembersInjector.injectLog(instance, bxoLogProvider.get());
    return instance;
  }

  private RecordEditorActivity injectRecordEditorActivity(RecordEditorActivity instance) {
    RecordEditorActivity_MembersInjector.injectRpcClient(instance, getRpcClient());
    RecordEditorActivity_MembersInjector.injectLog(instance, bxoLogProvider.get());
    return instance;
  }

  private HtmlViewFragment injectHtmlViewFragment(HtmlViewFragment instance) {
    HtmlViewFragment_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    return instance;
  }

  // Mixes new objects, the container, RpcClient and SecTagCommunicator, with shared ones: the
  // vibrator, the tag database, the tag repeat blocker and the event reporting service.
  private TagViewer injectTagViewer(TagViewer instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    TagViewer_MembersInjector.injectRpcClient(instance, getRpcClient());
    TagViewer_MembersInjector.injectVibrator(instance, provideVibratorProvider.get());
    TagViewer_MembersInjector.injectTagDataProvider(instance, tagDatabaseProvider.get());
    // TagRepeatBlocker is cached, so every TagViewer shares one blocker.
    TagViewer_MembersInjector.injectRepeatBlocker(instance, tagRepeatBlockerProvider.get());
    TagViewer_MembersInjector.injectTagCommunicator(instance, new SecTagCommunicator());
    TagViewer_MembersInjector.injectEventReportingService(instance, eventReportingServiceProvider.get());
    return instance;
  }

  // Gets the shared preferences and a new RpcClient.
  private SecTagSelectUserFragment injectSecTagSelectUserFragment(SecTagSelectUserFragment instance) {
    SecTagSelectUserFragment_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    SecTagSelectUserFragment_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  // Each scan fragment gets its own tag reader, SecTagCommunicator and RpcClient, plus the shared
  // preferences.
  private SecTagScanTagFragment injectSecTagScanTagFragment(SecTagScanTagFragment instance) {
    SecTagScanTagFragment_MembersInjector.injectPrefs(instance, sharedPreferencesProvider.get());
    SecTagScanTagFragment_MembersInjector.injectTagReader(instance, getForegroundTagReader());
    SecTagScanTagFragment_MembersInjector.injectSecTagCommunicator(instance, new SecTagCommunicator());
    SecTagScanTagFragment_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  // Shared event reporting service with a new SecTagCommunicator.
  private SecTagLoginFragment injectSecTagLoginFragment(SecTagLoginFragment instance) {
    SecTagLoginFragment_MembersInjector.injectEventReportingService(instance, eventReportingServiceProvider.get());
    SecTagLoginFragment_MembersInjector.injectSecTagCommunicator(instance, new SecTagCommunicator());
    return instance;
  }

  // New SecTagLoginService per call with a new communicator and RpcClient; only the event
  // reporting service and the log are shared.
  private SecTagLoginService getSecTagLoginService() {
    return new SecTagLoginService(eventReportingServiceProvider.get(), new SecTagCommunicator(), getRpcClient(), bxoLogProvider.get());
  }

  // The reader and the login service are both new for each prompt activity.
  private SecTagLoginPromptActivity injectSecTagLoginPromptActivity(
      SecTagLoginPromptActivity instance) {
    SecTagLoginPromptActivity_MembersInjector.injectReader(instance, getForegroundTagReader());
    SecTagLoginPromptActivity_MembersInjector.injectLoginService(instance, getSecTagLoginService());
    return instance;
  }

  // Same cached TagDatabase that the tag viewer, the notify handler and the startable set use.
  private TagDatabaseDisplayActivity injectTagDatabaseDisplayActivity(
      TagDatabaseDisplayActivity instance) {
    TagDatabaseDisplayActivity_MembersInjector.injectTagDatabase(instance, tagDatabaseProvider.get());
    return instance;
  }

  // New DebugActions per call, over the cached geolocation service and tag database, both of which
  // are also started as startables.
  private DebugActions getDebugActions() {
    return new DebugActions(applicationProvider.get(), geolocationServiceProvider.get(), tagDatabaseProvider.get());
  }

  // Base activity fields first, then the shared FlexClientProvider and a new DebugActions.
  private DebugActivity injectDebugActivity(DebugActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, new PausableComponentContainer());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    DebugActivity_MembersInjector.injectFlexClientProvider(instance, flexClientProvider.get());
    DebugActivity_MembersInjector.injectDebugActions(instance, getDebugActions());
    return instance;
  }

  // The accessory details and programming fragments each get a new RpcClient and nothing else.
  private AccessoryDetailsFragment injectAccessoryDetailsFragment(AccessoryDetailsFragment instance) {
    AccessoryDetailsFragment_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  private AccessoryProgrammingFragment injectAccessoryProgrammingFragment(
      AccessoryProgrammingFragment instance) {
    AccessoryProgrammingFragment_MembersInjector.injectRpcClient(instance, getRpcClient());
    return instance;
  }

  // Sets no fields on the application object.
  @Override
  public void inject(PagerApplication pagerApplication) {
    
  }

  // The public inject methods from here on each delegate to the matching private helper, which
  // sets fields on the given instance and returns it; the return value is dropped.
  @Override
  public void inject(Pager pager) {
    injectPager(pager);
  }

  @Override
  public void inject(AccessoryScanFragment accessoryScanFragment) {
    injectAccessoryScanFragment(accessoryScanFragment);
  }

  @Override
  public void inject(ScheduleFragment scheduleFragment) {
    injectScheduleFragment(scheduleFragment);
  }

  @Override
  public void inject(ScheduleActivity scheduleActivity) {
    injectScheduleActivity(scheduleActivity);
  }

  @Override
  public void inject(ScheduleLoadingActivity scheduleLoadingActivity) {
    injectScheduleLoadingActivity(scheduleLoadingActivity);
  }

  @Override
  public void inject(ScheduleVisitActivity scheduleVisitActivity) {
    injectScheduleVisitActivity(scheduleVisitActivity);
  }

  @Override
  public void inject(AlarmListFragment alarmListFragment) {
    injectAlarmListFragment(alarmListFragment);
  }

  @Override
  public void inject(LoneWorkerFragment loneWorkerFragment) {
    injectLoneWorkerFragment(loneWorkerFragment);
  }

  // Each call on a new PagerService injects the same StartablesManager, flex client provider and
  // other singletons, plus a new ConnectivityEnabler.
  @Override
  public void inject(PagerService pagerService) {
    injectPagerService(pagerService);
  }

  @Override
  public void inject(AlarmSendingService alarmSendingService) {
    injectAlarmSendingService(alarmSendingService);
  }

  @Override
  public void inject(RegistrationService registrationService) {
    injectRegistrationService(registrationService);
  }

  @Override
  public void inject(SessionTimeoutIntentService sessionTimeoutIntentService) {
    injectSessionTimeoutIntentService(sessionTimeoutIntentService);
  }

  @Override
  public void inject(
      ScheduleSynchronizationIntentService scheduleSynchronizationIntentService) {
    injectScheduleSynchronizationIntentService(scheduleSynchronizationIntentService);
  }

  @Override
  public void inject(
      ManagementDataProviderIntentService managementDataProviderIntentService) {
    injectManagementDataProviderIntentService(managementDataProviderIntentService);
  }

  @Override
  public void inject(NoticeSendingService noticeSendingService) {
    injectNoticeSendingService(noticeSendingService);
  }

  @Override
  public void inject(LogUploadService logUploadService) {
    injectLogUploadService(logUploadService);
  }

  @Override
  public void inject(BootBroadcastReceiver bootBroadcastReceiver) {
    injectBootBroadcastReceiver(bootBroadcastReceiver);
  }

  @Override
  public void inject(
      ScheduleClearingLogoutReceiver scheduleClearingLogoutReceiver) {
    injectScheduleClearingLogoutReceiver(scheduleClearingLogoutReceiver);
  }

  @Override
  public void inject(SmsReceiver smsReceiver) {
    injectSmsReceiver(smsReceiver);
  }

  @Override
  public void inject(AdminReceiver adminReceiver) {
    injectAdminReceiver(adminReceiver);
  }

  @Override
  public void inject(KnoxLicenseReceiver knoxLicenseReceiver) {
    injectKnoxLicenseReceiver(knoxLicenseReceiver);
  }

  @Override
  public void inject(AutoAlarmActivity autoAlarmActivity) {
    injectAutoAlarmActivity(autoAlarmActivity);
  }

  @Override
  public void inject(ButtonAlarmActivity buttonAlarmActivity) {
    injectButtonAlarmActivity(buttonAlarmActivity);
  }

  @Override
  public void inject(PanicAlarmActivity panicAlarmActivity) {
    injectPanicAlarmActivity(panicAlarmActivity);
  }

  @Override
  public void inject(SensorAlarmActivity sensorAlarmActivity) {
    injectSensorAlarmActivity(sensorAlarmActivity);
  }

  @Override
  public void inject(DiallerActivity diallerActivity) {
    injectDiallerActivity(diallerActivity);
  }

  @Override
  public void inject(CallActivity callActivity) {
    injectCallActivity(callActivity);
  }

  @Override
  public void inject(ConfirmLoginActivity confirmLoginActivity) {
    injectConfirmLoginActivity(confirmLoginActivity);
  }

  @Override
  public void inject(CallEndedActivity callEndedActivity) {
    injectCallEndedActivity(callEndedActivity);
  }

  @Override
  public void inject(BeaconAddingActivity beaconAddingActivity) {
    injectBeaconAddingActivity(beaconAddingActivity);
  }

  @Override
  public void inject(BeaconScannerFragment beaconScannerFragment) {
    injectBeaconScannerFragment(beaconScannerFragment);
  }

  @Override
  public void inject(WifiScannerFragment wifiScannerFragment) {
    injectWifiScannerFragment(wifiScannerFragment);
  }

  @Override
  public void inject(SimUnlockWaitActivity simUnlockWaitActivity) {
    injectSimUnlockWaitActivity(simUnlockWaitActivity);
  }

  @Override
  public void inject(LoginPromptFragment loginPromptFragment) {
    injectLoginPromptFragment(loginPromptFragment);
  }

  @Override
  public void inject(LogoutPromptFragment logoutPromptFragment) {
    injectLogoutPromptFragment(logoutPromptFragment);
  }

  @Override
  public void inject(AutoLogoutPromptActivity autoLogoutPromptActivity) {
    injectAutoLogoutPromptActivity(autoLogoutPromptActivity);
  }

  @Override
  public void inject(VideoActivity videoActivity) {
    injectVideoActivity(videoActivity);
  }

  @Override
  public void inject(RecordBrowserActivity recordBrowserActivity) {
    injectRecordBrowserActivity(recordBrowserActivity);
  }

  @Override
  public void inject(RecordEditorActivity recordEditorActivity) {
    injectRecordEditorActivity(recordEditorActivity);
  }

  @Override
  public void inject(HtmlViewFragment htmlViewFragment) {
    injectHtmlViewFragment(htmlViewFragment);
  }

  @Override
  public void inject(TagViewer tagViewer) {
    injectTagViewer(tagViewer);
  }

  @Override
  public void inject(SecTagSelectUserFragment secTagSelectUserFragment) {
    injectSecTagSelectUserFragment(secTagSelectUserFragment);
  }

  @Override
  public void inject(SecTagScanTagFragment secTagScanTagFragment) {
    injectSecTagScanTagFragment(secTagScanTagFragment);
  }

  @Override
  public void inject(SecTagLoginFragment secTagLoginFragment) {
    injectSecTagLoginFragment(secTagLoginFragment);
  }

  @Override
  public void inject(SecTagLoginPromptActivity secTagLoginPromptActivity) {
    injectSecTagLoginPromptActivity(secTagLoginPromptActivity);
  }

  @Override
  public void inject(TagDatabaseDisplayActivity tagDatabaseDisplayActivity) {
    injectTagDatabaseDisplayActivity(tagDatabaseDisplayActivity);
  }

  @Override
  public void inject(DebugActivity debugActivity) {
    injectDebugActivity(debugActivity);
  }

  @Override
  public void inject(AccessoryDetailsFragment accessoryDetailsFragment) {
    injectAccessoryDetailsFragment(accessoryDetailsFragment);
  }

  @Override
  public void inject(
      AccessoryProgrammingFragment accessoryProgrammingFragment) {
    injectAccessoryProgrammingFragment(accessoryProgrammingFragment);
  }

  // Returns the cached Application; it is the same object every provider built from
  // applicationProvider received.
  @Override
  public Application application() {
    return applicationProvider.get();
  }

  // Collects the single module with state and builds the component; each build() call creates an
  // independent component.
  public static final class Builder {
    /**
     * Stays null until pagerApplicationModule(...) is called; build() refuses to continue while it
     * is null.
     */
    private PagerApplicationModule pagerApplicationModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException through checkBuilderRequirement if no PagerApplicationModule
     * was set, before any provider is wired.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(pagerApplicationModule, PagerApplicationModule.class);
      return new DaggerApplicationComponent(pagerApplicationModule);
    }

    /**
     * Rejects null at once with NullPointerException, so build() can only fail on a module that
     * was never set; a second call replaces the first module.
     */
    public Builder pagerApplicationModule(PagerApplicationModule pagerApplicationModule) {
      this.pagerApplicationModule = Preconditions.checkNotNull(pagerApplicationModule);
      return this;
    }

    // The remaining modules hold no state; their arguments are only checked for null.
    @Deprecated
    public Builder embModule(EmbModule embModule) {
      Preconditions.checkNotNull(embModule);
      return this;
    }

    /**
     * Returns this so calls can be chained; the module passed in is not stored anywhere.
     */
    @Deprecated
    public Builder geolocationModule(GeolocationModule geolocationModule) {
      Preconditions.checkNotNull(geolocationModule);
      return this;
    }

    @Deprecated
    public Builder scheduleModule(ScheduleModule scheduleModule) {
      Preconditions.checkNotNull(scheduleModule);
      return this;
    }

    /**
     * Passing a ServiceModule has no effect on the wiring, which is the same whether or not this
     * is called.
     */
    @Deprecated
    public Builder serviceModule(ServiceModule serviceModule) {
      Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Like the other module methods above, only rejects null and returns the builder.
     */
    @Deprecated
    public Builder videoModule(VideoModule videoModule) {
      Preconditions.checkNotNull(videoModule);
      return this;
    }
  }
}
