package se.drarezo.pager.notifier

import android.app.Application
import android.net.Uri
import android.os.PowerManager
import android.os.Vibrator
import android.util.Log
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.R
import se.drarezo.pager.client.ScreenBroadcastReceiver
import se.drarezo.utils.android.getUriForResource
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * The EventNotifier plays sounds, vibrates, deals with prioritized notifications and holds the
 * wakelock.
 *
 * The EventNotifier keeps a list of NotificationTasks to process, in order of priority, and takes
 * care of the wakelock.
 *
 * When processing tasks, we decide what needs to be done (play sound, vibrate etc) and apply it.
 *
 * Some notifications provide a sound file; if this is the case, it is fetched through the
 * [CachingFileProvider], which uses a cached copy if present and downloads it otherwise.
 */
@Singleton
class EventNotifier
@Inject
constructor(
    private val vibrator: Vibrator,
    private val heartbeatService: ISchedulerService,
    powerManager: PowerManager,
    private val context: Application,
    private val screenBroadcastReceiver: ScreenBroadcastReceiver,
    private val fileProvider: CachingFileProvider,
    private val bxoLog: IBxoLog,
    private val notificationEnvironment: NotificationEnvironment,
    private val soundPlayer: SoundPlayer
) : ISchedulerService.Callback {
    // Id of the most recently begun task, 0 until one starts. It tells processNext whether the
    // head changed, and schedulerCallback whether a wakeup still belongs to the head.
    private var currentTaskId: Long = 0
    private val internalSoundUri: Uri = getUriForResource(R.raw.internal, context)
    private val fireAlarmSoundUri: Uri = getUriForResource(R.raw.firealarm, context)
    private val streamId: Int = notificationEnvironment.streamId
    private val taskQueue: NotificationTaskQueue = NotificationTaskQueue()
    private val wakeLock: PowerManager.WakeLock =
        powerManager.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "Pager:Notifier"
        )

    override fun getTag(): String {
        return TAG
    }

    init {
        // The player reports end of playback here, which drives the next repeat or task.
        soundPlayer.callback = { task -> finishTask(task) }
    }

    @Synchronized
    private fun acquireWakeLock() {
        if (!wakeLock.isHeld) {
            // Called before acquire, since ACQUIRE_CAUSES_WAKEUP turns the screen on.
            screenBroadcastReceiver.ignore(50)
            wakeLock.acquire()
        }
    }

    @Synchronized
    private fun releaseWakeLock() {
        if (wakeLock.isHeld) {
            screenBroadcastReceiver.ignore(50)
            wakeLock.release()
        }
    }

    private fun beginTask(task: NotificationTask) {
        currentTaskId = task.id
        Log.d(TAG, "Current ID = $currentTaskId")
        when {
            // A pause between repeats: delay is in seconds, e.g. 5 schedules 5000 ms. The
            // scheduler callback later finishes it.
            task.isDelay -> {
                Log.d(
                    TAG,
                    "Task is 'delay', requesting wakeup in " + task.spec.delay * 1000 + " ms"
                )
                heartbeatService.unschedule(this) // Always remove first, to make sure we have
                // only one wakeup.
                heartbeatService.schedule(this, task.spec.delay * 1000L)
                // The wake lock is dropped for the pause. processNext takes it again when the
                // wakeup finishes the delay.
                releaseWakeLock()
            }
            else -> {
                if (task.vibration > 0 && notificationEnvironment.canVibrate()) {
                    // Vibration is in seconds, e.g. 3 gives 3000 ms. It does not hold up the task;
                    // only sound completion or finishTask advances it.
                    vibrator.vibrate(task.vibration * 1000L)
                }

                val filename = task.spec.filename
                if (filename != "" && notificationEnvironment.canPlayAudio()) {
                    @Suppress("NON_EXHAUSTIVE_WHEN")
                    when (filename) {
                        "beep", "internal" -> {
                            Log.d(TAG, "Playing sound: $task")
                            soundPlayer.play(
                                internalSoundUri,
                                task,
                                streamId,
                                notificationEnvironment.shouldUseLowerVolume()
                            )
                        }
                        "firealarm" -> {
                            Log.d(TAG, "Playing sound: $task")
                            soundPlayer.play(
                                fireAlarmSoundUri,
                                task,
                                streamId,
                                notificationEnvironment.shouldUseLowerVolume()
                            )
                        }
                        else -> {
                            // The file may be downloaded first, so the task can be deleted or
                            // replaced before a callback arrives. playSound checks it again. A
                            // missing or failed file falls back to the internal sound.
                            fileProvider.get(
                                filename,
                                object : CachingFileProvider.Callback {
                                    override fun onFileReady(file: File) {
                                        Log.d(TAG, "Playing sound: $task")
                                        val uri = Uri.fromFile(file)
                                        playSound(uri, task, streamId)
                                    }

                                    override fun onFileNotFound(url: String) {
                                        bxoLog.log(
                                            Log.INFO,
                                            TAG,
                                            "Sound file not found, playing internal sound if alarm is still in queue"
                                        )
                                        playSound(internalSoundUri, task, streamId)
                                    }

                                    override fun onFailedToDownload(url: String) {
                                        bxoLog.log(
                                            Log.INFO,
                                            TAG,
                                            "Failed to download sound file, playing internal sound if alarm is still in queue"
                                        )
                                        playSound(internalSoundUri, task, streamId)
                                    }
                                }
                            )
                        }
                    }
                } else {
                    // With no sound, the task finishes at once. Repeats still alternate with delay
                    // tasks, so vibration repeats with pauses.
                    finishTask(task)
                }
            }
        }
    }

    // Synchronized so the queue check and the play call cannot interleave with queue changes.
    @Synchronized
    private fun playSound(uri: Uri, task: NotificationTask, audioStreamId: Int) {
        // Check again that the requested task is still at the head of the queue before we try to
        // play it.
        if (taskQueue.get() === task) {
            soundPlayer.play(uri, task, audioStreamId, notificationEnvironment.shouldUseLowerVolume())
        } else {
            bxoLog.log(
                Log.DEBUG,
                TAG,
                "Sound not played because notification was removed before file was ready."
            )
        }
    }

    private fun stopPlayback() {
        soundPlayer.stop()
        // Prevent scheduler callbacks from being executed after stop has been called.
        heartbeatService.unschedule(this)
    }

    /**
     * Mark a task as done, and remove it from the queue if there are no more repeats.
     *
     * Will process next task or release the wakelock.
     */
    @Synchronized
    private fun finishTask(task: NotificationTask) {
        Log.d(TAG, "Task done: $task")
        if (task.isDelay) {
            // A finished pause clears the flag, so the same task is begun again as a play.
            task.onHasDelayed()
        } else {
            task.onHasPlayed()
            // An endless task starts at Int.MAX_VALUE and is only removed by deletion or clearing.
            if (task.timesToPlay == 0) {
                taskQueue.delete(task.sendingClient, task.id)
            }
        }
        processNext()
    }

    @Synchronized
    private fun processNext() {
        val task = taskQueue.get()
        if (task != null) {
            // Playback is cut only when the head is a different task, so a repeat of the same task
            // is not stopped by its own restart.
            if (task.id != currentTaskId) {
                stopPlayback()
            }
            acquireWakeLock()
            beginTask(task)
        } else {
            stopPlayback()
            releaseWakeLock()
        }
    }

    @Synchronized
    fun clear() {
        taskQueue.clear()
        processNext()
    }

    @Synchronized
    fun onAlarmDeleted(sendingClient: Int, id: Long) {
        taskQueue.delete(sendingClient, id)
        processNext()
    }

    @Synchronized
    fun onAllAlarmsDeleted(sendingClient: Int) {
        taskQueue.clear(sendingClient)
        processNext()
    }

    /**
     * Add a notification to the play queue.
     *
     * If an existing alarm using the same ID has sound specs that are different, we delete the old
     * alarm and put the new one on the queue.
     */
    @Synchronized
    fun onNewAlarm(
        sendingClient: Int,
        id: Long,
        priority: Int,
        soundSpec: String?,
        vibration: Int,
        onlineServer: String?
    ) {
        val spec = SoundSpec.parse(soundSpec)

        val old = taskQueue.getById(sendingClient, id)
        // The old task is removed before the identical-sound check, so a changed spec always gets
        // queued. With an unchanged endless spec the old task is kept with its count. A finite one
        // is replaced by add, which restarts its count.
        if (old != null && old.spec != spec) {
            taskQueue.delete(sendingClient, id)
        }

        // Do not ring a new notification if an endlessly repeating notification with the same
        // spec is currently in the queue.
        if (spec.repeat != -1 || !taskQueue.containsIdenticalSound(spec)) {
            val task =
                NotificationTask(sendingClient, id, priority, spec, vibration, onlineServer)
            // A higher priority than the current head puts it first, and processNext then stops
            // the current playback.
            taskQueue.add(task)
            processNext()
        }
    }

    @Synchronized
    override fun schedulerCallback(): Long {
        val task = taskQueue.get()
        // A wakeup for a task that is no longer at the head is ignored.
        if (task != null && task.id == currentTaskId) {
            finishTask(task)
        }
        return 0
    }

    fun shutDown() {
        stopPlayback()
    }

    companion object {
        const val TAG = "EventNotifier"
    }
}
