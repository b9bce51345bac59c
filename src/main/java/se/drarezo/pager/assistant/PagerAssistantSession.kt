/*
 * A session that, when shown, reads airplane_mode from its arguments, defaulting to false when the
 * bundle or key is missing. It then starts the system voice-control airplane mode settings action
 * with that value as the airplane_mode_enabled extra.
 */
package se.drarezo.pager.assistant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.service.voice.VoiceInteractionSession
import org.json.JSONException

class PagerAssistantSession(context: Context?) : VoiceInteractionSession(context) {

    override fun onShow(args: Bundle?, showFlags: Int) {
        super.onShow(args, showFlags)
        try {
            val airplaneMode: Boolean = args?.getBoolean("airplane_mode") ?: false
            // This settings action is launched from a voice session with CATEGORY_VOICE, which is
            // why startVoiceActivity is used below.
            val setAirplaneModeIntent = Intent("android.settings.VOICE_CONTROL_AIRPLANE_MODE")
            setAirplaneModeIntent.addCategory(Intent.CATEGORY_VOICE)
            setAirplaneModeIntent.putExtra("airplane_mode_enabled", airplaneMode)
            "Airplane mode set: ${airplaneMode}"
            startVoiceActivity(setAirplaneModeIntent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onHandleAssist(state: AssistState){
        super.onHandleAssist(state)
    }
}
