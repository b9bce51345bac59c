/*
 * Recognizes the two tag URI prefixes and extracts an alias from the "a" query parameter, but only
 * for Climax F1 tags. Anything else gives null.
 */
package se.drarezo.pager.accessories

import android.net.Uri
import android.nfc.NdefMessage
import kotlin.collections.first

class AccessoryTagHelper {
    companion object {
        val climaxF1Prefix = "las://cf1/"
        val ralberixPrefix = "ralberix://ralberix.com/tag"

        fun getAccessoryTagAlias(message: NdefMessage) : String? {
            // A first record that is not a URI gives null, so no alias.
            val uri = message.records.first().toUri() ?: return null

            return getAccessoryTagAlias(uri)
        }

        fun getAccessoryTagAlias(uri: Uri) : String? {
            if(uri.toString().startsWith(climaxF1Prefix))
            {
                return uri.getQueryParameter("a")
            }

            return null
        }
    }
}
