/*
 * Runs device provisioning as an IntentService around an injected DiscoveryClient. onCreate
 * injects dependencies and registers two listeners, and onHandleIntent then starts discovery,
 * restarts it with a mode and server taken from extras, or sends a keep-alive, depending on the
 * action. The server-discovery listener saves the found server's address and verification code in
 * shared preferences. The provisioning listener accepts a request only when its code matches the
 * saved one, then stores the client credentials and server list and notifies settings users. Each
 * discovery run records its outcome in the DiscoveryFailed preference.
 */
package se.drarezo.pager.provisioning

import android.app.Application
import android.app.IntentService
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import se.drarezo.pager.PagerApplication
import se.drarezo.utils.android.SettingsMonitor
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.HashMap
import javax.inject.Inject

class RegistrationService : IntentService("RegistrationService") {
    @Inject
    lateinit var context: Application
    @Inject
    lateinit var prefs: SharedPreferences
    @Inject
    lateinit var settingsMonitor: SettingsMonitor
    @Inject
    lateinit var discoveryClient: DiscoveryClient
    @Inject
    lateinit var notificationManager: NotificationManager
    /**
     * Cleared before each discovery run and set by the provisioning listener; startDiscovery reads
     * it right after discoveryClient.start returns to decide whether the run failed.
     */
    private var configurationReceived = false
    private val provisioningListener: DiscoveryClient.IProvisioningListener = object : DiscoveryClient.IProvisioningListener {
        override fun provisioningRequest(address: InetAddress, port: Int, data: HashMap<String, String>): Boolean {
            val requestVerificationCode = data[PREF_VERIFICATION_CODE]
            val currentVerificationCode = getStoredVerificationCode(prefs)
            // Rejects any request whose code differs from the one saved by foundServer, including
            // a request that carries no code at all.
            if (requestVerificationCode != currentVerificationCode) {
                Log.e("RegistrationService", "Received invalid provisioning request")
                return false
            }
            "Configuration Received, new ClientId = ${data["CID"]}"
            configurationReceived = true
            val editor = prefs.edit()
            // CID is parsed as hexadecimal, so "1A" is stored as 26; a missing CID throws a
            // NullPointerException, and a non-hex value throws NumberFormatException.
            editor.putInt("clientId", (data["CID"]!!).toInt(16))
            editor.putString("clientKey", data["KEY"])
            editor.putString("serverId", data["SID"])
            editor.putString("autoDetectedServer", address.hostAddress + ":" + port)
            editor.putString("serverList", data["Servers"])
            editor.putInt("RegistrationCompleted", 1)
            editor.apply()
            // Every changed key is marked first, so that the single notifyUsers call below covers
            // all five.
            settingsMonitor.changedKey("clientKey")
            settingsMonitor.changedKey("clientId")
            settingsMonitor.changedKey("serverId")
            settingsMonitor.changedKey("serverList")
            settingsMonitor.changedKey("autoDetectedServer")
            settingsMonitor.notifyUsers()
            return true
        }
    }
    private val serverDiscoveryListener: DiscoveryClient.IServerDiscoveryListener = object : DiscoveryClient.IServerDiscoveryListener {
        override fun foundServer(address: InetAddress, port: Int, data: HashMap<String, String>) {
            val verificationCode = data["VerificationCode"]
            "Found Server - $address:$port"
            // Only a reply carrying a verification code is saved, with the time it arrived.
            if (verificationCode != null) {
                "Verification Code: $verificationCode"
                val edit = prefs.edit()
                edit.putString(PREF_DISCOVERY_SERVER_IP, address.hostAddress)
                edit.putInt(PREF_DISCOVERY_SERVER_PORT, port)
                edit.putString(PREF_VERIFICATION_CODE, verificationCode)
                edit.putLong(PREF_VERIFICATION_TIME, System.currentTimeMillis())
                edit.apply()
            }
        }
    }

    /**
     * Uses the server address saved by foundServer; does nothing while no IP is stored, and the
     * port falls back to 0 if it is absent.
     */
    private fun sendKeepAlive() {
        try {
            val ipAddress = prefs.getString(PREF_DISCOVERY_SERVER_IP, "")
            if (ipAddress!!.isNotEmpty()) {
                val serverAddress = InetAddress.getByName(ipAddress)
                val serverPort = prefs.getInt(PREF_DISCOVERY_SERVER_PORT, 0)
                discoveryClient.sendKeepAlive(serverAddress, serverPort)
            }
        } catch (e: UnknownHostException) {
            Log.e("RegistrationService", "Failed to parse IP address")
        }
    }

    private fun setDiscoveryFailed(hasFailed: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(PREF_DISCOVERY_FAILED, hasFailed)
        // commit writes synchronously, unlike the apply calls elsewhere, so the flag is stored
        // before discovery proceeds.
        editor.commit()
    }

    /**
     * Does nothing while the client is already started; otherwise the failure flag is cleared,
     * then set again if start throws or returns without configuration.
     */
    private fun startDiscovery(mode: Int, server: String?) {
        if (!discoveryClient.isStarted) {
            configurationReceived = false
            setDiscoveryFailed(false)
            try {
                discoveryClient.start(mode, server)
                if (!configurationReceived) {
                    setDiscoveryFailed(true)
                }
            } catch (e: Exception) {
                setDiscoveryFailed(true)
            }
        }
    }

    private fun getStoredVerificationCode(prefs: SharedPreferences?): String? {
        return prefs!!.getString(PREF_VERIFICATION_CODE, "")
    }

    /**
     * The listeners are registered only after injection, because discoveryClient is lateinit and
     * unusable before it.
     */
    override fun onCreate() {
        super.onCreate()
        (application as PagerApplication).component().inject(this)
        discoveryClient.setProvisioningListener(provisioningListener)
        discoveryClient.setServerDiscoveryListener(serverDiscoveryListener)
    }

    /**
     * Each action is checked independently; an unknown action does nothing, and a null intent
     * throws on the first line.
     */
    override fun onHandleIntent(intent: Intent?) {
        val action = intent!!.action
        "Handling intent: $action"
        if (ACTION_START_DISCOVERY == action) {
            startDiscovery(0, null)
        }
        // A restart is acted on only after the previous run has finished; the client is reset
        // before starting again, and any exception is ignored.
        if (ACTION_RESTART == action && discoveryClient.isFinished) {
            try {
                discoveryClient.reset()
                val mode = intent.getIntExtra(EXTRA_DISCOVERY_MODE, 0)
                val server = intent.getStringExtra(EXTRA_USE_SERVER)
                "Discovery Mode = $mode, Server = $server"
                startDiscovery(mode, server)
            } catch (e: Exception) {}
        }
        if (ACTION_REFRESH_CODE == action) {
            sendKeepAlive()
        }
    }

    /**
     * Preference keys, intent actions and extra names shared with callers of this service.
     */
    companion object {
        const val PREF_STATE_CHECKING: Int = 1
        const val PREF_STATE_REGISTERED: Int = 2
        const val PREF_STATE = "RegistrationState"
        const val PREF_VERIFICATION_CODE = "VerificationCode"
        const val PREF_VERIFICATION_TIME = "VerificationCodeTimeStamp"
        const val PREF_DISCOVERY_SERVER_IP = "DiscoveryServerIp"
        const val PREF_DISCOVERY_SERVER_PORT = "DiscoveryServerPort"
        const val PREF_DISCOVERY_FAILED = "DiscoveryFailed"
        const val ACTION_START_DISCOVERY = "se.drarezo.pager.provisioning.ACTION_START_DISCOVERY"
        const val ACTION_RESTART = "se.drarezo.pager.provisioning.ACTION_RESTART"
        const val ACTION_REFRESH_CODE = "se.drarezo.pager.provisioning.ACTION_REFRESH_CODE"
        const val EXTRA_DISCOVERY_MODE = "mode"
        const val EXTRA_USE_SERVER = "server"
    }
}
