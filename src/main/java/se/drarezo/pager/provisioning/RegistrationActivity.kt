/*
 * Shows a pager's registration progress by polling values in the default shared preferences and
 * copying them into a data-bound view model, then hands off to PagerService once registration is
 * marked complete. Two runnables share one Handler: one checks status every second, the other asks
 * RegistrationService every ten seconds to refresh the verification code while one is stored.
 * onResume schedules both and onPause removes them, so polling only happens while the activity is
 * in the foreground. A refresh icon opens a dialog that either restarts discovery in a chosen mode
 * or reveals a field where a server address can be typed and sent to RegistrationService.
 */
package se.drarezo.pager.provisioning

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import se.drarezo.pager.R
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.databinding.ActivityRegistrationBinding
import se.drarezo.ui.FontIconDrawable
import java.text.DateFormat
import java.util.Date

class RegistrationActivity : AppCompatActivity() {
    private val viewModel: RegistrationViewModel by viewModels()

    private val timeFormat = DateFormat.getTimeInstance()
    private lateinit var binding: ActivityRegistrationBinding

    /**
     * Created without a Looper, this Handler is bound to the thread constructing the activity, so
     * both runnables run on that thread.
     */
    private val handler = Handler()
    /**
     * Each tick picks one display state from the stored values. It reschedules itself only while
     * RegistrationCompleted is 0; a nonzero value starts the pager and ends polling.
     */
    private val statusPoller: Runnable = object : Runnable {
        override fun run() {
            if (prefs.getInt("RegistrationCompleted", 0) != 0) {
                startPagerAndFinish()
            } else {
                val discoveryFailed = prefs.getBoolean("DiscoveryFailed", false)
                val verificationCode = prefs.getString("VerificationCode", "")
                // For example, with no stored code and DiscoveryFailed true, the placeholder code
                // and a no-connectivity message are shown and scanning stops; with no code and no
                // failure, the searching state is shown.
                if (verificationCode.isNullOrEmpty()) {
                    if (discoveryFailed) {
                        viewModel.verificationCode.value = "######"
                        viewModel.isScanning.value = false
                        viewModel.usedServerIp.value = this@RegistrationActivity.getString(R.string.provisioning_notification_no_connectivity)
                    } else {
                        viewModel.isScanning.value = true
                        viewModel.statusText.value = "Searching for servers..."
                        viewModel.detailedStatus.value = "Pager is searching for a LAS server or proxy server"
                    }
                } else {
                    viewModel.verificationCode.value = verificationCode
                    viewModel.isScanning.value = false

                    // The stored value is formatted as epoch milliseconds in local time; a missing
                    // value defaults to 0.
                    val verificationCodeTimeStamp = prefs.getLong("VerificationCodeTimeStamp", 0)
                    viewModel.serverTimeStamp.value =
                        timeFormat.format(Date(verificationCodeTimeStamp))
                    viewModel.usedServerIp.value = prefs.getString("DiscoveryServerIp", "")
                }

                // Reposting happens only in this branch, so the completed branch above stops the
                // loop.
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * The ticker always reschedules itself, so a code that appears later is still refreshed every
     * ten seconds.
     */
    private val refreshTicker: Runnable = object : Runnable {
        override fun run() {
            val verificationCode = prefs.getString("VerificationCode", "")
            if (!verificationCode.isNullOrEmpty()) {
                val intent = Intent("se.drarezo.pager.provisioning.ACTION_REFRESH_CODE")
                intent.setClass(this@RegistrationActivity, RegistrationService::class.java)
                startService(intent)
            }
            handler.postDelayed(this, 10000)
        }
    }

    /**
     * Assigned in onCreate; the runnables read it but are only posted from onResume, which runs
     * after onCreate.
     */
    private lateinit var prefs: SharedPreferences

    public override fun onCreate(icicle: Bundle?) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(icicle)

        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        binding = DataBindingUtil.setContentView<ActivityRegistrationBinding>(this, R.layout.activity_registration)
        // Setting the lifecycle owner lets the layout bindings follow view model changes while the
        // activity is active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        binding.imageViewRefreshCode.setImageDrawable(
            FontIconDrawable(this, "\ue5d5", Typeface.createFromAsset(assets, "lasfont.ttf"))
                .actionBarSize().color(0)
        )

        binding.imageViewRefreshCode.setOnClickListener(object : View.OnClickListener {
            // Lives as long as the listener, so reopening the dialog preselects the last chosen
            // index; it starts at 0.
            var selectedMode = 0
            private fun setModeFromChoice(di: DialogInterface, which: Int) {
                this.selectedMode = which
            }

            private fun confirmSelectedMode(activity: RegistrationActivity, di: DialogInterface, i: Int) {
                // Index 2 only reveals the address entry and does not restart anything; indexes 0
                // and 1 are sent to the service as the mode extra.
                if (this.selectedMode == 2) { // User has selected to specify a server address
                    activity.viewModel.isIpSettingAvailable.value = true
                } else {
                    val intent = Intent("se.drarezo.pager.provisioning.ACTION_RESTART")
                    intent.putExtra("mode", selectedMode)
                    intent.setClass(activity, RegistrationService::class.java)
                    activity.startService(intent)
                }
            }

            private fun ignoreCancel(di: DialogInterface, which: Int) {
            }

            override fun onClick(v: View) {
                AlertDialog.Builder(this@RegistrationActivity)
                    .setSingleChoiceItems(
                        arrayOf<
                                CharSequence
                                >(
                            this@RegistrationActivity.getString(R.string.provisioning_restart_normal),
                            this@RegistrationActivity.getString(R.string.provisioning_restart_local),
                            this@RegistrationActivity.getString(R.string.provisioning_provide_ip)
                        ),
                        selectedMode
                    ) { di: DialogInterface, which: Int -> setModeFromChoice(di, which) }
                    .setPositiveButton(
                        R.string.ok
                    ) { di: DialogInterface, i: Int ->
                        confirmSelectedMode(
                            this@RegistrationActivity,
                            di,
                            i
                        )
                    }
                    .setNegativeButton(
                        R.string.cancel
                    ) { di: DialogInterface, i: Int -> ignoreCancel(di, i) }
                    .show()
            }
        })

        // Hides the address entry again and restarts with mode 0 and the typed text as the server
        // extra, passed on as entered.
        binding.buttonScanSpecifiedServer.setOnClickListener { view ->
                viewModel.isIpSettingAvailable.value = false
                val intent = Intent("se.drarezo.pager.provisioning.ACTION_RESTART")
                intent.putExtra("mode", 0) // Normal search
                val ipAddress = binding.editTextServer.text.toString()
                intent.putExtra("server", ipAddress)
                intent.setClass(this@RegistrationActivity, RegistrationService::class.java)
                startService(intent)
            }
    }

    /**
     * Finishing right after starting the service removes this screen from the back stack.
     */
    private fun startPagerAndFinish() {
        val intent = Intent("se.drarezo.pager.client.PagerService.ACTION_START_UP")
        intent.setClass(this, PagerService::class.java)
        startService(intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Both callbacks are removed so neither runnable fires while paused; onResume posts them
        // again.
        handler.removeCallbacks(statusPoller)
        handler.removeCallbacks(refreshTicker)
    }

    override fun onResume() {
        super.onResume()

        // Start polling for changes to registration status
        handler.postDelayed(statusPoller, 100)
        // The first status check follows after 100 ms, while the first refresh waits the full ten
        // seconds.
        handler.postDelayed(refreshTicker, 10000)
    }

    companion object {
    }
}
