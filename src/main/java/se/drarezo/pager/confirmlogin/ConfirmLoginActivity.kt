/*
 * Shows a yes/no prompt for one login token and sends the answer. Each button hands the token from
 * the launching intent to LoginConfirmationSender on an IO coroutine and closes the screen, while
 * LoginConfirmationHandler can close it through onCancel between onResume and onPause.
 */
package se.drarezo.pager.confirmlogin

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.ConfirmLoginBinding

class ConfirmLoginActivity : AppCompatActivity(), ILoginConfirmationCancellationListener {
    private val tag = "ConfirmLogin";

    @Inject
    lateinit var confirmationSender: LoginConfirmationSender

    @Inject
    lateinit var confirmationHandler: LoginConfirmationHandler

    lateinit var viewModel: ConfirmLoginViewModel

    /**
     * Sends an approval off the main thread, then closes without waiting for the send to finish.
     */
    private fun onYesClicked(token: String, view: View) {
        lifecycleScope.launch (Dispatchers.IO) {
            confirmationSender.sendConfirmation(token, true)
        }
        finish()
    }

    private fun onNoClicked(token: String, view: View) {
        lifecycleScope.launch (Dispatchers.IO) {
            confirmationSender.sendConfirmation(token, false)
        }
        finish()
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * The handler may call this from any thread, so finishing is posted to the UI thread.
     */
    override fun onCancel() {
        runOnUiThread {
            finishActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as PagerApplication).component().inject( this)
        val binding: ConfirmLoginBinding = DataBindingUtil.setContentView(this, R.layout.activity_confirm_login)
        viewModel = ConfirmLoginViewModel()
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        // The activity needs a "token" string extra; if it is absent, the non-null assertion
        // throws and creation fails.
        val token = intent?.getStringExtra("token")!!

        binding.yesButton.setOnClickListener { view -> onYesClicked(token, view) }
        binding.noButton.setOnClickListener { view -> onNoClicked(token, view) }
    }

    /**
     * Unregistering here means a cancel closes only a resumed prompt; removeListener also clears
     * the security notification.
     */
    override fun onPause() {
        super.onPause()
        confirmationHandler.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        confirmationHandler.addListener(this)
    }
}
