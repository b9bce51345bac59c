/*
 * A voice interaction service that turns an ACTION_SET_AIRPLANE_MODE start intent into an
 * assistant session, passing the intent's extras on as the session arguments. Any other intent
 * gets the base class handling. The serviceReady flag is set in onReady and cleared in onShutdown,
 * and showSession is called only while it is true.
 */
package se.drarezo.pager.assistant

import android.app.Service
import android.content.Intent
import android.service.voice.VoiceInteractionService
import android.util.Log

class PagerAssistantService() : VoiceInteractionService() {

    private val tag = "AssistantService"
    private var serviceReady = false

    override fun onReady() {
        super.onReady()
        this.serviceReady = true
    }

    override fun onShutdown() {
        super.onShutdown()
        this.serviceReady = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent?.action == ACTION_SET_AIRPLANE_MODE) {
            // Before onReady has run, the intent is dropped and START_STICKY_COMPATIBILITY is
            // still returned.
            if (serviceReady) {
                try {
                    val args = intent?.extras
                    showSession(args, 0)
                } catch (e: Exception) {
                    Log.e(this.tag, "Exception when trying to start voice interaction service: " + e.message)
                }
            }
        } else {
            return super.onStartCommand(intent, flags, startId)
        }

        return Service.START_STICKY_COMPATIBILITY
    }

    companion object {
        val ACTION_SET_AIRPLANE_MODE = "se.pager.bxo.ACTION_SET_AIRPLANE_MODE"
    }
}
