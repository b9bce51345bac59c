package se.drarezo.pager.emb.ui

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ActivityAlarmButtonCounterBinding
import se.drarezo.pager.emb.EmbAlarmSendingState
import se.drarezo.pager.emb.EmbState
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.impl.SamsungXCover4WorkAround

class PanicAlarmActivity : AbstractPagerActivity() {
    lateinit private var binding: ActivityAlarmButtonCounterBinding
    val TAG = "EMB-Alarm"

    @Inject
    lateinit var state: EmbState
    private var handler: Handler? = null

    // This is how long we will wait after a successfully delivered alarm
    // before we automatically close the activity
    val ACTIVITY_TIMEOUT_MS = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        (getApplication() as PagerApplication).component().inject(this)

        // The binding must exist before onResume registers the listener that writes to it.
        binding = ActivityAlarmButtonCounterBinding.inflate(layoutInflater)

        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // From API 27 these activity methods take the place of the window flags for waking the
        // screen and showing over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Show over locked screen
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            // Turn and keep the screen on and show over locked screen
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
        // Full screen
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(binding.root)

        (findViewById<ImageView>(R.id.imageAlarmButton)).setImageLevel(27)
        val animationTextView = findViewById<TextView>(R.id.textViewAboveAnimation)
        val stateTextView = findViewById<TextView>(R.id.textViewBelowAnimation)
        stateTextView.setTypeface(null, Typeface.BOLD)
        // Created on the main thread, so delayed finishes run there.
        handler = Handler()

        addPausableComponent(SamsungXCover4WorkAround(this@PanicAlarmActivity))
    }

    /**
     * Registration is tied to the resumed state; onResume shows the state reached meanwhile.
     */
    override fun onPause() {
        super.onPause()

        // Stop listening to the state
        state.unregisterListener(stateListener)
    }

    override fun onResume() {
        super.onResume()

        // Listen for state change. The alarm is sent as this activity starts, so the states
        // reported before it resumed are shown from the current one.
        state.registerListener(stateListener)
        state.notifyListener()
    }

    /**
     * Posting to the view runs the text update on the UI thread, whichever thread reports the
     * state.
     */
    private val stateListener: (state: EmbState.State) -> Unit = {
        binding.textViewBelowAnimation.post {
            kotlin.run {
                showStateText(it, this)
            }
        }
    }

    private fun showStateText(state: EmbState.State, pdbActivity: PanicAlarmActivity) {
        when (state.state) {
            EmbAlarmSendingState.Activated -> {
                pdbActivity.binding.textViewBelowAnimation.setText(R.string.panic_alarm_activated)
            }
            EmbAlarmSendingState.WaitingForConnection -> {
                pdbActivity.binding.textViewBelowAnimation.setText(R.string.panic_alarm_waiting_for_connecting)
            }
            EmbAlarmSendingState.Sent -> {
                pdbActivity.binding.textViewBelowAnimation.setText(R.string.panic_alarm_alarm_sent)
            }
            EmbAlarmSendingState.Confirmed -> {
                pdbActivity.binding.textViewBelowAnimation.setText(R.string.panic_alarm_alarm_delivered)
                // We can automatically close this activity now
                pdbActivity.handler!!.postDelayed({ finishActivity(pdbActivity) }, pdbActivity.ACTIVITY_TIMEOUT_MS.toLong())
            }
            EmbAlarmSendingState.Failed -> {
                pdbActivity.binding.textViewBelowAnimation.setText(R.string.panic_alarm_failed)
            }
            else -> {
                // Other states keep the current text
            }
        }
    }

    private fun finishActivity(pdbActivity: PanicAlarmActivity) {
        pdbActivity.finish()
    }
}
