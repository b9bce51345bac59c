/*
 * Declares the app-wide Dagger object graph. The annotation lists the six modules that supply
 * dependencies, and each inject method fills the injectable members of one kind of Android object:
 * receivers, services, activities, fragments and the application itself. Dagger generates the
 * implementation, DaggerApplicationComponent, and PagerApplication builds it in onCreate. Android
 * creates these objects itself, so they are filled by member injection rather than through
 * constructors. An object's injected fields therefore stay unset until it passes itself to the
 * matching inject method.
 */
package se.drarezo.pager;

import android.app.Application;

import dagger.Component;

import javax.inject.Singleton;

import se.drarezo.pager.accessories.AccessoryDetailsFragment;
import se.drarezo.pager.accessories.AccessoryProgrammingFragment;
import se.drarezo.pager.accessories.AccessoryScanFragment;
import se.drarezo.pager.admin.AdminReceiver;
import se.drarezo.pager.beacons.BeaconAddingActivity;
import se.drarezo.pager.beacons.BeaconScannerFragment;
import se.drarezo.pager.beacons.WifiScannerFragment;
import se.drarezo.pager.client.AlarmSendingService;
import se.drarezo.pager.client.ManagementDataProviderIntentService;
import se.drarezo.pager.client.NoticeSendingService;
import se.drarezo.pager.client.PagerService;
import se.drarezo.pager.client.ServiceModule;
import se.drarezo.pager.client.SessionTimeoutIntentService;
import se.drarezo.pager.confirmlogin.ConfirmLoginActivity;
import se.drarezo.pager.debug.DebugActivity;
import se.drarezo.pager.emb.EmbModule;
import se.drarezo.pager.emb.ui.AutoAlarmActivity;
import se.drarezo.pager.emb.ui.ButtonAlarmActivity;
import se.drarezo.pager.emb.ui.LoneWorkerFragment;
import se.drarezo.pager.emb.ui.PanicAlarmActivity;
import se.drarezo.pager.emb.ui.SensorAlarmActivity;
import se.drarezo.pager.geolocation.GeolocationModule;
import se.drarezo.pager.logging.LogUploadService;
import se.drarezo.pager.login.AutoLogoutPromptActivity;
import se.drarezo.pager.login.LoginPromptFragment;
import se.drarezo.pager.login.LogoutPromptFragment;
import se.drarezo.pager.provisioning.RegistrationService;
import se.drarezo.pager.records.RecordBrowserActivity;
import se.drarezo.pager.records.RecordEditorActivity;
import se.drarezo.pager.samsung.KnoxLicenseReceiver;
import se.drarezo.pager.schedule.ScheduleClearingLogoutReceiver;
import se.drarezo.pager.schedule.ScheduleModule;
import se.drarezo.pager.schedule.ScheduleSynchronizationIntentService;
import se.drarezo.pager.sip.CallActivity;
import se.drarezo.pager.sms.SmsReceiver;
import se.drarezo.pager.tags.SecTagLoginFragment;
import se.drarezo.pager.tags.SecTagLoginPromptActivity;
import se.drarezo.pager.tags.SecTagScanTagFragment;
import se.drarezo.pager.tags.SecTagSelectUserFragment;
import se.drarezo.pager.tags.TagDatabaseDisplayActivity;
import se.drarezo.pager.tags.TagViewer;
import se.drarezo.pager.ui.alarmview.AlarmListFragment;
import se.drarezo.pager.ui.htmlview.HtmlViewFragment;
import se.drarezo.pager.ui.impl.CallEndedActivity;
import se.drarezo.pager.ui.impl.DiallerActivity;
import se.drarezo.pager.ui.impl.ScheduleActivity;
import se.drarezo.pager.ui.impl.ScheduleLoadingActivity;
import se.drarezo.pager.ui.impl.ScheduleVisitActivity;
import se.drarezo.pager.ui.impl.SimUnlockWaitActivity;
import se.drarezo.pager.ui.scheduleview.ScheduleFragment;
import se.drarezo.pager.video.VideoActivity;
import se.drarezo.pager.video.VideoModule;

@Singleton
@Component(
        modules = {
                PagerApplicationModule.class,
                ServiceModule.class,
                VideoModule.class,
                EmbModule.class,
                GeolocationModule.class,
                ScheduleModule.class})
public interface ApplicationComponent {
    // Dagger picks the overload by the argument's static type. A subclass passed to one of these
    // methods gets only the members of the listed type injected, so a new injectable class needs
    // its own overload here.
    void inject(BootBroadcastReceiver bootBroadcastReceiver);
    void inject(Pager pager);
    void inject(PagerApplication application);
    void inject(AccessoryDetailsFragment fragment);
    void inject(AccessoryProgrammingFragment fragment);
    void inject(AccessoryScanFragment fragment);
    void inject(AdminReceiver adminReceiver);
    void inject(BeaconAddingActivity beaconAddingActivity);
    void inject(BeaconScannerFragment beaconScannerFragment);
    void inject(WifiScannerFragment wifiScannerFragment);
    // Dagger checks at compile time that the listed modules can supply every member these classes
    // request. A missing binding stops the build instead of failing at run time.
    void inject(AlarmSendingService alarmSendingService);
    void inject(ManagementDataProviderIntentService managementDataProviderIntentService);
    void inject(NoticeSendingService noticeSendingService);
    void inject(PagerService pagerService);
    void inject(SessionTimeoutIntentService sessionTimeoutIntentService);
    void inject(ConfirmLoginActivity confirmLoginActivity);
    void inject(DebugActivity debugActivity);
    void inject(AutoAlarmActivity autoAlarmActivity);
    void inject(ButtonAlarmActivity buttonAlarmActivity);
    void inject(LoneWorkerFragment loneWorkerFragment);
    void inject(PanicAlarmActivity panicAlarmActivity);
    void inject(SensorAlarmActivity sensorAlarmActivity);
    void inject(LogUploadService logUploadService);
    void inject(AutoLogoutPromptActivity autoLogoutPromptActivity);
    void inject(LoginPromptFragment fragment);
    void inject(LogoutPromptFragment logoutPromptFragment);
    void inject(RegistrationService registrationService);
    void inject(RecordBrowserActivity recordBrowserActivity);
    void inject(RecordEditorActivity recordEditorActivity);
    void inject(KnoxLicenseReceiver knoxLicenseReceiver);
    void inject(ScheduleClearingLogoutReceiver scheduleClearingLogoutReceiver);
    void inject(ScheduleSynchronizationIntentService scheduleSynchronizationIntentService);
    void inject(CallActivity callActivity);
    void inject(SmsReceiver smsReceiver);
    void inject(SecTagLoginFragment secTagLoginFragment);
    void inject(SecTagLoginPromptActivity secTagLoginPromptActivity);
    void inject(SecTagScanTagFragment SecTagScanTagFragment);
    void inject(SecTagSelectUserFragment SecTagSelectUserFragment);
    void inject(TagDatabaseDisplayActivity TagDatabaseDisplayActivity);
    void inject(TagViewer TagViewer);
    void inject(AlarmListFragment alarmListFragment);
    void inject(HtmlViewFragment htmlViewFragment);
    void inject(CallEndedActivity callEndedActivity);
    void inject(DiallerActivity diallerActivity);
    void inject(ScheduleActivity fragment);
    void inject(ScheduleLoadingActivity fragment);
    void inject(ScheduleVisitActivity fragment);
    void inject(SimUnlockWaitActivity fragment);
    void inject(ScheduleFragment fragment);
    void inject(VideoActivity videoActivity);
    // Provision method that exposes the graph's Application to holders of the component. One of
    // the modules must bind Application, or the component does not compile.
    Application application();
}
