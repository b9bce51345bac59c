package se.drarezo.pager.sms

import android.telephony.SmsManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSmsManager

/**
 * Robolectric's SmsManager with the phone's SMS service's division of long texts, which Robolectric
 * lacks (divideMessage asks the absent service for the subscription): a text of up to 160 characters
 * goes as one part, a longer one in parts of 153, as GSM 7-bit concatenated SMS. Registered for all
 * tests (src/test/resources/robolectric.properties), as SmsManager.getDefault() is one instance.
 */
@Implements(SmsManager::class)
class ShadowDividingSmsManager : ShadowSmsManager() {
    @Implementation
    protected fun divideMessage(text: String): ArrayList<String> =
        ArrayList(if (text.length <= 160) listOf(text) else text.chunked(153))
}
