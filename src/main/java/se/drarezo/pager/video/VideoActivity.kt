/*
 * Plays a full-screen video stream described by the launching intent's extras, with a menu for
 * switching between cameras and a menu of action buttons. onStart reads the extras, builds the
 * base URI and the camera list with its selector buttons, plays camera 0 and builds the action
 * menu. playCurrentCamera sends an "html" format to the web view and any other format to the
 * texture view player. The started and error callbacks of both views switch which view is visible
 * through the show methods. The videoStarted flag is shared by those callbacks and onPause, and
 * decides when the "VIDEO" and "VIDEO_RESET" service commands are sent and when the tracked action
 * is started.
 */
package se.drarezo.pager.video

import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.github.clans.fab.FloatingActionButton
import javax.inject.Inject
import org.json.JSONObject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.ActivityVideoBinding
import se.drarezo.pager.schedule.ActionChangeManager
import se.drarezo.pager.schedule.CompositeActionId
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.impl.CallKeyHandler
import se.drarezo.pager.ui.impl.KeypadBlocker
import se.drarezo.ui.FontIconDrawable

class VideoActivity : AbstractPagerActivity() {
    /**
     * Built in onStart from the scheme, host, port and path extras. Camera URIs are formed by
     * appending a token to it.
     */
    private var baseUri: Uri? = null
    private var cameras = ArrayList<CameraInfo>()
    /**
     * Index into cameras. A value at or past the list size means there is no camera, and baseUri
     * is played directly.
     */
    private var currentCameraIndex: Int = 0
    private var handler: Handler? = null
    private var videoStarted: Boolean = false
    private var iconTypeface: Typeface? = null
    /**
     * Tracked and assigned in onStart, started on the first video start, then finished and freed
     * in onPause.
     */
    private var actionId: CompositeActionId? = null
    private var scheduledTime: Long = 0

    @Inject
    lateinit var player: FormatSelectingVideoPlayer

    @Inject
    lateinit var actionChangeManager: ActionChangeManager

    @Inject
    lateinit var rpcClient: RpcClient
    /**
     * Created on each onStart and destroyed in onStop. callAlarmRpc dereferences it with !!, so
     * alarm menu clicks must fall between those two calls.
     */
    private var rpcScope: RpcClient.RpcScope? = null

    /**
     * Read from the extras in onStart and sent with every service command.
     */
    private var alarmId: String? = null

    private lateinit var binding: ActivityVideoBinding

    private val logTag = "Video"

    // Consumes every key event; only a back key press reports true.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)

        // Android requires window features to be requested before content is added, so this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        window
            .setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )

        super.onCreate(savedInstanceState)

        binding = ActivityVideoBinding.inflate(layoutInflater)

        // createIconDrawable dereferences this with !!, so icons can be built only after onCreate
        // has run, which the lifecycle ensures before onStart.
        iconTypeface = Typeface.createFromAsset(assets, "lasfont.ttf")

        setContentView(binding.root)

        addPausableComponent(CallKeyHandler(this))
        addPausableComponent(KeypadBlocker())

        handler = Handler()

        binding.videoTextureView.initialize(player)
        // The started callback can fire again, for example after switching camera. The flag limits
        // the action start and the "VIDEO" command to the first start since the flag was last
        // cleared, which onPause does.
        binding.videoTextureView.videoStartedCallback = {
            runOnUiThread {
                showVideo()
                if (!videoStarted) {
                    if (actionId != null) {
                        actionChangeManager.startAction(actionId!!)
                    }

                    sendServiceCommand("VIDEO")
                    videoStarted = true
                }
            }
        }
        binding.videoTextureView.errorCallback = {
            runOnUiThread {
                showError(R.string.video_failed_to_load)
            }
        }

        // Shares the videoStarted flag with the texture view callback, so whichever view starts
        // first sends the single "VIDEO" command.
        binding.videoWebView.videoStartedCallback = {
            runOnUiThread {
                showWebVideo()

                if (!videoStarted) {
                    if (actionId != null) {
                        actionChangeManager.startAction(actionId!!)
                    }

                    sendServiceCommand("VIDEO")
                    videoStarted = true
                }
            }
        }
        binding.videoWebView.errorCallback = {
            runOnUiThread {
                showError(R.string.video_failed_to_load)
            }
        }
    }

    /**
     * VIDEO_RESET is sent only if a start was reported. The action is finished and freed whenever
     * an actionId is set, whether or not the video ever started.
     */
    override fun onPause() {
        if (videoStarted) {
            sendServiceCommand("VIDEO_RESET")
            videoStarted = false
        }
        if (actionId != null) {
            actionChangeManager.finishAction(actionId!!)
            actionChangeManager.freeId(actionId!!)
        }

        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        rpcScope = rpcClient.createScope()

        // The !! throws if the activity was started without extras.
        val extras = intent.extras!!
        val scheme = extras.getString("scheme")
        val host = extras.getString("host")
        val port = extras.getString("port")
        val title = extras.getString("title")

        val path = extras.getString("path")
        alarmId = extras.getString("alarmId")
        actionId = extras.getParcelable("actionId")
        if (actionId != null) {
            scheduledTime = extras.getLong("scheduledTime", 0)
            actionChangeManager.trackId(actionId!!)
            actionChangeManager.assignActionToSelf(actionId!!, scheduledTime)
        }

        val uri = Uri.parse("$scheme://$host:$port/" + (path ?: ""))
        baseUri = uri
        binding.cameraSelectorMenu.visibility = View.GONE

        val cameras = extras.getParcelableArray("cameras")
        if (cameras != null) {
            binding.cameraSelectorMenu.removeAllMenuButtons()
            this.cameras.clear()
            var index = 0
            for (p in cameras) {
                // Each entry must be a CameraItem with non-null name, accessToken and format, or
                // the cast or the !! throws. The url may be null.
                val c = p as CameraItem
                val cameraInfo = CameraInfo(
                    c.name!!,
                    c.accessToken!!,
                    c.format!!,
                    c.url
                )
                val button = FloatingActionButton(this)
                button.setLabelText(c.name)
                button.setColorNormalResId(R.color.colorCameraSelectorButtonNormal)
                button.setColorPressedResId(R.color.colorCameraSelectorButtonPressed)

                // A Kotlin lambda captures a var by reference. Copying index into a val gives each
                // button its own number; otherwise every button would select the final count.
                val currentIndex = index
                button.setOnClickListener { view -> selectCamera(currentIndex, view) }
                cameraInfo.button = button
                binding.cameraSelectorMenu.addMenuButton(button)
                this.cameras.add(cameraInfo)
                index += 1
            }

            // The selector is shown only when there are at least two cameras.
            binding.cameraSelectorMenu.visibility =
                if (this.cameras.size > 1) View.VISIBLE else View.GONE
        }

        // Every start begins again from the first camera.
        currentCameraIndex = 0

        playCurrentCamera()

        var options = extras.getParcelableArray("options")
        // With no options extra, the menu gets a single Finish item labelled Close.
        if (options == null) {
            val item = VideoMenuItem()
            item.icon = "\uEA0F"
            item.name = "Close"
            item.type = "Finish"

            options = arrayOf(item)
        }

        binding.customMenu.removeAllMenuButtons()
        for (c in options) {
            val item = c as VideoMenuItem
            val button = FloatingActionButton(this)
            // A button gets an icon only when a non-empty glyph string is given; otherwise it has
            // just its label.
            if (!item.icon.isNullOrEmpty()) {
                button.setImageDrawable(createIconDrawable(item.icon!!))
            }

            button.setLabelText(item.name)
            button.setOnClickListener { view -> onMenuItemClick(button, item, view) }

            binding.customMenu.addMenuButton(button)
        }

        setTitleText(title)
    }

    override fun onStop() {
        rpcScope?.destroy()

        binding.videoTextureView.stop()
        // Unloads an html camera's page as well; onStart plays the camera again.
        binding.videoWebView.loadUrl("about:blank")

        super.onStop()
    }

    private fun onMenuItemClick(button: FloatingActionButton, item: VideoMenuItem, view: View) {
        handleMenuItem(button, item)
    }

    /**
     * Alarm types disable the button and show its spinner until the failure callback restores it.
     * AlarmAndFinish also closes the activity on success. Any other type does nothing.
     */
    private fun handleMenuItem(button: FloatingActionButton, item: VideoMenuItem) {
        when (item.type) {
            "Alarm" -> {
                button.isEnabled = false
                button.setIndeterminate(true)
                callAlarmRpc(item.action!!, null, Runnable {
                    resetButton(button)
                })
            }
            "AlarmAndFinish" -> {
                button.isEnabled = false
                button.setIndeterminate(true)
                callAlarmRpc(item.action!!, Runnable { this.finish() }, Runnable {
                    resetButton(button)
                })
            }
            "Finish" -> {
                finish()
            }
        }
    }

    /**
     * Both callbacks are posted to the UI thread because the listener methods may run elsewhere.
     * Status updates are ignored.
     */
    private fun callAlarmRpc(context: String, onSuccess: Runnable?, onFailure: Runnable?) {
        rpcScope!!.callRpc("ALARM", context, object : RpcClient.RpcReplyListener {
            override fun statusUpdated(waitingForConnection: Boolean, callSent: Boolean) {
            }

            override fun replyReceived(data: JSONObject?) {
                onSuccess?.let { runOnUiThread(it) }
                onFailure?.let { runOnUiThread(it) }
            }

            override fun errorOccurred() {
                onFailure?.let { runOnUiThread(it) }
            }
        })
    }

    /**
     * Builds an explicit intent for PagerService carrying the fixed command code, an "ALARM" menu
     * command, the given alarm type and the alarmId from the extras.
     */
    private fun sendServiceCommand(type: String) {
        val intent = Intent()
        intent.putExtra("menuCommand", "ALARM")
        intent.putExtra("alarmType", type)
        intent.putExtra("alarmId", alarmId)
        intent.setClass(this, PagerService::class.java)
        intent.putExtra("command", 7763593)

        startService(intent)
    }

    /**
     * Draws the glyph string with iconTypeface as a filled drawable sized by actionBarSize.
     */
    private fun createIconDrawable(iconText: String): Drawable {
        val drawable = FontIconDrawable(this, iconText, iconTypeface!!)
        drawable.setStyle(Paint.Style.FILL)
        drawable.actionBarSize()
        return drawable
    }

    private fun setTitleText(text: String?) {
        binding.videoTitleTextView.text = text
    }

    private fun playCurrentCamera() {
        showProgress()
        binding.videoTextureView.stop()
        updateCameraName()
        var uri: Uri
        var format: String
        val cameras = cameras

        if (this.currentCameraIndex < cameras.size) {
            val camera = cameras[this.currentCameraIndex]
            uri = Uri.withAppendedPath(baseUri, Uri.encode(camera.token))

            if (!camera.url.isNullOrBlank()) {
                uri = Uri.parse(camera.url)
            }

            format = cameras[this.currentCameraIndex].format
        } else {
            // With no camera, the format is taken from the base URI's file extension, for example
            // "mp4" from ".../clip.mp4".
            uri = baseUri!!
            format = getFileExtension(uri)
        }

        // Only the exact string "html" uses the web view. Any other value, including an empty one,
        // goes to the texture view player.
        if (format == "html") {
            binding.videoWebView.loadUrl(uri.toString())
        } else {
            binding.videoTextureView.requestPlayback(uri, format)
        }
    }

    /**
     * Hides the web view and the error text but leaves the texture view's visibility unchanged.
     */
    private fun showProgress() {
        binding.videoProgressBar.visibility = View.VISIBLE
        binding.videoWebView.visibility = View.INVISIBLE
        binding.errorMessageTextView.visibility = View.INVISIBLE
        updateCameraButtons()
    }

    /**
     * Each of the four show methods ends with updateCameraButtons, so the selector always leaves
     * out the active camera.
     */
    private fun showVideo() {
        binding.videoTextureView.visibility = View.VISIBLE
        binding.videoWebView.visibility = View.INVISIBLE
        binding.videoProgressBar.visibility = View.INVISIBLE
        binding.errorMessageTextView.visibility = View.INVISIBLE
        updateCameraButtons()
    }

    private fun showWebVideo() {
        binding.videoTextureView.visibility = View.INVISIBLE
        binding.videoWebView.visibility = View.VISIBLE
        binding.videoProgressBar.visibility = View.INVISIBLE
        binding.errorMessageTextView.visibility = View.INVISIBLE
        updateCameraButtons()
    }

    private fun showError(messageId: Int) {
        binding.videoTextureView.visibility = View.INVISIBLE
        binding.videoWebView.visibility = View.INVISIBLE
        binding.videoProgressBar.visibility = View.INVISIBLE
        binding.errorMessageTextView.visibility = View.VISIBLE
        binding.errorMessageTextView.setText(messageId)
        updateCameraButtons()
    }

    private fun selectCamera(index: Int, @Suppress("UNUSED_PARAMETER") view: View) {
        currentCameraIndex = index
        playCurrentCamera()
    }

    /**
     * Hides the button of the current camera and shows the rest. With three cameras and index 1,
     * buttons 0 and 2 are visible.
     */
    private fun updateCameraButtons() {
        var index = 0
        for (camera in this.cameras) {
            val button = camera.button
            if (button != null) {
                button.visibility = if (index == currentCameraIndex) View.GONE else View.VISIBLE
            }
            index += 1
        }
    }

    private fun updateCameraName() {
        if (currentCameraIndex < cameras.size) {
            binding.cameraNameTextView.text = cameras[currentCameraIndex].name
        } else {
            // Clears the label when there is no camera, which is the case where baseUri is played
            // directly.
            binding.cameraNameTextView.text = ""
        }
    }

    /**
     * Returns the text after the last dot of the last path segment, or "" when there is none.
     * Examples: "a.b.m3u8" gives "m3u8", while ".hidden" (dot at 0), "name." (dot at the end) and
     * "name" all give "".
     */
    private fun getFileExtension(uri: Uri): String {
        val pathSegment = uri.lastPathSegment ?: return ""

        val i = pathSegment.lastIndexOf('.')
        if (i > 0 && i < pathSegment.length - 1) {
            return pathSegment.substring(i + 1)
        }
        return ""
    }

    /**
     * Undoes the disabled and spinning state that handleMenuItem sets before an alarm call.
     */
    private fun resetButton(button: FloatingActionButton) {
        button.isEnabled = true
        button.setIndeterminate(false)
    }

    class CameraInfo(
        val name: String,
        val token: String,
        val format: String,
        val url: String?
    ) {
        /**
         * Filled in after construction by onStart. updateCameraButtons skips cameras whose button
         * is null.
         */
        var button: FloatingActionButton? = null

    }
}
