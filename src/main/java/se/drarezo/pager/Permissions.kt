/*
 * Holds the fixed list of runtime permissions the app requests and exposes it read-only through
 * permissionsToRequest.
 */
package se.drarezo.pager

import android.Manifest

class Permissions {
    companion object {
        private val permissions=arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.USE_SIP,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        )

        /**
         * Returns the same array instance on every call, so writing into it changes the list for
         * every later caller.
         */
        val permissionsToRequest: Array<String>
            get() = permissions
    }
}
