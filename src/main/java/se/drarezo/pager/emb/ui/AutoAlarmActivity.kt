/*
 * Shows a hold-to-send panic alarm countdown and sends the alarm when it completes. Every 100 ms,
 * tickRunnable raises the shared EmbState counter and vibrates, and the listener draws that
 * counter as the button image level. Any key release sets the state to Canceled, which closes the
 * screen, so the alarm goes out only if the key is held until the count ends. onPause stops the
 * ticks and detaches the listener. onResume restarts the ticks from the saved tickCount, unless
 * the alarm has already been sent or the enableAutoAlarm preference is off.
 */
package se.drarezo.pager.emb.ui

import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.KeyEvent
import android.view.MotionEvent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.AlarmSources
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivityAlarmButtonCounterBinding
import se.drarezo.pager.emb.EmbAlarmSendingState
import se.drarezo.pager.emb.EmbState
import se.drarezo.pager.emb.PanicAlarmSender
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.impl.SamsungXCover4WorkAround

class AutoAlarmActivity : AbstractPagerActivity() {
    @Inject
    lateinit var alarmSender: PanicAlarmSender

    @Inject
    lateinit var state: EmbState

    @Inject
    lateinit var vibrator: Vibrator

    @Inject
    lateinit var prefs: SharedPreferences

    /**
     * Notifications are posted onto the view's message queue, so each state is rendered there in
     * order. Confirmed leaves the result on screen for ACTIVITY_TIMEOUT_MS before finishing, while
     * Canceled finishes at once.
     */
    private val stateListener: (EmbState.State) -> Unit = { newState ->
        binding.textViewBelowAnimation.post {
            when (newState.state) {
                EmbAlarmSendingState.Idle -> {
                    binding.textViewAboveAnimation.setText(R.string.panic_alarm_activating)
                    binding.textViewBelowAnimation.setText(R.string.panic_alarm_back_to_cancel)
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
    private val tag = "EMB-AutoAlarm"

    /**
     * Goes from 0 up to 29. Values up to 28 mean the countdown is still running, and 29 means
     * sendAlarm has been called, which stops onResume from restarting the ticks.
     */
    private var tickCount = 0
    private val tickRunnable = object : Runnable {
        override fun run() {
            // Pulses 50 ms on even ticks 0 to 22, then 200 ms once at tick 24. Ticks 25 to 28 are
            // silent.
            if (tickCount == 24) {
                vibrator.vibrate(200)
            } else if (tickCount < 24 && tickCount % 2 == 0) {
                vibrator.vibrate(50)
            }

            // The post-increment compares the old value. Run 27 publishes counter 28 and schedules
            // one more run; on run 28 the check fails, tickCount becomes 29, and the alarm is
            // sent. From zero that is 29 runs, about 500 + 28×100 = 3300 ms.
            if (tickCount++ < 28) {
                state.current.counter = tickCount
                state.notifyListener()
                handler!!.postDelayed(this, 100)
            } else {
                bxoLog.log(Log.DEBUG, tag, "Button alarm activated (AutoAlarmActivity)")
                alarmSender.sendAlarm(AlarmSources.autoAlarm)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release counts, so holding the key lets the countdown continue. The listener
        // reacts to Canceled by finishing the activity.
        if (event.action == KeyEvent.ACTION_UP) {
            bxoLog.log(Log.DEBUG, tag, "Key released - ${event.scanCode} - aborting alarm")
            state.current.state = EmbAlarmSendingState.Canceled
            state.notifyListener()
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onCustomCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)

        binding = ActivityAlarmButtonCounterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handler = Handler()

        binding.textViewAboveAnimation.setTypeface(null, Typeface.NORMAL)
        binding.textViewBelowAnimation.setTypeface(null, Typeface.NORMAL)

        binding.textViewAboveAnimation.setText(R.string.panic_alarm_activating)
        binding.textViewBelowAnimation.setText(R.string.panic_alarm_back_to_cancel)


        addPausableComponent(SamsungXCover4WorkAround(this))

        // Starts each screen from a fresh Counting state. No listener is attached yet, so nothing
        // is drawn until onResume registers it.
        state.reset()
        state.current.state = EmbAlarmSendingState.Counting
    }

    override fun onPause() {
        state.unregisterListener(stateListener)
        // Stops the pending tick so the count freezes while the screen is paused. onResume
        // continues from the same tickCount.
        handler!!.removeCallbacks(tickRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (prefs.getBoolean("enableAutoAlarm", false)) {
            // Jumping to 26 leaves three runs (26, 27, 28), about 700 ms after the 500 ms start
            // delay. These ticks are past 24, so they do not vibrate.
            if (tickCount <= 28 && this.intent.getBooleanExtra(EXTRA_SKIP_COUNTDOWN, false)) {
                tickCount = 26
            }

            if (tickCount <= 28) handler!!.postDelayed(tickRunnable, 500)
            state.registerListener(stateListener)
        } else {
            binding.textViewAboveAnimation.setText(R.string.panic_alarm_not_configured)
            handler!!.postDelayed({
                finish()
            }, ACTIVITY_TIMEOUT_MS.toLong())
        }
    }

    /**
     * Consumes every touch without dispatching it, so screen taps cannot affect the countdown.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun shouldRequestFullScreen(): Boolean {
        return true
    }

    val EXTRA_SKIP_COUNTDOWN = "EXTRA_SKIP_COUNTDOWN"
    val ACTIVITY_TIMEOUT_MS = 3000
}
