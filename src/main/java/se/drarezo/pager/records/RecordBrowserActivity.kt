/*
 * Shows one record, fetched over RPC, as a list of header/value rows. onStart opens an RPC scope
 * and requests the record named by the "targetId" intent extra. The reply listener moves to the UI
 * thread, fills the shared recordFields list, and refreshes the adapter. onStop destroys the
 * scope, so every start sends a fresh request. The title reads "Loading..." until a reply supplies
 * the record's header.
 */
package se.drarezo.pager.records

import android.os.Bundle
import android.view.MenuItem

import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import se.drarezo.pager.PagerApplication
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.ActivityRecordBrowserBinding
import se.drarezo.pager.ui.FullScreenModeConfiguringActivity
import se.drarezo.utils.logging.IBxoLog

class RecordBrowserActivity : FullScreenModeConfiguringActivity() {
    @Inject
    lateinit var rpcClient: RpcClient
    @Inject
    lateinit var log: IBxoLog

    private val logTag = "RecordBrowser"

    private var rpcScope: RpcClient.RpcScope? = null

    private lateinit var viewBinding: ActivityRecordBrowserBinding
    /**
     * The adapter gets this exact list instance, so new data has to be written into it in place
     * rather than by assigning a new list.
     */
    private val recordFields: MutableList<RecordField> = ArrayList()
    private lateinit var recordAdapter: RecordFieldListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs here, before onStart reads rpcClient and log.
        application.let {
            (it as PagerApplication).component().inject(this)
        }

        viewBinding = ActivityRecordBrowserBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setSupportActionBar(viewBinding.topAppBar)
        recordAdapter = RecordFieldListAdapter(this, recordFields)
        viewBinding.listViewRecordFields.adapter = recordAdapter
        viewBinding.listViewRecordFields.divider = null

        // Toolbar actions
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        rpcScope = rpcClient.createScope()

        // The activity has to be started with extras; without them this throws. A missing
        // "targetId" is sent as the text "null".
        val extras = intent.extras!!

        val targetId = extras.getString("targetId")

        supportActionBar!!.setTitle("Loading...")

        log.log(3, logTag, "Requesting record: $targetId.")
        // The record id is always sent as a JSON string under "recordId".
        rpcScope!!.callRpc("OR_GET_RECORD", JSONObject().put("recordId", targetId.toString()).toString(), object : RpcClient.RpcReplyListener {

            private fun populateRecordFields(activity: RecordBrowserActivity, data: JSONObject) {

                try {
                    activity.supportActionBar?.title = data.getString("header")

                    val newFields = ArrayList<RecordField>()

                    val fields = data.getJSONArray("fields")
                    // Each field object must have "header" and "values"; a missing key throws
                    // JSONException and skips the rest of the update.
                    for (i in 0 until fields.length()) {
                        val field = fields.getJSONObject(i)

                        val header = field.getString("header")
                        val valuesBuilder = StringBuilder()

                        val values = field.getJSONArray("values")

                        for (iv in 0 until values.length()) {
                            // Values are joined with a trailing space each, so ["A", "B"] becomes
                            // "A B ".
                            valuesBuilder.append(values.getString(iv)).append(" ")
                        }

                        newFields.add(RecordField(header, valuesBuilder.toString()))
                    }

                    // The visible list is replaced only after every field has parsed. On a
                    // JSONException the old rows stay, although the title may already have
                    // changed.
                    activity.recordFields.clear()
                    activity.recordFields.addAll(newFields)
                    activity.recordAdapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun replyReceived(data: JSONObject) {
                log.log(2, logTag, "Received reply for record: $targetId.")
                // The reply can arrive off the main thread, so the view and adapter updates are
                // posted to the UI thread.
                runOnUiThread { populateRecordFields(this@RecordBrowserActivity, data) }
            }

            override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                // Not needed
            }

            // Failures are only logged, so the title keeps showing "Loading..." and the list stays
            // as it was.
            override fun errorOccurred() {
                log.log(4, logTag, "Failed to load record: $targetId.")
            }
        })

        super.onStart()
    }

    override fun onStop() {
        // This pairs with createScope in onStart, so each start/stop cycle uses its own scope.
        rpcScope?.destroy()

        super.onStop()
    }
}
