/*
 * Holds alarms in a countdown before sending them, so they can still be cancelled. initiateAlarm
 * queues an alarm and, if no countdown is active, starts a 28-tick timer on the main looper; each
 * tick vibrates and updates the shared EmbState and the notification, and the last tick sends
 * every queued alarm. The cancel methods clear the queue, either entirely or for one source and
 * type, and the next tick then marks the state Canceled and stops. All queue and flag changes go
 * through lock, and start must run before initiateAlarm because it creates the handler and the
 * timer task.
 */
package se.drarezo.pager.emb

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log

import javax.inject.Inject
import javax.inject.Singleton

import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.AlarmListPopupHandler
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.pager.emb.ui.SensorAlarmActivity
import se.drarezo.utils.logging.IBxoLog

@Singleton
class PreAlarmService @Inject constructor (
    private val panicAlarmSender: PanicAlarmSender,
    private val state: EmbState,
    private val log: IBxoLog,
    private val vibrator: Vibrator,
    private val context: Application,
    private val alarmListPopupHandler: AlarmListPopupHandler,
    private val notificationBarHandler: NotificationBarHandler,
    private val soundPlayer: EmbSoundPlayer,
    private val dataService: SensorDataCollectingService
) : IStartable {
    /**
     * One queued alarm; the targeted cancel matches entries by both source and type.
     */
    class AlarmToSend(val alarmSource: String, val alarmType: String)

    private lateinit var timerHandler: Handler
    private lateinit var timerTask: Runnable
    /**
     * Counts the runs of the current countdown from 0; reaching 28 ends it.
     */
    private var preAlarmTick = 0
    private var preAlarmActive = false
    /**
     * True while a tick is posted; it keeps a cancel followed quickly by a new alarm from posting
     * a second timer chain.
     */
    private var timerRunning = false
    private var pendingAlarms: Array<AlarmToSend> = arrayOf()

    /**
     * Milliseconds between ticks, set per countdown so that 28 ticks span the requested delay.
     */
    private var tickDelay: Long = 100
    private val lock = Object()

    private val alarmIntent = Intent(context, SensorAlarmActivity::class.java)

    val TAG = "EMB-PreAlarm"

    init {
        alarmIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NO_ANIMATION
    }

    // Should be locked before calling.
    private fun sendPendingAlarms() {
        // Swaps in an empty queue before sending, so the queue is already empty once the loop
        // ends.
        val alarms = pendingAlarms
        pendingAlarms = arrayOf()
        for (alarm in alarms) {
            panicAlarmSender.sendAlarm(alarm.alarmSource, alarm.alarmType)
        }

        resetPreAlarmUi()
    }

    private fun resetPreAlarmUi() {
        notificationBarHandler.clearPreAlarmNotification()
        soundPlayer.stopPreAlarmSound()
    }

    fun cancel(reason: String, isManual: Boolean) {
        synchronized(lock) {
            if (!preAlarmActive) {
                log.log(Log.DEBUG, TAG, "Attempt to cancel alarm during pre-alarm stage failed because alarm is already sent")
            } else {
                dataService.registerPreAlarmCanceled(isManual)
                pendingAlarms = arrayOf()
                preAlarmActive = false
                log.log(Log.DEBUG, TAG, "Canceling alarm during pre-alarm stage: $reason")
            }
        }

        // Runs even when no pre-alarm was active, stopping sound and notification regardless.
        resetPreAlarmUi()
    }

    fun cancel(alarmSource: String, alarmType: String, reason: String, isManual: Boolean) {
        synchronized(lock) {
            if (!preAlarmActive) {
                log.log(Log.DEBUG, TAG, "Attempt to cancel alarm during pre-alarm stage failed because alarm is already sent")
                return
            }

            val found = pendingAlarms.any { alarmSource == it.alarmSource && alarmType == it.alarmType }
            if (!found) {
                log.log(Log.DEBUG, TAG, "Attempt to cancel alarm during pre-alarm stage failed because alarm is already sent")
                return
            }

            dataService.registerPreAlarmCanceled(isManual)
            pendingAlarms = pendingAlarms.filter { alarmSource != it.alarmSource || alarmType != it.alarmType }.toTypedArray()
            // Other queued alarms keep the countdown running; returning here also skips
            // resetPreAlarmUi.
            if (pendingAlarms.isNotEmpty()) return

            preAlarmActive = false
            log.log(Log.DEBUG, TAG, "Canceling alarm during pre-alarm stage: $reason")
        }

        resetPreAlarmUi()
    }

    fun initiateAlarm(preAlarmDelay: Int, alarmSource: String, alarmType: String) {
        // A zero delay sends at once, bypassing the queue, the notification and the countdown.
        if (preAlarmDelay == 0) {
            panicAlarmSender.sendAlarm(alarmSource, alarmType)
            return
        }

        notificationBarHandler.showPreAlarmNotification(0, alarmIntent)

        synchronized(lock) {
            pendingAlarms += AlarmToSend(alarmSource, alarmType)

            if (!preAlarmActive) {
                log.log(Log.DEBUG, TAG, "New alarm initiated, entering pre-alarm mode: $alarmType")
                state.current.type = alarmType
                state.current.state = EmbAlarmSendingState.Counting
                state.current.counter = 0
                preAlarmActive = true
                preAlarmTick = 0
                // Example: a 7 s delay gives 7000 / 28 = 250 ms per tick; integer division
                // truncates, so 10 s gives 357 ms and 9996 ms in total, plus the fixed 100 ms
                // before the first tick.
                tickDelay = (1000L * preAlarmDelay) / 28
                if (!timerRunning) {
                    timerRunning = true
                    // The first tick always comes after 100 ms; later ones use tickDelay.
                    timerHandler.postDelayed(timerTask, 100)
                }

                soundPlayer.startPreAlarmSound()
            } else {
                log.log(Log.DEBUG, TAG, "New alarm initiated while already in pre-alarm mode: $alarmType")
            }
        }
    }

    override fun start() {
        timerHandler = Handler(Looper.getMainLooper())

        timerTask = object: Runnable {
            override fun run() {
                synchronized(lock) {
                    if (preAlarmActive) {
                        // Short 50 ms pulses on even ticks 0 to 22, then one 200 ms pulse at tick
                        // 24; odd ticks and ticks 25 to 27 are silent.
                        if (preAlarmTick == 24) {
                            vibrator.vibrate(200)
                        } else if (preAlarmTick < 24 && preAlarmTick % 2 == 0) {
                            vibrator.vibrate(50)
                        }
                        // Tick 28 is the 29th run; it sends the queue, clears the flags and resets
                        // the state instead of reposting.
                        if (preAlarmTick >= 28) {
                            log.log(Log.DEBUG, TAG, "Pre-alarm timeout expired.")
                            sendPendingAlarms()
                            preAlarmActive = false
                            timerRunning = false
                            state.reset()
                        } else {
                            timerHandler.postDelayed(this, tickDelay)
                            // The counter shown runs one ahead of the tick, from 1 to 28.
                            state.current.counter = preAlarmTick + 1
                            state.current.state = EmbAlarmSendingState.Counting
                            state.notifyListener()

                            alarmListPopupHandler.inhibit(1000, 99)
                            notificationBarHandler.showPreAlarmNotification(preAlarmTick, alarmIntent)
                        }
                        preAlarmTick++
                    } else {
                        // Reached on the first tick after a cancel, so the Canceled state is
                        // published from here rather than by cancel itself.
                        timerRunning = false
                        preAlarmTick = 0
                        state.current.counter = preAlarmTick
                        state.current.state = EmbAlarmSendingState.Canceled
                        state.notifyListener()
                    }
                }
            }
        }
    }

    /**
     * Halts the tick chain but leaves preAlarmActive and the queue as they are.
     */
    override fun stop() {
        synchronized(lock) {
            timerRunning = false
        }
        timerHandler.removeCallbacks(timerTask)
    }

    override val priority: StartPriority
        get() = StartPriority.Normal
}
