/*
 * Full-screen prompt that shows the auto-logout countdown and lets the user cancel it. While
 * resumed it listens to the shared AutoLogoutState, and each state change is posted to the view's
 * thread before the progress bar is updated; a canceled state finishes the activity. The cancel
 * button calls AutoLogoutService.cancel, whose next countdown tick marks the state canceled and so
 * closes this prompt.
 */
package se.drarezo.pager.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.databinding.ActivityAutoLogoutBinding
import se.drarezo.pager.ui.AbstractPagerActivity

class AutoLogoutPromptActivity: AbstractPagerActivity() {
    private lateinit var binding: ActivityAutoLogoutBinding
    private var handler: Handler? = null
    private val logTag = "AutoLogoutPrompt"

    @Inject
    lateinit var state: AutoLogoutState

    @Inject
    lateinit var eventReportingService: EventReportingService

    @Inject
    lateinit var autoLogoutService: AutoLogoutService

    val ACTIVITY_TIMEOUT_MS = 3000

    override fun shouldRequestFullScreen(): Boolean {
        return true
    }

    private fun finishPrompt() {
        finish()
    }

    private fun onCancelClicked(view: View) {
        // Disabled after one press so further taps do nothing while the cancellation reaches the
        // state.
        binding.buttonCancel.isEnabled = false
        autoLogoutService.cancel()
    }

    /**
     * Kept as one stored lambda so the instance given to registerListener is the same one
     * unregisterListener removes.
     */
    private val stateListener = { state: AutoLogoutState.State ->
        onStateChanged(state)
    }

    private fun onStateChanged(state: AutoLogoutState.State) {
        // Posting through the progress bar makes the update run on the view's thread whichever
        // thread notified.
        binding.autoLogoutProgressBar?.post {
            updateProgress(state)
        }
    }

    private fun updateProgress(state: AutoLogoutState.State) {
        if (state.isCanceled) {
            handler!!.post{ finishPrompt() }
        } else if (state.counter < 24) {
            binding.autoLogoutProgressBar.setIndeterminate(false)
            binding.autoLogoutProgressBar.setMax(24)
            binding.autoLogoutProgressBar.setProgress(state.counter)
        } else {
            binding.autoLogoutProgressBar.setIndeterminate(true)
        }
    }

    override fun onCustomCreate(savedInstanceState: Bundle?) {
        // dependency injection
        (application as PagerApplication).component().inject(this)
        binding = ActivityAutoLogoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.topAppBar)
        handler = Handler(Looper.getMainLooper())
        binding.buttonCancel.setOnClickListener { onCancelClicked(it) }
    }

    override fun onPause() {
        super.onPause()
        state.unregisterListener(stateListener)
    }

    override fun onResume() {
        super.onResume()
        state.registerListener(stateListener)
        // Pushes the current state at once so a resumed prompt does not wait for the next tick to
        // redraw.
        state.notifyListener()
    }
}
