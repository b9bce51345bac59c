package se.drarezo.pager.emb

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Vibrator
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import se.drarezo.pager.beacons.BeaconDatabase
import se.drarezo.pager.beacons.BeaconMonitor
import se.drarezo.pager.beacons.BeaconStatusReporter
import se.drarezo.pager.client.AlarmListPopupHandler
import se.drarezo.pager.client.ApplicationActivityContext
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.pager.client.OptionsJsonLoader
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.android.PrefsMonitor
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.logging.IBxoLogReader
import se.drarezo.utils.scheduler.MockSchedulerService

/**
 * The EMB alarm services joined as the application component joins them, with the mock scheduler
 * in place of the AlarmManager heartbeat and a log that keeps nothing.
 */
class EmbServices(val app: Application) {
    val log = object : IBxoLog {
        override fun read(logReader: IBxoLogReader) {}
        override fun log(severity: Int, logcatTag: String, message: String) {}
        override fun clear() {}
        override fun isEnabled(severity: Int) = false
    }
    val settingsMonitor = SettingsMonitor(app, log)
    val scheduler = MockSchedulerService()
    val rpcClient = RpcClient()
    private val prefsMonitor = PrefsMonitor(app, log)
    val notificationBarHandler = NotificationBarHandler(app, PagerStateProvider(settingsMonitor.prefs, OptionsJsonLoader(app), app))
    val embState = EmbState()
    val dataCollectingService = SensorDataCollectingService(SensorDataUploader(app), log, settingsMonitor)
    val preAlarmService = PreAlarmService(
        PanicAlarmSender(embState, log, rpcClient, BeaconMonitor(log, app,
            BeaconStatusReporter(rpcClient, scheduler, prefsMonitor, log, BeaconDatabase(rpcClient, log)),
            notificationBarHandler, settingsMonitor)),
        embState, log, app.getSystemService(Vibrator::class.java), app,
        AlarmListPopupHandler(prefsMonitor, app, log, ApplicationActivityContext(app.getSystemService(AudioManager::class.java))),
        notificationBarHandler, EmbSoundPlayer(app, log), dataCollectingService)
    val motionMonitoringService = MotionMonitoringService(
        app.getSystemService(SensorManager::class.java), log, notificationBarHandler, dataCollectingService)

    /**
     * Hands the motion service a magnetometer sample and then an accelerometer sample, the way the
     * sensor manager delivers them.
     */
    fun feedRotation(x: Float, y: Float, z: Float) {
        val listener = motionMonitoringService.rotationListener
        listener.onSensorChanged(SensorEventBuilder.newBuilder(
            ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD), floatArrayOf(0f, -20f, -40f)).build())
        listener.onSensorChanged(SensorEventBuilder.newBuilder(
            ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), floatArrayOf(x, y, z)).build())
    }
}
