package se.drarezo.pager.ui.impl

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.ArrayAdapter
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.databinding.ActivityScheduleLoadingBinding
import se.drarezo.pager.schedule.ScheduleStore
import se.drarezo.pager.schedule.ScheduleSynchronizationIntentService
import se.drarezo.pager.ui.FullScreenModeConfiguringActivity

/**
 * Lets the user choose the part whose schedule the pager follows, then downloads that schedule
 * and opens it. The synchronization service makes the calls and answers through a Messenger,
 * echoing "what".
 */
class ScheduleLoadingActivity : FullScreenModeConfiguringActivity() {
    @Inject
    lateinit var scheduleStore: ScheduleStore

    private lateinit var binding: ActivityScheduleLoadingBinding
    private var partIds = IntArray(0)
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { message -> onReply(message); true })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as PagerApplication).component().inject(this)
        binding = ActivityScheduleLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonOk.setOnClickListener { selectPart() }
        binding.buttonCancel.setOnClickListener { finish() }
        showBusy(true)
        sendToService(ScheduleSynchronizationIntentService.ACTION_DOWNLOAD_PARTS, WHAT_PARTS, null)
    }

    private fun sendToService(action: String, what: Int, partId: Int?) {
        val intent = Intent(this, ScheduleSynchronizationIntentService::class.java)
        intent.action = action
        intent.putExtra("messenger", messenger)
        intent.putExtra("what", what)
        partId?.let { intent.putExtra("partId", it) }
        startService(intent)
    }

    /**
     * The parts list and part selection answer 0 for success; the download answers 1.
     */
    private fun onReply(message: Message) {
        when (message.what) {
            WHAT_PARTS -> if (message.arg1 == 0) showParts(message.data) else showError("Could not get the list of parts")
            WHAT_SELECT_PART -> if (message.arg1 == 0) {
                sendToService(ScheduleSynchronizationIntentService.ACTION_FORCE_DOWNLOAD_ACTIONS, WHAT_DOWNLOAD, null)
            } else {
                showError("Could not select the part")
            }
            WHAT_DOWNLOAD -> if (message.arg1 == 1) {
                startActivity(Intent(this, ScheduleActivity::class.java))
                finish()
            } else {
                showError("Could not download the schedule")
            }
        }
    }

    /**
     * The part the current schedule covers is preselected.
     */
    private fun showParts(data: Bundle) {
        partIds = data.getIntArray("ids") ?: IntArray(0)
        val names = data.getStringArray("names") ?: arrayOf()
        binding.spinnerParts.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
        val activePart = scheduleStore.getActionsDto()?.activeParts?.firstOrNull()
        if (activePart != null && partIds.indexOf(activePart.id) >= 0) {
            binding.spinnerParts.setSelection(partIds.indexOf(activePart.id))
        }
        showBusy(false)
    }

    private fun selectPart() {
        val position = binding.spinnerParts.selectedItemPosition
        if (position < 0 || position >= partIds.size) return
        showBusy(true)
        sendToService(ScheduleSynchronizationIntentService.ACTION_SELECT_PART, WHAT_SELECT_PART, partIds[position])
    }

    private fun showBusy(busy: Boolean) {
        binding.downloadingMessageLayout.visibility = if (busy) View.VISIBLE else View.GONE
        binding.buttonOk.isEnabled = !busy
        binding.textViewPartError.visibility = View.GONE
    }

    private fun showError(text: String) {
        showBusy(false)
        binding.textViewPartError.text = text
        binding.textViewPartError.visibility = View.VISIBLE
    }

    companion object {
        private const val WHAT_PARTS = 1
        private const val WHAT_SELECT_PART = 2
        private const val WHAT_DOWNLOAD = 3
    }
}
