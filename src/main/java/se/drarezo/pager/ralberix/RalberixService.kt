/*
 * Runs a YooBeeController that sends measurements to a hub, configured from stored preferences.
 * start subscribes to four preference keys, and every change goes through applyPrefs. applyPrefs
 * either rebuilds the controller and hub connection from scratch or shuts them down. stop releases
 * the subscription and stops any running controller.
 */
package se.drarezo.pager.ralberix

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import com.ralberix.android.ConnectionStatus
import com.ralberix.android.HubConnection
import com.ralberix.android.SimpleYooBeeConfiguration
import com.ralberix.android.YooBeeController
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class RalberixService @Inject constructor(private val log: IBxoLog, private val context: Application, private val settingsMonitor: SettingsMonitor) : IStartable {
    val TAG = "RalberixService"

    var yooBeeController: YooBeeController? = null
    var yooBeeHubConsumer: HubConnection? = null

    var prefsUser: Any? = null
    /**
     * The location id joins client id and server id with a colon; for example, clientId 7 and
     * serverId "abc" give "7:abc".
     */
    private fun applyPrefs(prefs: SharedPreferences) {
        val token = prefs.getString("ralberixToken", "")!!
        val hub = prefs.getString("ralberixServer", "")!!
        val id = prefs.getString("serverId", "")!!
        val deviceId = prefs.getInt("clientId", 0)
        val locationId = "$deviceId:$id"

        // All four values must be present; an empty token or hub, a blank server id or a client id
        // of 0 disables the service.
        if (token.isNotEmpty() && hub.isNotEmpty() && id.isNotBlank() && deviceId != 0) {
            log.log(Log.DEBUG, TAG, "Ralberix Service enabled.")
            // The "ralberixServer" value may carry a port. "myhost:6000" gives host "myhost" and
            // port 6000, while "myhost" alone uses 5001. A non-numeric port makes toInt throw
            // NumberFormatException.
            val hubSplit = hub.split(':')
            val hubPort = if (hubSplit.size > 1) hubSplit[1].toInt() else 5001
            val hubHost = hubSplit[0]

            // The old controller is stopped before the new one starts, so a settings change never
            // leaves two running.
            stopController()
            startHub(SimpleYooBeeConfiguration().apply {
                // Connections use SSL and refuse certificates that cannot be verified.
                setUseSSL(true)
                setAllowUntrustedSSLCerts(false)
                setoAuthToken(token)
                this.hubHost = hubHost
                this.hubPort = hubPort
            }, locationId)
        } else {
            log.log(Log.DEBUG, TAG, "Ralberix Service disabled.")
            stopController()
        }
    }

    private fun startHub(configuration: SimpleYooBeeConfiguration, locationId: String) {
        val ctrl = YooBeeController(context)
        val hub = HubConnection().apply {
            setId(locationId)

            setConnectionStatusListener { status ->
                when (status) {
                    ConnectionStatus.CONNECTED -> log.log(Log.DEBUG, TAG, "Connected to hub")
                    ConnectionStatus.Handshake -> log.log(Log.DEBUG, TAG, "SSL Handshake in progress")
                    ConnectionStatus.INITIATING -> log.log(Log.DEBUG, TAG, "Initiating connection")
                    ConnectionStatus.NotAllowed -> log.log(Log.WARN, TAG, "Authentication failed")
                    ConnectionStatus.DISCONNECTED -> log.log(Log.DEBUG, TAG, "Disconnected from hub")
                    // The status comes from a library callback and may be null, so that case is
                    // logged as a warning.
                    null -> log.log(Log.WARN, TAG, "Invalid connection status")
                }
            }
        }

        // The controller delivers its measurements to the hub connection. The fields are set only
        // after start returns, so they stay null if start throws.
        ctrl.setMeasurementConsumer(hub)
        ctrl.setConfiguration(configuration)
        ctrl.start(context)
        yooBeeHubConsumer = hub
        yooBeeController = ctrl
    }

    override fun stop() {
        settingsMonitor.release(prefsUser)
        stopController()
    }

    /**
     * Safe to call repeatedly: with no controller it only clears already-null fields.
     */
    private fun stopController() {
        yooBeeController?.stop()
        yooBeeController = null
        yooBeeHubConsumer = null
    }

    override fun start() {
        // The callback runs again whenever any of the four keys changes, rebuilding the connection
        // each time.
        prefsUser = settingsMonitor.usePrefs(arrayOf("ralberixServer", "ralberixToken", "serverId", "clientId")) {
            applyPrefs(it)
        }
    }

    override val priority = StartPriority.Normal
}
