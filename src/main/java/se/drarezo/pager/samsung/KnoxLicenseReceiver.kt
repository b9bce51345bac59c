/*
 * Handles the Knox license status broadcast by first injecting its fields from the application
 * component on every receive, then branching on the result type extra. A successful activation,
 * with error code 0, hands off to SamsungService to enable the Knox features. A successful
 * deactivation is only logged, and other error codes lead to no action beyond reading extras.
 */
package se.drarezo.pager.samsung

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import se.drarezo.pager.PagerApplication
import se.drarezo.utils.logging.IBxoLog
import javax.inject.Inject

class KnoxLicenseReceiver : BroadcastReceiver() {

    @Inject
    lateinit var log: IBxoLog

    @Inject
    lateinit var samsungService: SamsungService

    /**
     * Used when the error code extra is absent, so a missing code falls into the non-zero branches
     * and never counts as success.
     */
    private val defaultErrorCode = -1
    private val logTag = "KnoxLicenseReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        // Injection happens here because the system, not Dagger, creates receivers. The cast
        // throws ClassCastException if the application class is not PagerApplication.
        val application = context.applicationContext as PagerApplication
        application.component().inject(this)

        if (intent != null) {
            val action: String? = intent.action
            if ("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS" == action) {
                // A missing result type yields -1, which matches neither branch, so the broadcast
                // is ignored.
                when (intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", -1)) {
                    // License activation result
                    800 -> {
                        val errorCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", defaultErrorCode)
                        if (errorCode == 0) {
                            log.log(Log.DEBUG,  logTag, "Knox License successfully activated.")
                            // SamsungService is a singleton, so this reaches the same instance
                            // whose key flags were read from preferences by applyKnoxLicense.
                            samsungService.onLicenseActivatedSuccessfully()
                        } else {
                            // The failure message is built but not reported anywhere
                            val message = "Knox license activation failed $errorCode"
                            when (errorCode) {
                                // Known error codes that need no further handling
                                101, 102, 201, 203, 204, 205, 301, 401, 501, 502, 601 -> {}
                                else -> {
                                    val error = intent.getStringExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS")
                                }
                            }
                        }
                    }
                    // License deactivation result
                    802 -> {
                        when (intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", defaultErrorCode)) {
                            0 -> {
                                log.log(Log.DEBUG, logTag, "Knox License successfully deactivated.")
                            }
                            // Known error codes that need no further handling
                            101, 102, 201, 203, 204, 205, 301, 401, 501, 502, 601 -> {}
                            else -> {
                                val error = intent.getStringExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS")
                            }
                        }
                    }
                }
            }
        }
    }
}
