/*
 * Shows one record from the intent's "json" extra as editable fields and sends the edits back over
 * RPC. Each onResume creates an RPC scope, and each onPause closes the dialog and destroys that
 * scope. The first resume deserializes the extra into view model state and field objects; later
 * resumes reuse the fields already held by the view model. Saving rebuilds a DTO from the view
 * model state, serializes it and calls OR_SAVE_RECORD. A reply closes the activity, and an error
 * shows a snackbar.
 */
package se.drarezo.pager.records

import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import org.json.JSONObject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.ActivityRecordEditorBinding
import se.drarezo.pager.ui.FullScreenModeConfiguringActivity
import se.drarezo.pager.ui.impl.RpcDialogHandler
import se.drarezo.utils.logging.IBxoLog

class RecordEditorActivity : FullScreenModeConfiguringActivity() {
    @Inject
    lateinit var log: IBxoLog
    private val logTag = "RecordEditor"

    @Inject
    lateinit var rpcClient: RpcClient

    private lateinit var binding: ActivityRecordEditorBinding

    private val viewModel by viewModels<RecordEditorViewModel>()
    private lateinit var fieldAdapter: EditableRecordFieldAdapter
    private val dialogHandler = RpcDialogHandler(this)
    /**
     * Created in onResume and destroyed in onPause; while it is still null before the first
     * resume, the safe call in saveRecord skips the save.
     */
    private var rpcScope: RpcClient.RpcScope? = null

    private fun populateFromIntent() {
        // Both the extras bundle and the "json" string are required; the !! operators throw if the
        // activity was started without them.
        val json = intent.extras!!.getString("json")!!
        val recordEditingDto = EditableRecordDeserializer().deserialize(json)
        viewModel.classId.value = recordEditingDto.classId
        viewModel.isCreatingNewRecord.value = recordEditingDto.isCreatingNewRecord
        // Only the first record of the DTO is edited, and first() throws if the DTO holds no
        // records.
        val recordDto = recordEditingDto.records.first()
        viewModel.recordId.value = recordDto.recordId

        val recordFields = ArrayList<EditableRecordField>()
        recordDto.fields.forEach {
            // Fields are dispatched on the type name string. For example, a field typed
            // "Reference" gets its options mapped to ReferencableRecord choices, while any
            // unrecognised type name falls to the else branch and is shown as a read-only string
            // field.
            when (it.type.name) {
                "String" -> recordFields += EditableRecordField.EditableRecordStringField(
                    it.fieldId,
                    it.label,
                    it.isMultiValue,
                    it.isReadOnly,
                    it.values
                )

                "Reference" -> {
                    recordFields += EditableRecordField.EditableReferenceRecordField(
                        it.fieldId,
                        it.label,
                        it.isMultiValue,
                        it.isReadOnly,
                        it.values,
                        it.type.options.map { option ->
                            ReferencableRecord(option.id, option.name)
                        }.toTypedArray()
                    )
                }

                "AlarmField" -> {
                    recordFields += EditableRecordField.EditableRecordAlarmField(
                        it.fieldId,
                        it.label,
                        it.isMultiValue,
                        it.isReadOnly,
                        it.values
                    )
                }

                else -> recordFields += EditableRecordField.EditableRecordStringField(
                    it.fieldId,
                    it.label,
                    it.isMultiValue,
                    true,
                    it.values
                )
            }
        }
        viewModel.recordFields.value = recordFields
        // The adapter and the view model get the same list instance, so both refer to the same
        // field objects.
        fieldAdapter.submitList(recordFields as List<EditableRecordField?>)
    }

    private fun saveRecord() {
        val serializer = EditableRecordSerializer()
        // The !! calls read state written by populateFromIntent and throw if saving runs before
        // the fields were populated.
        val creatingNewRecord = viewModel.isCreatingNewRecord.value!!
        // The filter keeps a field when it is writable or when a new record is being created. For
        // example, a read-only field is dropped when creatingNewRecord is false and sent when it
        // is true. The type strings match the names populateFromIntent dispatched on.
        val recordEditingDto = EditableRecordSerializer.RecordEditingDto(
            creatingNewRecord,
            viewModel.classId.value!!,
            arrayOf(
                EditableRecordSerializer.EditableRecordDto(
                    viewModel.recordId.value!!,
                    viewModel.recordFields.value!!.filter { !it.isReadOnly or creatingNewRecord }
                        .map {
                            // This when is used as a value with no else branch, so it has to list
                            // every subtype of EditableRecordField; adding a subtype needs a
                            // branch here.
                            when (it) {
                                is EditableRecordField.EditableRecordStringField -> EditableRecordSerializer.EditableRecordFieldDto(
                                    it.fieldId,
                                    "String",
                                    it.values
                                )

                                is EditableRecordField.EditableRecordAlarmField -> EditableRecordSerializer.EditableRecordFieldDto(
                                    it.fieldId,
                                    "AlarmField",
                                    it.values
                                )

                                is EditableRecordField.EditableReferenceRecordField -> EditableRecordSerializer.EditableRecordFieldDto(
                                    it.fieldId,
                                    "Reference",
                                    it.values
                                )
                            }
                        }.toTypedArray()
                )
            )
        )
        val serialized = serializer.serialize(recordEditingDto)

        rpcScope?.callRpc(
            "OR_SAVE_RECORD",
            serialized,
            object : RpcClient.RpcReplyListener {
                override fun errorOccurred() {
                    dialogHandler.dismiss()
                    Snackbar.make(binding.toolbar, "Failed to save changes!", Snackbar.LENGTH_LONG)
                        .show()
                }

                override fun replyReceived(data: JSONObject?) {
                    dialogHandler.dismiss()
                    dialogHandler.post { finish() }
                }

                override fun statusUpdated(
                    isWaitingForConnection: Boolean,
                    isCallSent: Boolean
                ) {
                    // Called whenever the RPC reports progress, so the dialog reflects whether the
                    // call is waiting for a connection or has been sent.
                    dialogHandler.show(
                        "Saving...",
                        isWaitingForConnection,
                        isCallSent
                    )
                }
            }
        )
    }

    private fun setupRecyclerView() {
        // Must run before onResume, because populateFromIntent and onResume both submit lists to
        // fieldAdapter.
        fieldAdapter = EditableRecordFieldAdapter()
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@RecordEditorActivity)
            adapter = fieldAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as PagerApplication).component().inject(this)

        viewModel.title.value = "Edit Record"
        // binding is assigned here, and setupRecyclerView and the toolbar listeners below read it,
        // so they have to come after this line.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_record_editor)
        binding.viewModel = viewModel
        setSupportActionBar(binding.toolbar)

        setupRecyclerView()

        // Setup the toolbar navigation
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save -> {
                    // Returning true marks the save item as handled; any other item returns false.
                    saveRecord()
                    true
                }

                else -> false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_record_editor, menu)
        return true
    }

    override fun onPause() {
        // rpcScope keeps the destroyed scope until the next onResume replaces it with a new one.
        dialogHandler.closeDialog()
        rpcScope?.destroy()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        rpcScope = rpcClient.createScope()
        // Fields are built from the intent only once; later resumes keep the fields already in
        // the view model so unsaved edits are kept.
        val existingFields = viewModel.recordFields.value
        if (existingFields == null) {
            populateFromIntent()
        } else {
            fieldAdapter.submitList(existingFields as List<EditableRecordField?>)
        }
    }
}
