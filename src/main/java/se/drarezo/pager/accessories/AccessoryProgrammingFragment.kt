/*
 * A wizard page that sends the accessory settings held in AccessoryViewModel through an
 * AccessoryApiClient and shows busy, failed or success states. Every onResume resumes the client,
 * shows the preparing message and calls programAccessory. That method launches a lifecycle-bound
 * coroutine that reads the view model and calls either updateDevice or addDevice. All view changes
 * are posted to a main-looper Handler, so callers on any thread can report progress. After success
 * the hosting activity finishes one second later.
 */
package se.drarezo.pager.accessories

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.launch

import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.AccessoryProgrammingBinding

class AccessoryProgrammingFragment : Fragment() {
    lateinit var viewModel: AccessoryViewModel
    /**
     * Injected in onCreate before accessoryApiClient is built from it.
     */
    @Inject lateinit var rpcClient: RpcClient
    private lateinit var accessoryApiClient: AccessoryApiClient
    private lateinit var binding: AccessoryProgrammingBinding

    /**
     * Runs the posted view updates and the delayed finish on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(requireActivity()).get(AccessoryViewModel::class.java)
        }
        ((context)?.applicationContext as PagerApplication).component().inject(this)

        // Built only after injection, because it needs the injected rpcClient.
        accessoryApiClient = AccessoryApiClient(rpcClient)

        // Maps the client's flag to a message: true shows the network wait text, and false shows
        // the programming string.
        accessoryApiClient.busyListener = { waitingForNetwork ->
            if (waitingForNetwork) {
                busy("Waiting for network")
            }
            else {
                busy(getString(R.string.accessory_programming_programming_message))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<AccessoryProgrammingBinding>(
            layoutInflater,
            R.layout.fragment_accessory_programming,
            container,
            false
        ).apply {
            viewModel = this@AccessoryProgrammingFragment.viewModel
        }

        return binding.getRoot()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the client while the page is not in the foreground, and onResume resumes it.
        accessoryApiClient.pause()
    }

    override fun onResume() {
        super.onResume()
        // Programming starts on every resume, so returning to this page sends the add or update
        // call again.
        accessoryApiClient.resume()

        busy(getString(R.string.accessory_programming_preparing_message))
        programAccessory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Hides the result icon and shows the spinner.
     */
    private fun showBusyState(s: String?) {
        binding.textViewMessage.text = s
        binding.fontIconTextView.visibility = View.INVISIBLE
        binding.progressBarProgram.visibility = View.VISIBLE
    }

    private fun showFailedState(s: String?) {
        binding.textViewMessage.text = s
        // A glyph from the icon font that the layout uses for fontIconTextView.
        binding.fontIconTextView.text = "\uea0f"
        binding.fontIconTextView.visibility = View.VISIBLE
        binding.progressBarProgram.visibility = View.INVISIBLE
    }

    private fun showSuccessState() {
        binding.textViewMessage.text = getString(R.string.accessory_programming_programmed_message)
        binding.fontIconTextView.text = "\ue876"
        binding.fontIconTextView.visibility = View.VISIBLE
        binding.progressBarProgram.visibility = View.INVISIBLE
        // The 1000 ms delay keeps the success state visible before the activity closes.
        handler.postDelayed({
            finishActivity()
        }, 1000)
    }

    fun busy(withWhat: String?) {
        handler.post { showBusyState(withWhat) }
    }

    fun failed(message: String?) {
        handler.post { showFailedState(message) }
    }

    fun programAccessory() {
        // lifecycleScope cancels this coroutine when the fragment is destroyed.
        lifecycleScope.launch {
            // Every field must be set, because casting null with "as String" or "as Boolean"
            // throws before the try below is reached.
            val wirelessCode = viewModel.wirelessCode.get() as String
            val alarmId = viewModel.alarmId.get() as String
            val tagId = viewModel.tagId.get() as String
            val alarmType = viewModel.alarmType.get() as String
            val deviceType = viewModel.deviceType.get() as String
            val isAlreadyProgrammed = viewModel.isAlreadyProgrammed.get() as Boolean

            busy(getString(R.string.accessory_programming_preparing_message))

            try {
                // An already programmed accessory is updated without a tag id, and a new one is
                // added with tagId.
                if (isAlreadyProgrammed) {
                    accessoryApiClient.updateDevice(
                        wirelessCode,
                        alarmId,
                        alarmType,
                        deviceType,
                        0
                    )
                } else {
                    accessoryApiClient.addDevice(
                        wirelessCode,
                        alarmId,
                        alarmType,
                        deviceType,
                        0,
                        tagId
                    )
                }
            }
            catch (ex: Exception) {
                // The exception message may be null, and the failed state then shows no text.
                failed(ex.message)
                // Returning here keeps the success state from being shown after a failure.
                return@launch
            }

            try {
                success()
            } catch (ex: Exception) {
                failed(ex.message)
            }
        }
    }

    private fun finishActivity() {
        // Does nothing if the fragment is no longer attached to an activity when the delayed call
        // runs.
        activity?.finish()
    }

    fun success() {
        handler.post { showSuccessState() }
    }

    /**
     * Must be called before the page is added, so that onCreate keeps this view model instead of
     * fetching the activity's.
     */
    fun initialize(viewModel: AccessoryViewModel) {
        this.viewModel = viewModel
    }
}
