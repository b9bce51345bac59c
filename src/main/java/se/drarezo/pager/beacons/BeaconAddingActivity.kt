/*
 * A screen for registering a beacon with the server. The beacon id arrives as an intent extra and
 * the position comes through a data-bound form. The add menu item sends both values as JSON in a
 * BE_ADD_BEACON call. That call goes through an RPC scope that is created in onCreate and
 * destroyed in onDestroy. An RpcDialogHandler shows the call status and is dismissed on a reply or
 * an error. A reply with error 0 finishes the activity; any other result shows a snackbar.
 */
package se.drarezo.pager.beacons

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.BeaconAddingBinding
import se.drarezo.pager.ui.impl.RpcDialogHandler
import se.drarezo.utils.json.jsonObject
import se.drarezo.utils.logging.IBxoLog

class BeaconAddingActivity : AppCompatActivity() {

    @Inject
    lateinit var rpcClient: RpcClient
    @Inject
    lateinit var log: IBxoLog

    /**
     * Bound to the layout through setViewModel. beaconId is filled from the start intent in
     * onResume, and position is set only through the layout.
     */
    class BeaconAddingViewModel : ViewModel() {
        val position = MutableLiveData<String>()
        val beaconId = MutableLiveData<String>()
    }

    private lateinit var viewModel: BeaconAddingViewModel
    private var dialogHandler: RpcDialogHandler? = null

    private var rpcScope : RpcClient.RpcScope? = null
    private val tag = "BeaconAdder"

    /**
     * Fields are injected before super.onCreate, so rpcClient is set by the time the scope is
     * created at the end of this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        (application as PagerApplication).component().inject(this)

        super.onCreate(savedInstanceState)

        val binding : BeaconAddingBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_beacon_adding)

        viewModel = BeaconAddingViewModel()

        // The lifecycle owner lets the binding observe the LiveData fields.
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        setSupportActionBar(findViewById(R.id.toolbar))

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // addBeacon and onDestroy dereference the scope with !!, so it must be created here before
        // either of them runs.
        rpcScope = rpcClient.createScope()
        dialogHandler = RpcDialogHandler(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.beacon_adding_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        rpcScope!!.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // Both beacon id and position must be set before this item is chosen, otherwise the
            // failure message is shown.
            R.id.beacon_adding_add_item -> {
                val failure = {
                    Snackbar.make(findViewById(R.id.textViewBeaconId), "Failed to add beacon", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show()
                }
                // If the start intent had no beacon id extra, beaconId is null and the tap shows
                // the failure snackbar without making any call.
                val beaconId = viewModel.beaconId.value
                val position = viewModel.position.value
                if (beaconId == null || position == null) {
                    failure()
                } else {
                    this.addBeacon(
                            beaconId,
                            position,
                            { finish() },
                            failure)
                }
            }

            android.R.id.home -> {
                finish()
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        // Returning true reports that the add and home items have been handled.
        return true
    }

    /**
     * Callers pass the result callbacks: success runs only on a reply with error 0, and failure
     * runs on any other reply or on a transport error.
     */
    private fun addBeacon(beaconId: String?, pos: String, success: () -> Unit, failure: () -> Unit) {
        try {
            // Puts both values under the keys beaconId and position and turns the object into a
            // string for the call.
            val beaconInfo: String = jsonObject {
                to("beaconId", beaconId)
                to("position", pos)
            }.toString()

            val listener = object : RpcClient.RpcReplyListener {
                override fun replyReceived(reply: JSONObject) {
                    dialogHandler!!.dismiss()

                    // A missing error field counts as -1, so only an explicit 0 counts as success.
                    // For example, a reply of {"error":3} logs "error = 3" and then calls failure.
                    val result = reply.optInt("error", -1)

                    if (result == 0) {
                        success()
                    } else {
                        log.log(Log.INFO, tag, "Failed to add beacon. Id = $beaconId, error = $result")
                        failure()
                    }
                }

                override fun errorOccurred() {
                    dialogHandler!!.dismiss()
                    log.log(Log.INFO, tag, "Failed to add beacon. Id = ${beaconId!!}")
                    failure()
                }

                // Each status change is passed to the dialog under the title ADD BEACON, together
                // with the current waiting and sent flags.
                override fun statusUpdated(waitingForConnection: Boolean, callSent: Boolean) {
                    dialogHandler!!.show("ADD BEACON", waitingForConnection, callSent)
                }
            }

            rpcScope!!.callRpc("BE_ADD_BEACON", beaconInfo, listener)
        } catch (e: JSONException) {
            // On a JSON error neither callback runs, and the error is only logged.
            log.log(Log.WARN, tag, "JSON exception while adding beacon: $e")
        }
    }

    override fun onResume() {
        super.onResume()

        val startIntent = intent
        // getStringExtra gives null when the extra is absent, and that null then blocks the add
        // action.
        viewModel.beaconId.value = startIntent.getStringExtra(EXTRA_BEACON_ID)
    }

    companion object {
        /**
         * The intent extra key that a launching screen uses to pass the beacon id.
         */
        val EXTRA_BEACON_ID = "se.drarezo.pager.tags.EXTRA_BEACON_ID"
    }
}
