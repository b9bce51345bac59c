/*
 * Shows the progress of a panic alarm that is driven elsewhere through the shared EmbState,
 * without changing that state itself. onResume attaches a listener and replays the current state,
 * so the screen draws at once. Each state then updates the counter image or status text. Idle,
 * Canceled and a delayed Confirmed close the screen. Touches are swallowed, and key events are
 * passed on only for scan codes 249 and 252.
 */
package se.drarezo.pager.emb.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivityAlarmButtonCounterBinding
import se.drarezo.pager.emb.EmbAlarmSendingState
import se.drarezo.pager.emb.EmbState
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.impl.SamsungXCover4WorkAround

class ButtonAlarmActivity : AbstractPagerActivity() {
    @Inject
    lateinit var state: EmbState

    /**
     * Unlike the auto-alarm screen, Idle finishes this activity, because here Idle means no alarm
     * is in progress. Updates are posted to the view's queue and run in arrival order.
     */
    private val stateListener: (EmbState.State) -> Unit = { newState ->
        binding.textViewBelowAnimation.post {
            when (newState.state) {
                EmbAlarmSendingState.Idle -> {
                    handler!!.post {
                        finish()
                    }
                }

                EmbAlarmSendingState.Counting -> {
                    binding.imageAlarmButton.setImageLevel(newState.counter)
                }

                EmbAlarmSendingState.Activated -> {
                    binding.textViewAboveAnimation.setText("")
                    binding.textViewBelowAnimation.setText(R.string.panic_alarm_activated)
                }

                EmbAlarmSendingState.WaitingForConnection -> {
                    binding.textViewBelowAnimation.setText(R.string.panic_alarm_waiting_for_connecting)
                }

                EmbAlarmSendingState.Sent -> {
                    binding.textViewBelowAnimation.setText(R.string.panic_alarm_alarm_sent)
                }

                // Keeps the delivery message visible for ACTIVITY_TIMEOUT_MS (3000 ms) before
                // finishing.
                EmbAlarmSendingState.Confirmed -> {
                    binding.textViewBelowAnimation.setText(R.string.panic_alarm_alarm_delivered)
                    handler!!.postDelayed({
                        finish()
                    }, ACTIVITY_TIMEOUT_MS.toLong())
                }
                EmbAlarmSendingState.Failed -> {
                    binding.textViewBelowAnimation.setText(R.string.panic_alarm_failed)
                }

                EmbAlarmSendingState.Canceled -> {
                    handler!!.post {
                        finish()
                    }
                }
            }
        }
    }

    private lateinit var binding: ActivityAlarmButtonCounterBinding
    private var handler: Handler? = null
    val ACTIVITY_TIMEOUT_MS = 3000
    val TAG = "EMB-ButtonAlarm"

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only scan codes 249 and 252 reach the normal dispatch. Every other key is reported as
        // handled and dropped.
        return if (event.scanCode == 249 || event.scanCode == 252) {
            super.dispatchKeyEvent(event)
        } else {
            "Blocking code: ${event.scanCode}"
            true
        }
    }

    override fun onCustomCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)

        binding = ActivityAlarmButtonCounterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addPausableComponent(SamsungXCover4WorkAround(this))

        handler = Handler()
    }

    override fun onPause() {
        super.onPause()
        state.unregisterListener(stateListener)
    }

    override fun onResume() {
        super.onResume()
        state.registerListener(stateListener)
        // Replays the current state to the listener just registered. Without this, the screen
        // would stay blank until the next state change.
        state.notifyListener()
    }

    /**
     * Reports every touch as handled without dispatching it, so the screen ignores taps.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun shouldRequestFullScreen(): Boolean {
        return true
    }
}
