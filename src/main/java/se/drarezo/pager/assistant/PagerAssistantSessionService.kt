/*
 * The session service the system binds for the assistant. Each new session is a fresh
 * PagerAssistantSession, and the passed arguments are not used.
 */
package se.drarezo.pager.assistant

import android.os.Bundle
import android.service.voice.VoiceInteractionSession
import android.service.voice.VoiceInteractionSessionService

class PagerAssistantSessionService(): VoiceInteractionSessionService() {

    override fun onNewSession(args: Bundle?): VoiceInteractionSession {
        return PagerAssistantSession(this)
    }

}
