/*
 * A speech recognition service whose listening, stop and cancel callbacks are empty, while create
 * and destroy only pass through to the base class.
 */
package se.drarezo.pager.assistant

import android.content.Intent
import android.speech.RecognitionService

class PagerRecognitionService : RecognitionService() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartListening(recognizerIntent: Intent?, listener: Callback?) {
    }

    override fun onStopListening(listener: Callback) {
    }

    override fun onCancel(listener: Callback) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    
    companion object
}
