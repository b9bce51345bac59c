/*
 * Full-screen activity that shows the progress of an alarm being sent and closes itself when the
 * alarm ends. While the activity is resumed, stateListener stays registered on EmbState. Each
 * state it receives is posted to the UI thread, where handleState updates the texts, the alarm
 * image and the cancel swipe button. Idle and Canceled close the screen at once, and Confirmed
 * closes it after ACTIVITY_TIMEOUT_MS. Swiping the cancel button goes to PreAlarmService.
 */
package se.drarezo.pager.emb.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivitySensorAlarmBinding
import se.drarezo.pager.emb.EmbAlarmSendingState
import se.drarezo.pager.emb.EmbState
import se.drarezo.pager.emb.PreAlarmService
import se.drarezo.pager.ui.AbstractPagerActivity

class SensorAlarmActivity: AbstractPagerActivity() {

    val TAG = "EMB-SensorAlarm"

    override fun shouldRequestFullScreen() = true

    @Inject lateinit var preAlarmService: PreAlarmService
    @Inject lateinit var state: EmbState

    private lateinit var binding: ActivitySensorAlarmBinding

    private var handler: Handler? = null
    val ACTIVITY_TIMEOUT_MS = 3000

    /**
     * View.post queues handleState on the UI thread, so the listener can be called from any thread
     * without touching views off the main thread.
     */
    private val stateListener: (EmbState.State) -> Unit = { newState ->
        binding.textViewBelowAnimation.post {
            handleState(newState, this) }
    }

    override fun onCustomCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)
        binding = ActivitySensorAlarmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The no-argument Handler binds to the looper of the thread running onCustomCreate.
        // handleState dereferences it with !!, so it must exist before any state arrives; the
        // listener is only registered in onResume.
        handler = Handler()

        binding.swipeButtonCancel.setOnActiveListener {
            // If the service then moves the state to Canceled, handleState closes this screen.
            preAlarmService.cancel("User cancelled alarm using pre-alarm swipe button", true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the registration in onResume, so a paused screen gets no
        // state updates.
        state.unregisterListener(stateListener)
    }

    override fun onResume() {
        super.onResume()
        state.registerListener(stateListener)
        // Triggers a notification right after registering, so the screen need not wait for the
        // next state change.
        state.notifyListener()
    }

    private fun handleState(newState: EmbState.State, activity: SensorAlarmActivity) {

        binding.apply {
            when (newState.state) {

                // Finishing is queued rather than called directly, so it runs after the current
                // handleState call returns.
                EmbAlarmSendingState.Idle -> handler!!.post { finishIdle(activity) }

                EmbAlarmSendingState.Counting -> {
                    textViewAboveAnimation.setText(newState.type)
                    // The counter is used as the drawable level, so a level-aware image can show
                    // how far the countdown has gone.
                    imageAlarmButton.setImageLevel(newState.counter)
                    swipeButtonCancel.visibility = View.VISIBLE
                }

                EmbAlarmSendingState.Activated -> {
                    textViewAboveAnimation.setText(newState.type)
                    textViewBelowAnimation.setText(R.string.panic_alarm_activated)
                    // Once the alarm is activated, the swipe button is hidden, so the user can no
                    // longer cancel from here.
                    swipeButtonCancel.visibility = View.INVISIBLE
                }

                EmbAlarmSendingState.WaitingForConnection -> {
                    textViewBelowAnimation.setText(R.string.panic_alarm_waiting_for_connecting)
                }

                EmbAlarmSendingState.Sent -> {
                    textViewBelowAnimation.setText(R.string.panic_alarm_alarm_sent)
                }

                EmbAlarmSendingState.Confirmed -> {
                    textViewBelowAnimation.setText(R.string.panic_alarm_alarm_delivered)
                    // The delivered text stays visible for 3000 ms before the activity finishes.
                    handler!!.postDelayed({ finishDelivered(activity) }, ACTIVITY_TIMEOUT_MS.toLong())
                }

                EmbAlarmSendingState.Failed -> {
                    textViewBelowAnimation.setText(R.string.panic_alarm_failed)
                }

                EmbAlarmSendingState.Canceled -> handler!!.post { finishCanceled(activity) }

                else -> {}
            }
        }
    }

    private fun finishIdle(activity: SensorAlarmActivity) {
        activity.finish()
    }

    private fun finishDelivered(activity: SensorAlarmActivity) {
        activity.finish()
    }

    private fun finishCanceled(activity: SensorAlarmActivity) {
        activity.finish()
    }
}
