/*
 * Reads an NFC tag on an accessory, resolves it to a device model and known-device details, and
 * hands the result to the next wizard page. The tag reader callback enters at handleTag, which
 * reads the NDEF message, decodes it through AccessoryTagDecoder and queries AccessoryApiClient.
 * It then fills the activity-scoped AccessoryViewModel before opening AccessoryDetailsFragment.
 * All UI changes go through mainHandler, so progress and failure messages can be requested from
 * any thread.
 */
package se.drarezo.pager.accessories

import android.nfc.FormatException
import android.nfc.NdefMessage
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import se.drarezo.pager.PagerApplication
import se.drarezo.pager.ralberix.RalberixApiClient
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.FragmentAccessoryScanningBinding
import se.drarezo.pager.tags.ForegroundTagReader
import se.drarezo.ui.WizardPageHost
import se.drarezo.utils.bytesToHexString
import se.drarezo.utils.logging.IBxoLog

class AccessoryScanFragment: Fragment() {
    internal val logTag = "ScanAccessoryFragment"

    /**
     * Built in onCreate from the injected rpcClient, so it cannot be used before injection has
     * run.
     */
    lateinit var accessoryApiClient: AccessoryApiClient
    private lateinit var binding: FragmentAccessoryScanningBinding

    @Inject
    lateinit var rpcClient: RpcClient

    @Inject
    lateinit var ralberixApiClient: RalberixApiClient

    @Inject
    lateinit var log: IBxoLog

    @Inject
    lateinit var tagReader: ForegroundTagReader

    val viewModel by activityViewModels<AccessoryViewModel>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun showBusyMessage(message: String?) {
        binding.textViewTagScanMessage.text = message
        binding.fontIconTextView.visibility = View.INVISIBLE
        binding.progressBarTagScan.visibility = View.VISIBLE
    }

    private fun showFailureMessage(message: String?) {
        binding.textViewTagScanMessage.text = message
        // Glyph shown by the icon font for the failure state.
        binding.fontIconTextView.text = "\uEA0F"
        binding.fontIconTextView.visibility = View.VISIBLE
        binding.progressBarTagScan.visibility = View.INVISIBLE
        // A failure ends the wizard through the host instead of leaving the scan page open for
        // another try.
        wizardPageHost.onFinish()
    }

    /**
     * Blocks the calling thread with runBlocking while the suspend decode and the device lookup
     * run. Any exception there is logged and reported as a failed lookup rather than rethrown.
     */
    private fun handleTag(tag: Tag) {
        val tagId = tag.id.bytesToHexString()
        busy("Reading tag: $tagId")
        val ndef = readTag(tag)
        // Tells the reader to ignore this tag once it has been read, whether or not the read
        // succeeded.
        tagReader.ignore(tag)
        if (ndef != null) {
            runBlocking {
                try {
                    busy("Looking up serial number...")
                    val wirelessDeviceModel = getWirelessDeviceModel(ndef)
                    busy("Checking if device is already known...")
                    val details = accessoryApiClient.getDeviceDetails(wirelessDeviceModel.code)
                    // Tag IDs carry a type prefix. An override from the decoded model gives e.g.
                    // "0:ABC", otherwise the tag's hex ID is used as "1:" plus that hex.
                    val tagIdWithTypePrefix = "1:$tagId"
                    val scannedTagId = if (wirelessDeviceModel.idOverride != null)
                        "0:" + wirelessDeviceModel.idOverride
                    else tagIdWithTypePrefix
                    // For a known device the stored alarm ID and type are used. An unknown device
                    // gets an empty alarm ID and the model's default alarm type.
                    if (details != null) {
                        tagRead(
                            wirelessDeviceModel, scannedTagId, true, details.alarmId, details.alarmType
                        )
                    } else {
                        tagRead(
                            wirelessDeviceModel, scannedTagId, false, "", wirelessDeviceModel.alarmType
                        )
                    }
                } catch (ex: Exception) {
                    log.log(Log.WARN, logTag, "Failed to look up accessory. " + ex.message)
                    failed("Failed to look up the tag")
                }
            }
        } else {
            failed("Failed to read tag")
        }
    }

    private fun showDeviceDetails(
        wirelessDeviceModel: WirelessDeviceModel,
        tagId: String,
        alarmType: String,
        alarmId: String,
        isAlreadyProgrammed: Boolean
    ) {
        // Writes into the activity-scoped view model, so the details fragment sees the same values
        // it is given in initialize.
        viewModel.wirelessCode.set(wirelessDeviceModel.code)
        viewModel.vendor.set(wirelessDeviceModel.vendor)
        viewModel.model.set(wirelessDeviceModel.model)
        viewModel.deviceType.set(wirelessDeviceModel.deviceType)
        viewModel.tagId.set(tagId)
        viewModel.alarmType.set(alarmType)
        viewModel.alarmId.set(alarmId)
        viewModel.isAlreadyProgrammed.set(isAlreadyProgrammed)
        val accessoryDetailsFragment = AccessoryDetailsFragment()
        accessoryDetailsFragment.initialize(viewModel)
        wizardPageHost.onNext(accessoryDetailsFragment)
    }

    @Throws(IOException::class)
    suspend fun getWirelessDeviceModel(ndef: NdefMessage): WirelessDeviceModel {
        return AccessoryTagDecoder(ralberixApiClient, log).decodeNdefMessage(ndef)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationContext = context?.applicationContext as PagerApplication
        // Requires the fragment to be attached, since the cast fails on a null context. Injection
        // must come before the next line, which reads rpcClient.
        applicationContext.component().inject(this)

        accessoryApiClient = AccessoryApiClient(rpcClient)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAccessoryScanningBinding.inflate(inflater, container, false)

        // The binding is assigned first, so posted UI updates from the callback or from busy find
        // it set.
        tagReader.setReaderCallback { handleTag(it) }
        busy("Scan the accessory you want to set up now...")
        return binding.root
    }

    override fun onPause() {
        accessoryApiClient.pause()
        tagReader.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        accessoryApiClient.resume()
        // The reader is bound to the current activity on each resume and released in onPause.
        tagReader.setReaderActivity(activity)
        tagReader.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns null when the tag does not support NDEF or when connecting or reading throws.
     * Ndef.getNdefMessage may also return null for an empty tag. The finally block closes the
     * connection on every path.
     */
    fun readTag(tag: Tag?): NdefMessage? {
        val ndef = Ndef.get(tag) ?: return null
        return try {
            ndef.connect()
            ndef.ndefMessage
        } catch (e: IOException) {
            Log.e(logTag, "IOException while connecting to tag", e)
            null
        } catch (e: FormatException) {
            Log.e(logTag, "Failed to read tag", e)
            null
        } catch (e: Exception) {
            Log.e(logTag, "Failed to read tag", e)
            null
        } finally {
            try {
                ndef.close()
            } catch (e: IOException) {
                Log.e(logTag, "IOException while closing Ndef Tag", e)
            }
        }
    }

    /**
     * Posts to the main thread. The parameter order differs from showDeviceDetails, which takes
     * alarmType before alarmId.
     */
    fun tagRead(wirelessDeviceModel: WirelessDeviceModel, tagId: String, isAlreadyProgrammed: Boolean, alarmId: String, alarmType: String) {
        mainHandler.post {
            showDeviceDetails(wirelessDeviceModel, tagId, alarmType, alarmId, isAlreadyProgrammed)
        }
    }

    /**
     * The host activity must implement WizardPageHost, otherwise the cast throws.
     */
    private val wizardPageHost: WizardPageHost
        get() = activity as WizardPageHost

    fun busy(withWhat: String?) {
        mainHandler.post { showBusyMessage(withWhat) }
    }

    fun failed(message: String?) {
        mainHandler.post { showFailureMessage(message) }
    }
}
