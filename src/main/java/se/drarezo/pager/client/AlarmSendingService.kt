/*
 * Delivers alarms on the IntentService worker thread, retrying each one until a deadline on the
 * elapsed-realtime clock. A regular alarm goes out as an AlarmMessage over an online FlexClient
 * from the provider. The worker then blocks on a lock condition until the client's delivery
 * callback reports the outcome, and sends RESULT_OK or retries. A panic alarm goes out as a JSON
 * RPC carrying the beacons currently seen, and success opens the panic screen. Dependencies are
 * injected at the start of each intent.
 */
package se.drarezo.pager.client

import android.content.Intent
import android.app.IntentService
import android.os.ResultReceiver
import android.os.SystemClock
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.flexudp.FlexClient
import se.drarezo.flexudp.base.IDeliveryCallback
import se.drarezo.flexudp.messages.AlarmMessage
import se.drarezo.pager.AlarmTypes
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.beacons.BeaconMonitor
import se.drarezo.pager.emb.ui.PanicAlarmActivity
import se.drarezo.utils.logging.IBxoLog

class AlarmSendingService : IntentService("AlarmSender") {
    @Inject
    lateinit var rpcClient: RpcClient
    @Inject
    lateinit var flexClientProvider: FlexClientProvider
    @Inject
    lateinit var bxoLog: IBxoLog
    @Inject
    lateinit var beaconMonitor: BeaconMonitor

    /** Set by the delivery checker. */
    private var delivered = false

    /**
     * Polls the provider in a loop, with no sleep, until it yields an online client, or returns
     * null once the deadline has passed; null therefore always means the deadline is reached.
     */
    private fun waitForOnlineClient(expirationRealTime: Long): FlexClient? {
        while (true) {
            val client: FlexClient? = flexClientProvider.client
            if (client != null && client.isOnline()) {
                return client
            }

            if (expirationRealTime <= SystemClock.elapsedRealtime()) {
                bxoLog.log(
                    Log.INFO, "AlarmSender", "Alarm message could not be delivered before it expired. " +
                    "Client did not go online in time.")
                return null
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        (application as PagerApplication).component().inject(this)
        val resultReceiver = intent!!.getParcelableExtra<ResultReceiver>(EXTRA_RESULT_RECEIVER)
        // The expiration extra is an elapsedRealtime value (milliseconds since boot), not
        // wall-clock time; a missing extra or 0 falls back to five seconds from now, e.g. at
        // 120000 the deadline becomes 125000.
        var expirationRealTime = intent.getLongExtra(EXTRA_EXPIRATION_TIME, 0)
        if (expirationRealTime == 0L) {
            expirationRealTime = SystemClock.elapsedRealtime() + (5 * 1000)
        }

        // Send regular alarm message
        if (ACTION_SEND_ALARM == (intent.action)) {
            val alarmId = intent.getStringExtra(EXTRA_ALARM_ID)
            val alarmType = intent.getStringExtra(EXTRA_ALARM_TYPE)
            val displayItemId = intent.getIntExtra(EXTRA_DISPLAY_ITEM_ID, 0)
            val alarmMessage = AlarmMessage(alarmId, alarmType, displayItemId)

            try {
                while (expirationRealTime > SystemClock.elapsedRealtime()) {
                    // A null client means the deadline passed, so continue re-tests the loop
                    // condition, which now fails and leads to the failure report.
                    val client = waitForOnlineClient(expirationRealTime) ?: continue
                    // Online.

                    val locker = ReentrantLock()
                    val deliveredCondition = locker.newCondition()
                    // The callback may run on another thread; it records the outcome and wakes the
                    // waiting worker while holding the same lock.
                    val deliveryLambda = IDeliveryCallback { success ->
                        locker.lock()
                        try {
                            delivered = success
                            deliveredCondition.signalAll()
                        } finally {
                            locker.unlock()
                        }
                    }
                    // The lock is held across sendMessage so the callback cannot signal before
                    // await starts: await releases the lock, and until then the callback waits in
                    // lock(), so a fast result is not lost.
                    locker.lock()
                    try {
                        delivered = false
                        client.sendMessage(alarmMessage, deliveryLambda)
                        // The calling thread (but not the application thread) will now wait for
                        // delivered condition to be changed by the delivery check.
                        deliveredCondition.await()
                    } finally {
                        locker.unlock()
                    }

                    // A false result means the client reported failure; the loop waits for an
                    // online client again and resends while time remains.
                    if (delivered) {
                        bxoLog.log(
                            Log.DEBUG, "AlarmSender",
                            "Alarm message was successfully delivered.")
                        resultReceiver?.send(RESULT_OK, null)
                        return
                    }
                }

                bxoLog.log(
                    Log.INFO, "AlarmSender", "Alarm message could not be delivered " +
                            "before it expired.")
                resultReceiver?.send(RESULT_FAIL, null)

            } catch (e: InterruptedException) {
                // An interrupt during await ends with RESULT_FAIL even though the message may
                // already have arrived.
                bxoLog.log(
                    Log.INFO, "AlarmSender", "Alarm message may or may not have been delivered, " +
                    "delivery checking got interrupted.")
                resultReceiver?.send(RESULT_FAIL, null)
            }
        } else if (ACTION_SEND_PANIC_ALARM == (intent.action)) {
            // Missing type falls back to the panic type and missing source to an empty string;
            // this branch sends nothing to the result receiver.
            val alarmType = intent.getStringExtra(EXTRA_ALARM_TYPE) ?: AlarmTypes.panic
            val alarmSource = intent.getStringExtra(EXTRA_ALARM_SOURCE) ?: ""

            var sendingScope: RpcClient.RpcScope? = null
            try {
                // One RPC scope serves every retry and is destroyed in the finally block,
                // including after the early return on success.
                sendingScope = rpcClient.createScope()
                // Keep trying until the alarm expires.
                while (expirationRealTime > SystemClock.elapsedRealtime()) {
                    try {
                        sendPanicAlarm(sendingScope, alarmType, alarmSource)
                        bxoLog.log(
                            Log.DEBUG, "AlarmSender",
                            "Panic alarm was successfully delivered.")
                        // NEW_TASK is required to start an activity from a service context;
                        // CLEAR_TOP clears activities above an existing panic screen in that task.
                        val panicIntent = Intent(this, PanicAlarmActivity::class.java)
                        panicIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(panicIntent)
                        return
                    } catch (e: Exception) {
                        // Any exception, including JSON or RPC errors, is logged locally and to
                        // Crashlytics, and the loop retries at once with no delay until the
                        // deadline.
                        bxoLog.log(Log.INFO, "AlarmSender", "Alarm sending attempt failed.")

                        val crashLogger = FirebaseCrashlytics.getInstance()
                        crashLogger.log("Alarm sending attempt failed.")
                        crashLogger.recordException(e)

                        // Try again.
                    }
                }
            } finally {
                sendingScope?.destroy()
            }
        }
    }

    @Throws(JSONException::class, InterruptedException::class)
    private fun sendPanicAlarm(sendingScope: RpcClient.RpcScope?, alarmType: String, alarmSource: String) {
        val beaconIds = JSONArray()
        for (beacon in beaconMonitor.currentBeacons) {
            val beaconItem = JSONObject()
            beaconItem.put("id", beacon.id)
            beaconItem.put("distance", beacon.distance)
            beaconIds.put(beaconItem)
        }

        val content = JSONObject()
        content.put("alarmType", alarmType)
        content.put("alarmSource", alarmSource)
        content.put("beacons", beaconIds)

        sendingScope!!.callRpc("AL_PANIC_ALARM", content.toString())
    }

    companion object {
        const val RESULT_OK: Int = 0
        const val RESULT_FAIL: Int = -1

        const val ACTION_SEND_ALARM: String = "se.drarezo.pager.AlarmSendingService.ACTION_SEND_ALARM"
        const val ACTION_SEND_PANIC_ALARM: String =
            "se.drarezo.pager.AlarmSendingService.ACTION_SEND_PANIC_ALARM"

        const val EXTRA_RESULT_RECEIVER: String = "resultReceiver"
        const val EXTRA_ALARM_ID: String = "alarmId"
        const val EXTRA_ALARM_TYPE: String = "alarmType"
        const val EXTRA_ALARM_SOURCE: String = "alarmSource"
        const val EXTRA_DISPLAY_ITEM_ID: String = "displayItemId"
        const val EXTRA_EXPIRATION_TIME: String = "expirationTime"
    }
}
