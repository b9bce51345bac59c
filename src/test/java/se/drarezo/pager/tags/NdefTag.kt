package se.drarezo.pager.tags

import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.nfc.tech.Ndef
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.IBinder

/**
 * An NFC tag as the NFC service hands it to the app (Robolectric has no tag service): its id and,
 * when it is an NDEF tag, a writable message (null while blank) that the app's reads and writes go to.
 */
class NdefTag(id: ByteArray, var message: NdefMessage? = null, ndef: Boolean = message != null) : INfcTag {
    val tag: Tag = if (!ndef) {
        Tag.createMockTag(id, IntArray(0), arrayOf(), 0L)
    } else {
        Tag(id, intArrayOf(TagTechnology.NDEF), arrayOf(Bundle().apply {
            putParcelable(Ndef.EXTRA_NDEF_MSG, message)
            putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024)
            putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE)
            putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2)
        }), 1, 0L, this).also {
            // Robolectric's connect() and close() leave the tag alone, so it stays connected to NDEF
            it.setConnectedTechnology(TagTechnology.NDEF)
        }
    }

    override fun connect(handle: Int, technology: Int) = 0
    override fun reconnect(handle: Int) = 0
    override fun getTechList(handle: Int) = intArrayOf(TagTechnology.NDEF)
    override fun isNdef(handle: Int) = true
    override fun isPresent(handle: Int) = true
    override fun transceive(handle: Int, data: ByteArray, raw: Boolean): TransceiveResult? = null
    override fun ndefRead(handle: Int) = message
    override fun ndefWrite(handle: Int, msg: NdefMessage): Int {
        message = msg
        return 0
    }
    override fun ndefMakeReadOnly(handle: Int) = -1
    override fun ndefIsWritable(handle: Int) = true
    override fun formatNdef(handle: Int, key: ByteArray) = -1
    override fun rediscover(handle: Int) = tag
    override fun setTimeout(technology: Int, timeout: Int) = 0
    override fun getTimeout(technology: Int) = 0
    override fun resetTimeouts() {}
    override fun canMakeReadOnly(ndefType: Int) = false
    override fun getMaxTransceiveLength(technology: Int) = 253
    override fun getExtendedLengthApdusSupported() = false
    override fun isTagUpToDate(cookie: Long) = true
    override fun asBinder(): IBinder? = null
}
