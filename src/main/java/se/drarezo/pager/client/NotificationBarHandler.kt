/*
 * Registers one Android notification channel per kind of alert when the singleton is constructed
 * on API 26 or later, then builds and posts the app's status-bar notifications through
 * NotificationManagerCompat. Most methods build a NotificationCompat on one of those channel IDs,
 * attach a PendingIntent, and post it under a fixed integer ID, usually a string resource ID,
 * which a matching clear method cancels with that same ID. Remote alarms instead share
 * notification ID 1 and are told apart by an "alarmId@sendingClient" tag, so removing one needs
 * both values. createRunningNotification and createLocationNotification only return the built
 * Notification and leave posting to the caller.
 */
package se.drarezo.pager.client

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.R
import se.drarezo.pager.sip.CallActivity
import se.drarezo.utils.android.getUriForResource

/**
 * Singleton scope gives one instance per injection component, so the channel registration in init
 * runs once there and all callers post and cancel through the same ID scheme.
 */
@Singleton
class NotificationBarHandler @Inject constructor(context: Application, private val pagerStateProvider: PagerStateProvider) {
    companion object {
        const val LOCATION_NOTIFICATION_ID = 5000
    }

    private val application = context
    /**
     * These strings are the keys Android stores channel settings under; once a channel exists on a
     * device, calling createNotificationChannel again with the same ID only updates its name and
     * description, so changes below to importance, sound, vibration or DND bypass reach installed
     * devices only under a new ID or after a reinstall.
     */
    private val mainChannelId = "se.drarezo.pager.notifications.MAIN"
    private val securityChannelId = "se.drarezo.pager.notifications.SECURITY"
    private val callChannelId = "se.drarezo.pager.notifications.CALL"
    private val alarmChannelId = "se.drarezo.pager.notifications.ALARM"
    private val popupAlarmChannelId = "se.drarezo.pager.notifications.POPUP_ALARM"
    private val preAlarmChannelId = "se.drarezo.pager.notifications.PREALARM"
    private val buttonAlarmChannelId = "se.drarezo.pager.notifications.BUTTONALARM"
    private val timerAlarmChannelId = "se.drarezo.pager.notifications.TIMERALARM"
    private val locationChannelId = "se.drarezo.pager.notifications.LOCATION"


    /**
     * Wrapper used for posting and cancelling; channel creation and the activeNotifications query
     * go to the platform NotificationManager directly.
     */
    private val notificationManager: NotificationManagerCompat =
        NotificationManagerCompat.from(context)

    private var mainChannel: NotificationChannel? = null
    private var securityChannel: NotificationChannel? = null
    private var callChannel: NotificationChannel? = null
    private var alarmChannel: NotificationChannel? = null
    private var popupAlarmChannel: NotificationChannel? = null
    private var preAlarmChannel: NotificationChannel? = null
    private var buttonAlarmChannel: NotificationChannel? = null
    private var timerAlarmChannel: NotificationChannel? = null
    private var locationChannel: NotificationChannel? = null

    init {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManagerService =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // IMPORTANCE_LOW makes this channel silent in the shade; the running,
            // motion-monitoring and text-message notifications post here.
            val mainChannel = NotificationChannel(
                mainChannelId,
                context.getString(R.string.main_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            mainChannel.description =
                context.getString(R.string.main_notification_channel_description)
            mainChannel.enableLights(false)
            mainChannel.enableVibration(false)
            mainChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManagerService.createNotificationChannel(mainChannel)
            this.mainChannel = mainChannel

            // Also IMPORTANCE_LOW, so the login-confirmation notification appears without sound or
            // heads-up even though lights and vibration are enabled.
            val authChannel = NotificationChannel(
                securityChannelId,
                context.getString(R.string.auth_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            authChannel.description =
                context.getString(R.string.auth_notification_channel_description)
            authChannel.enableLights(true)
            authChannel.enableVibration(true)
            authChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManagerService.createNotificationChannel(authChannel)
            this.securityChannel = authChannel

            val callChannel = NotificationChannel(
                callChannelId,
                context.getString(R.string.call_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            callChannel.description =
                context.getString(R.string.call_notification_channel_description)
            callChannel.enableLights(true)
            callChannel.enableVibration(true)
            callChannel.setBypassDnd(true)
            callChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // The silence resource as sound means the high importance still gives heads-up and
            // full-screen display while the channel itself plays nothing audible; the popup,
            // button-alarm and timer channels repeat this pattern.
            callChannel.setSound(
                getUriForResource(R.raw.silence, context),
                AudioAttributes.Builder().build()
            )
            notificationManagerService.createNotificationChannel(callChannel)
            this.callChannel = callChannel

            // Used for non-popup remote alarms; IMPORTANCE_LOW keeps them silent while
            // VISIBILITY_PUBLIC shows their content on the lock screen.
            val alarmChannel = NotificationChannel(
                alarmChannelId,
                context.getString(R.string.alarm_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            alarmChannel.description =
                context.getString(R.string.alarm_notification_channel_description)
            alarmChannel.enableLights(true)
            alarmChannel.enableVibration(false)
            alarmChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManagerService.createNotificationChannel(alarmChannel)
            this.alarmChannel = alarmChannel

            val popupAlarmChannel = NotificationChannel(
                popupAlarmChannelId,
                context.getString(R.string.popup_alarm_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            popupAlarmChannel.description =
                context.getString(R.string.popup_alarm_notification_channel_description)
            popupAlarmChannel.enableLights(true)
            popupAlarmChannel.enableVibration(false)
            popupAlarmChannel.setBypassDnd(true)
            popupAlarmChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            popupAlarmChannel.setSound(
                getUriForResource(R.raw.silence, context),
                AudioAttributes.Builder().build()
            )
            notificationManagerService.createNotificationChannel(popupAlarmChannel)
            this.popupAlarmChannel = popupAlarmChannel

            val preAlarmChannel = NotificationChannel(
                preAlarmChannelId,
                context.getString(R.string.prealarm_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            preAlarmChannel.description =
                context.getString(R.string.prealarm_notification_channel_description)
            preAlarmChannel.enableLights(true)
            preAlarmChannel.enableVibration(true)
            // Only channel here with an audible custom sound; FLAG_AUDIBILITY_ENFORCED marks that
            // sound as one whose audibility is enforced.
            preAlarmChannel.setSound(
                getUriForResource(R.raw.prealarm, context),
                AudioAttributes.Builder()
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED).build()
            )
            preAlarmChannel.setBypassDnd(true)
            preAlarmChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManagerService.createNotificationChannel(preAlarmChannel)
            this.preAlarmChannel = preAlarmChannel

            val buttonAlarmChannel = NotificationChannel(
                buttonAlarmChannelId,
                context.getString(R.string.alarmbutton_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            buttonAlarmChannel.description =
                context.getString(R.string.alarmbutton_notification_channel_description)
            buttonAlarmChannel.enableLights(true)
            buttonAlarmChannel.enableVibration(false)
            buttonAlarmChannel.setBypassDnd(true)
            buttonAlarmChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            buttonAlarmChannel.setSound(
                getUriForResource(R.raw.silence, context),
                AudioAttributes.Builder().build()
            )
            notificationManagerService.createNotificationChannel(buttonAlarmChannel)
            this.buttonAlarmChannel = buttonAlarmChannel

            // IMPORTANCE_DEFAULT with the silence sound gives a notification that shows in the
            // status bar without heads-up and plays nothing audible.
            val timerAlarmChannel = NotificationChannel(
                timerAlarmChannelId,
                context.getString(R.string.timeralarm_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            timerAlarmChannel.description =
                context.getString(R.string.timeralarm_notification_channel_description)
            timerAlarmChannel.enableLights(true)
            timerAlarmChannel.enableVibration(false)
            timerAlarmChannel.setBypassDnd(true)
            timerAlarmChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            timerAlarmChannel.setSound(
                getUriForResource(R.raw.silence, context),
                AudioAttributes.Builder().build()
            )
            notificationManagerService.createNotificationChannel(timerAlarmChannel)
            this.timerAlarmChannel = timerAlarmChannel

            // No setSound call, so this default-importance channel uses the system default sound;
            // that is why reposted location updates are built with isUpdate set to mark them
            // silent.
            val locationChannel = NotificationChannel(
                locationChannelId,
                context.getString(R.string.location_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            locationChannel.description =
                context.getString(R.string.location_notification_channel_description)
            locationChannel.enableLights(false)
            locationChannel.enableVibration(false)
            notificationManagerService.createNotificationChannel(locationChannel)
            this.locationChannel = locationChannel
        }
    }

    /**
     * Cancels whatever is posted under these two resource IDs; message_notification_title is the
     * ID showTextMessage posts under.
     */
    fun clearNotification() {
        notificationManager.cancel(R.string.running_notification_text)
        notificationManager.cancel(R.string.message_notification_title)
    }

    fun createAlarmNotification(
        alarmId: Int,
        sendingClient: Int,
        header: String,
        details: String,
        color: Int,
        priority: Int,
        isPopup: Boolean
    ) {
        // Request code 0 with an equal intent returns the same PendingIntent as other calls here;
        // FLAG_UPDATE_CURRENT replaces its extras with the new intent's, while calls passing flags
        // 0 keep the extras already stored.
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0,
            UserInterfaceIntents.getUiDisplayIntent(application, isPopup),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Popup alarms go to the high-importance popup channel, others to the low-importance alarm
        // channel; the channel governs on API 26+, the priority before that. Example: priority 41
        // maps to PRIORITY_HIGH, 40 to PRIORITY_LOW.
        var builder = NotificationCompat.Builder(
            application,
            if (isPopup) popupAlarmChannelId else alarmChannelId
        )
            .setContentTitle(header)
            .setContentText(details)
            .setColor(color)
            .setColorized(true)
            .setShowWhen(false)
            .setSmallIcon(R.drawable.ic_stat_warning)
            .setContentIntent(resultPendingIntent)
            .setOngoing(true)
            .setPriority(if(priority > 40) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_LOW)

        // Popups override the base setup: full-screen intent, forced high priority and call
        // category, and they become dismissable and cancel themselves when tapped.
        if (isPopup) {
            builder = builder.setFullScreenIntent(resultPendingIntent, true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(false)
                .setAutoCancel(true)
        }

        // Example: alarmId 7 from sendingClient 3 posts with tag "7@3" and ID 1, so a repeat for
        // the same pair replaces the earlier notification and removeAlarmNotification(7, 3)
        // cancels it.
        notificationManager.notify("$alarmId@$sendingClient", 1, builder.build())
    }

    /**
     * Returns the notification without posting it; updateLocationNotificationText reposts it under
     * LOCATION_NOTIFICATION_ID.
     */
    fun createLocationNotification(
        contentText: String,
        isUpdate: Boolean
    ): android.app.Notification {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0,
            UserInterfaceIntents.getUiDisplayIntent(application, false),
            0
        )

        var builder = NotificationCompat.Builder(application, locationChannelId)
            .setContentTitle(application.getText(R.string.location_searching_notification_title))
            .setSmallIcon(R.drawable.ic_stat_location_searching).setContentIntent(resultPendingIntent)
            .setOngoing(true)
        // An empty string leaves the title as the only visible text rather than setting an empty
        // line.
        if (contentText.isNotEmpty()) {
            builder = builder.setContentText(contentText)
        }
        // Marks reposted updates silent so each text change does not replay the channel's default
        // sound.
        if (isUpdate) {
            builder = builder.setNotificationSilent()
        }

        return builder.build()
    }

    fun createPhoneCallNotification(header: String?) {
        val intent = Intent(application, CallActivity::class.java)

        // NEW_TASK lets the activity start from this non-activity context, and CLEAR_TOP reuses an
        // existing CallActivity in the task, closing activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Shown as an ongoing high-priority call with a full-screen intent on the call channel,
        // whose sound is silence.
        val builder = NotificationCompat.Builder(application, callChannelId)
            .setContentTitle(application.getText(R.string.notification_call_in_progress))
            .setContentText(header)
            .setSmallIcon(R.drawable.ic_notification_call_in_progress)
            .setContentIntent(resultPendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setFullScreenIntent(resultPendingIntent, true)
            .setCategory(NotificationCompat.CATEGORY_CALL)

        // Posted under the resource ID that clearPhoneCallNotification cancels; a second call
        // replaces the first with the new header.
        notificationManager.notify(R.string.notification_call_in_progress, builder.build())
    }

    fun createRunningNotification(): android.app.Notification {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0,
            UserInterfaceIntents.getUiDisplayIntent(application, false),
            0
        )
        // Site text is read once at build time, so the notification shows the state of that moment
        // until a caller rebuilds and reposts it.
        val pagerState = pagerStateProvider.pagerState
        val siteText = pagerState.siteText
        val builder = NotificationCompat.Builder(application, mainChannelId)
            .setContentTitle(application.getText(R.string.running_notification_title))
            .setContentText(siteText)
            .setSmallIcon(R.drawable.ic_stat_x_icon).setColor(
                ContextCompat.getColor(application, R.color.runningNotificationIconColor)
            ).setContentIntent(resultPendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        return builder.build()
    }

    /**
     * Ongoing, so the user cannot swipe it away; it stays until clearSecurityNotification cancels
     * the confirm_login_title ID or the same ID is reposted.
     */
    fun createSecurityNotification(intent: Intent?) {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0, intent,
            0
        )
        val builder = NotificationCompat.Builder(application, securityChannelId)
            .setContentTitle(application.getString(R.string.confirm_login_title))
            .setContentText(application.getString(R.string.confirm_login_question))
            .setSmallIcon(R.drawable.ic_stat_x_icon)
            .setContentIntent(resultPendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        notificationManager.notify(R.string.confirm_login_title, builder.build())
    }

    /**
     * Intended for repeated calls with an increasing count: the same ID replaces the previous
     * notification, and setOnlyAlertOnce keeps updates from alerting again after the first post.
     */
    fun showAutoLogoutNotification(count: Int, fullScreenIntent: Intent) {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0, fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(application, popupAlarmChannelId)
            .setSmallIcon(R.drawable.ic_stat_warning)
            .setContentTitle(
                application.getString(R.string.notification_auto_logout)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setProgress(24, count, false)
            .setFullScreenIntent(resultPendingIntent, true)
            .setContentIntent(resultPendingIntent)
            .setOnlyAlertOnce(true)
        val notification = builder.build()
        // The flag is OR-ed into the built notification so flags the builder already set, such as
        // ongoing, are kept; insistent repeats the alert until cancelled or opened.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        notificationManager.notify(R.string.notification_auto_logout, notification)
    }

    /**
     * Same layout as the auto-logout variant on the button-alarm channel, but without a content
     * intent, setOnlyAlertOnce or the insistent flag.
     */
    fun showButtonAlarmNotification(count: Int, fullScreenIntent: Intent) {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0, fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(application, buttonAlarmChannelId)
            .setSmallIcon(R.drawable.ic_stat_warning)
            .setContentTitle(
                application.getString(R.string.notification_button_alarm)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setProgress(24, count, false)
            .setFullScreenIntent(resultPendingIntent, true)
        val notification = builder.build()
        notificationManager.notify(R.string.notification_button_alarm, notification)
    }

    fun showMotionDetectionNotification(
        isTiltActive: Boolean,
        isNoMotionActive: Boolean,
        isFreeFallActive: Boolean
    ) {
        // Modes are listed in fixed order freefall, no-motion, tilt; with tilt and freefall active
        // the text reads the freefall string, a comma, then the tilt string, and with none active
        // it is empty.
        val desc = mutableListOf<String>()
        if (isFreeFallActive) desc.add(application.getString(R.string.motion_monitoring_mode_freefall))
        if (isNoMotionActive) desc.add(application.getString(R.string.motion_monitoring_mode_nomotion))
        if (isTiltActive) desc.add(application.getString(R.string.motion_monitoring_mode_tilt))
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0,
            UserInterfaceIntents.getUiDisplayIntent(application, false),
            0
        )
        val builder = NotificationCompat.Builder(application, mainChannelId)
            .setContentTitle(
                application.getString(R.string.notification_motion_monitoring)
            )
            .setContentText(desc.joinToString(separator = ", "))
            .setSmallIcon(R.drawable.ic_stat_device_tilt)
            .setContentIntent(resultPendingIntent)
            .setOngoing(true)
        notificationManager.notify(R.string.notification_motion_monitoring, builder.build())
    }

    /**
     * Same layout as the auto-logout notification, but on the pre-alarm channel, whose own sound
     * is the pre-alarm resource, and without a content intent.
     */
    fun showPreAlarmNotification(count: Int, fullScreenIntent: Intent) {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0, fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(application, preAlarmChannelId)
            .setSmallIcon(R.drawable.ic_stat_warning)
            .setContentTitle(
                application.getString(R.string.notification_prealarm)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setProgress(24, count, false)
            .setFullScreenIntent(resultPendingIntent, true)
            .setOnlyAlertOnce(true)
        val notification = builder.build()
        // Insistent here makes the pre-alarm channel sound repeat until the notification is
        // cancelled or opened.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT

        notificationManager.notify(R.string.notification_prealarm, notification)
    }

    /**
     * Not ongoing, so the user can dismiss it; a new message replaces the previous one because the
     * ID stays the same.
     */
    fun showTextMessage(message: String?) {
        val resultPendingIntent = PendingIntent.getActivity(
            application, 0,
            UserInterfaceIntents.getUiDisplayIntent(application, false), 0
        )
        val builder = NotificationCompat.Builder(application, mainChannelId)
            .setContentTitle(application.getText(R.string.message_notification_title))
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_stat_message_icon)
            .setContentIntent(resultPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        notificationManager.notify(R.string.message_notification_title, builder.build())
    }

    /**
     * percentage is drawn against a maximum of 100, so 25 shows a quarter-filled bar; the only tap
     * target is the action button firing resetPendingIntent.
     */
    fun showTimerAlarmNotification(percentage: Int, resetPendingIntent: PendingIntent) {
        val builder = NotificationCompat.Builder(application, timerAlarmChannelId)
            .setSmallIcon(R.drawable.ic_stat_timer)
            .setContentTitle(
                application.getString(R.string.notification_timer_alarm)
            )
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .setProgress(100, percentage, false)
            .addAction(R.drawable.icon_close, "Reset Timer", resetPendingIntent)
        val notification = builder.build()
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        notificationManager.notify(R.string.notification_timer_alarm, notification)
    }

    /**
     * Reposting under the same ID replaces the current location notification in place, built
     * silent through isUpdate.
     */
    fun updateLocationNotificationText(contentText: String) {
        notificationManager.notify(
            LOCATION_NOTIFICATION_ID,
            createLocationNotification(contentText, isUpdate = true)
        )
    }

    // Cancel notifications

    fun clearAlarmNotifications() {
        // activeNotifications needs API 23; below that only the untagged ID 1 is cancelled and
        // tagged alarm notifications stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManagerService =
                application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels every active notification of this app with ID 1 and a tag, which covers all
            // remote alarms posted by createAlarmNotification whatever their alarmId and
            // sendingClient.
            notificationManagerService.activeNotifications
                .filter { it.id == 1 && it.tag != null }
                .forEach { notificationManager.cancel(it.tag, 1) }
        }
        // Cancels a notification posted with ID 1 and no tag, which the tagged loop above skips.
        notificationManager.cancel(1)
    }

    fun clearAutoLogoutNotification() {
        notificationManager.cancel(R.string.notification_auto_logout)
    }

    fun clearButtonAlarmNotification() {
        notificationManager.cancel(R.string.notification_button_alarm)
    }

    fun clearMotionDetectionNotification() {
        notificationManager.cancel(R.string.notification_motion_monitoring)
    }

    fun clearPhoneCallNotification() {
        notificationManager.cancel(R.string.notification_call_in_progress)
    }

    fun clearPreAlarmNotification() {
        notificationManager.cancel(R.string.notification_prealarm)
    }

    fun clearSecurityNotification() {
        notificationManager.cancel(R.string.confirm_login_title)
    }

    fun clearTimerAlarmNotification() {
        notificationManager.cancel(R.string.notification_timer_alarm)
    }

    /**
     * Tag and ID must match exactly what createAlarmNotification built; a pair that was never
     * posted makes this a no-op.
     */
    fun removeAlarmNotification(alarmId: Int, sendingClient: Int) {
        notificationManager.cancel("$alarmId@$sendingClient", 1)
    }
}
