package se.drarezo.pager.emb

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.PowerManager
import android.os.Vibrator
import javax.inject.Inject
import se.drarezo.pager.AlarmSources
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.AlarmListPopupHandler
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.pager.emb.ui.ButtonAlarmActivity
import se.drarezo.utils.logging.IBxoLog

/**
 * Class that handles states on the emergency alert handler.
 */
class AlarmButtonService @Inject constructor(
    private val bxoLog: IBxoLog,
    private val vibrator: Vibrator,
    private val context: Application,
    private val powerManager: PowerManager,
    private val state: EmbState,
    private val alarmSender: PanicAlarmSender,
    private val notificationBarHandler: NotificationBarHandler,
    private val alarmListPopupHandler: AlarmListPopupHandler,
) : IStartable {
    override val priority: StartPriority
        get() = StartPriority.Low

    /**
     * Is used each alarm button release to delay the detection of further button presses.
     */
    @Volatile private var buttonDown = false

    /**
     * Alarm button handler.
     */
    private var handler: Handler? = null

    /**
     * Runnable that executes on alarm button hold.
     */
    private var holdTicker: Runnable? = null

    val buttonIntent: Intent = Intent(context, ButtonAlarmActivity::class.java).apply { flags = (
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    or Intent.FLAG_ACTIVITY_NO_HISTORY
            ) }

    private var alarmSource: String = AlarmSources.hardwareButton

    /**
     * Runnable posted with a delay on alarm button release; marks the button as released.
     */
    private var resetDownRunnable: Runnable? = null

    /**
     * Counts the number of clock ticks since button down.
     */
    private var holdCount = 0

    /**
     * Wake lock used to keep the device awake while the alarm button is being held.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private val buttonReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        /**
         * Causes the wake lock to be acquired, during the button press process.
         * @param context The context of the receiver.
         * @param intent The intent from the receiver.
         */
        @SuppressLint("Wakelock")
        override fun onReceive(context: Context, intent: Intent) {
            bxoLog.log(1, tag, intent.action ?: "(Intent action is null)")
            if(intent.action == knoxHardKeyAction) {
                val reportType = intent.getIntExtra("com.samsung.android.knox.intent.extra.KEY_REPORT_TYPE",0);
                val keyCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.KEY_CODE", 0)
                bxoLog.log(1, tag, "Report Type: $reportType, keyCode: $keyCode.")
                bxoLog.log(2, tag, "Samsung Hard Key Report: keyCode = $keyCode, reportType = $reportType.")
                if(reportType == 1) {
                    if(keyCode == 1015) {
                        onButtonDown(AlarmSources.hardwareButton2)
                    } else {
                        onButtonDown(AlarmSources.hardwareButton)
                    }
                }
                if(reportType == 2) {
                    onButtonUp()
                }
            } else {
                if(intent.action == sosDownAction || intent.action ==  toughshieldSosDownAction || intent.action == sonimSosDownAction || intent.action == ecomSosDownAction) {
                    onButtonDown(AlarmSources.hardwareButton)
                }
                if(intent.action == sosUpAction || intent.action ==  toughshieldSosUpAction || intent.action == sonimSosUpAction || intent.action == ecomSosUpAction) {
                    onButtonUp()
                }
            }

            if (isOrderedBroadcast)
                abortBroadcast()
        }
    }

    private val tag = "EMB-AlarmButtonService"
    private val sosDownAction = "com.BrighterWirelessMain.Main.SOSDown"
    private val sosUpAction = "com.BrighterWirelessMain.Main.SOSUp"
    private val pttDownAction = "com.BrighterWirelessMain.Main.PTTDown"
    private val pttUpAction = "com.BrighterWirelessMain.Main.PTTUp"
    private val toughshieldSosDownAction = "com.Toughshield.Main.SOSDown"
    private val toughshieldSosUpAction = "com.Toughshield.Main.SOSUp"
    private val toughshieldPttDownAction = "com.Toughshield.Main.PTTDown"
    private val toughshieldPttUpAction = "com.Toughshield.Main.PTTUp"
    private val sonimSosDownAction = "com.sonim.intent.action.SOS_KEY_DOWN"
    private val sonimSosUpAction = "com.sonim.intent.action.SOS_KEY_UP"
    private val ecomSosDownAction = "com.ecom.intent.action.SOS_BUTTON_DOWN"
    private val ecomSosUpAction = "com.ecom.intent.action.SOS_BUTTON_UP"
    private val knoxHardKeyAction = "com.samsung.android.knox.intent.action.HARD_KEY_REPORT"



    /**
     * Called when the alarm button is pushed down.
     */
    private fun onButtonDown(alarmSource: String) {
        val holdTicker = holdTicker!!
        val handler = handler!!
        val resetDownRunnable = resetDownRunnable!!
        if (!buttonDown) {
            this.alarmSource = alarmSource
            bxoLog.log(2, tag, "Alarm button down: " + alarmSource)
            wakeLock!!.acquire(5000)
            buttonDown = true
            state.reset()
            holdCount = 0
            handler.removeCallbacks(holdTicker)
            handler.postDelayed(holdTicker, 500)
        } else  // This is a fast double press, or a long hold
            handler.removeCallbacks(resetDownRunnable)
    }

    /**
     * Called when the alarm button is released.
     */
    private fun onButtonUp() {
        if (handler != null)
        // Detect button hold, with 200ms lag, since we need to ignore fast double presses
            handler!!.postDelayed(resetDownRunnable!!, 200)
        bxoLog.log(2, tag, "Alarm button up")
    }

    /**
     * Start method called by the DI subsystem.
     */
    override fun start() {
        holdTicker = object : Runnable {
            /**
             * Counts ticks while the button is held, vibrates, and sends the alarm when the hold is long enough.
             */
            override fun run() {
                if (buttonDown) {
                    if (holdCount == 0) {
                        alarmListPopupHandler.inhibit(5000, 100)
                        notificationBarHandler.showButtonAlarmNotification(0, buttonIntent)
                    }
                    else if (holdCount == 24) {
                        vibrator.vibrate(200.toLong())
                    } else if (holdCount < 24) {
                        if (holdCount % 2 == 0) {
                            vibrator.vibrate(50.toLong())
                        }
                    }
                    if (holdCount >= 28) {
                        bxoLog.log(3, tag, "Button alarm activated")
                        sendPanicAlarm()
                        notificationBarHandler.clearButtonAlarmNotification()
                    } else {
                        handler!!.postDelayed(this, 100)

                        // Update state and notification while holding the alarm button
                        state.current.counter = holdCount + 1
                        state.current.state = EmbAlarmSendingState.Counting
                        state.notifyListener()
                        notificationBarHandler.showButtonAlarmNotification(holdCount, buttonIntent)
                    }
                    holdCount++
                } else {
                    // Update state if releasing the alarm button
                    holdCount = 0
                    state.current.counter = holdCount
                    state.current.state = EmbAlarmSendingState.Canceled
                    state.notifyListener()
                    notificationBarHandler.clearButtonAlarmNotification()
                }
            }
        }

        resetDownRunnable = Runnable { resetButtonDown(this) }

        handler = Handler()

        // Register the alarm button broadcast receiver
        val filter = IntentFilter(sosDownAction)
        filter.addAction(sosUpAction)
        filter.addAction(toughshieldSosDownAction)
        filter.addAction(toughshieldSosUpAction)
        filter.addAction(sonimSosUpAction)
        filter.addAction(sonimSosDownAction)
        filter.addAction(ecomSosUpAction)
        filter.addAction(ecomSosDownAction)
        filter.addAction(knoxHardKeyAction)
        filter.priority = 9999999
        context.registerReceiver(buttonReceiver, filter)

        // Prepare wake lock
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pager:$tag")
        bxoLog.log(1, tag, "AlarmButtonService registered.")
    }

    /**
     * Stop method called by the DI subsystem.
     */
    override fun stop() {
        context.unregisterReceiver(buttonReceiver)
    }

    /**
     * Triggers the actual alarm when the alarm button has been held long enough.
     */
    private fun sendPanicAlarm() {
        alarmSender.sendAlarm(alarmSource)
    }

    /**
     * Notifies the service that the alarm button is now released.
     */
    private fun resetButtonDown(embService: AlarmButtonService) {
        if (embService.buttonDown)
            embService.buttonDown = false
    }
}
