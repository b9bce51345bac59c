/*
 * Converts SecTagData to and from UTF-8 text made of the username, a tab, and the Base64 secret;
 * the serial is not stored and must be passed in when deserializing.
 */
package se.drarezo.pager.tags

import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun deserializeTagData(data: ByteArray, serial: String): SecTagData {
    // If the data has no tab, str has one element and the lookup of str[1] throws.
    val str = data.toString(Charsets.UTF_8).split("\t".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val secret = Base64.decode(str[1], Base64.DEFAULT)
    return SecTagData(serial, str[0], secret)
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun serializeTagData(data: SecTagData): ByteArray {
    return "${data.username}\t${
        Base64.encodeToString(
            data.secret,
            Base64.DEFAULT
        )
    }".toByteArray(Charsets.UTF_8)
}
