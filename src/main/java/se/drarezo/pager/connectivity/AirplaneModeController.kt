/*
 * Lets callers check whether PagerAssistantService is the active voice interaction service, and
 * ask that service to set airplane mode by passing the wanted state as an intent extra.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.service.voice.VoiceInteractionService
import javax.inject.Inject
import se.drarezo.pager.assistant.PagerAssistantService
import se.drarezo.utils.logging.IBxoLog

class AirplaneModeController @Inject constructor(val context: Application, val bxoLog: IBxoLog) {

    fun isSupported(): Boolean {
        return VoiceInteractionService.isActiveService(
            context,
            ComponentName(context, PagerAssistantService::class.java)
        )
    }

    fun setAirplaneMode(isEnabled: Boolean) {
        // The intent is explicit, so only PagerAssistantService receives the request; the boolean
        // travels under the "airplane_mode" key.
        val i = Intent(context, PagerAssistantService::class.java)
        i.action = PagerAssistantService.ACTION_SET_AIRPLANE_MODE
        i.putExtra("airplane_mode", isEnabled)
        context.startService(i)
    }

}
