/*
 * Reads and writes pager security data on NFC tags as NDEF messages, and generates random secrets.
 * A write builds a message whose first record is an application/x-pager MIME record holding the
 * serialized SecTagData, followed by an Android application record. A read connects to the tag,
 * takes its NDEF message and decodes the first application/x-pager record, using the record id as
 * the tag id. I/O and format errors are logged and never thrown. A failed read returns null, and a
 * failed write simply returns.
 */
package se.drarezo.pager.tags;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.SecureRandom;

import javax.inject.Inject;

import se.drarezo.utils.StringsKt;

public class SecTagCommunicator {

  @Inject
  public SecTagCommunicator() {
  }

  /**
   * The MIME record comes first so that tryGetSecTagData, which scans records in order, finds it.
   * The application record names the Android package to associate with the tag.
   */
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  private NdefMessage createNdefMessage(SecTagData secTagData) {
    return new NdefMessage(
        new NdefRecord[]{
            NdefRecord.createMime("application/x-pager", SecTagSerializerKt.serializeTagData(secTagData)),
            NdefRecord.createApplicationRecord("se.drarezo.pager.zafe")
        }
    );
  }

  /**
   * @return 16 random bytes (128 bits)
   */
  public byte[] generateSecret() {
    // Each call creates its own SecureRandom and returns a fresh 16-byte array.
    SecureRandom random = new SecureRandom();
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    return bytes;
  }

  @Nullable
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public SecTagData readTag(Tag detectedTag) {
    // Ndef.get gives null for tags without NDEF support, and such tags are reported as unreadable
    // by returning null.
    Ndef ndefTag = Ndef.get(detectedTag);

    if (ndefTag == null) {
      return null;
    }

    try {
      ndefTag.connect();

      final NdefMessage ndefMessage = ndefTag.getNdefMessage();
      // An empty NDEF tag yields a null message, which is treated the same as a tag without pager
      // data.
      if (ndefMessage == null) {
        return null;
      }

      SecTagData result = tryGetSecTagData(ndefMessage);
      return result;
    } catch (IOException e) {
      Log.e("SecTagComm", "IOException while connecting to tag", e);
    } catch (FormatException e) {
      Log.e("SecTagComm", "Failed to read tag", e);
    } finally {
      try {
        ndefTag.close();
      } catch (IOException e) {
        Log.e("SecTagComm", "IOException while closing Ndef Tag", e);
      }
    }

    // Reached only after an IOException or FormatException has been logged. The finally block has
    // already closed the tag by then.
    return null;
  }

  /**
   * Returns the data from the first application/x-pager record and ignores any later ones. It
   * returns null when no record has that MIME type.
   */
  @Nullable
  public SecTagData tryGetSecTagData(NdefMessage ndefMessage) {
    for (NdefRecord record : ndefMessage.getRecords()) {
      final boolean isPagerRecord = "application/x-pager".equals(record.toMimeType());
      if (isPagerRecord) {
        byte[] ndefRecordId = record.getId();

        // The record id is converted to a hex string and passed to the deserializer as the tag's
        // identifier.
        final String tagUuid = StringsKt.bytesToHexString(ndefRecordId);

        byte[] payload = record.getPayload();
        SecTagData data = SecTagSerializerKt.deserializeTagData(payload, tagUuid);
        return data;
      } else {
        record.toString();
      }
    }

    return null;
  }

  /**
   * Tries an NDEF write first and returns right after a successful write; the finally block still
   * closes the connection. If the tag lacks NDEF support, or the write throws, it falls back to
   * formatting the tag with the same message.
   */
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public void writeTag(Tag detectedTag, SecTagData secTagData) {
    Ndef ndefTag = Ndef.get(detectedTag);
    if (ndefTag != null) {
      try {
        ndefTag.connect();
        ndefTag.writeNdefMessage(createNdefMessage(secTagData));
        return;
      } catch (IOException e) {
        Log.e("SecTagComm", "IOException while connecting to tag", e);
      } catch (FormatException e) {
        Log.e("SecTagComm", "Failed to write to tag", e);
      } finally {
        try {
          ndefTag.close();
        } catch (IOException e) {
          Log.e("SecTagComm", "IOException while closing Ndef Tag", e);
        }
      }
    }

    // Fall back to formatting the tag when it could not be written as NDEF
    NdefFormatable ndefFormatableTag = NdefFormatable.get(detectedTag);
    // A tag that supports neither NDEF nor NDEF formatting is left untouched without any error
    // being raised.
    if (ndefFormatableTag == null) {
      return;
    }

    try {
      ndefFormatableTag.connect();
      ndefFormatableTag.format(createNdefMessage(secTagData));
    } catch (IOException e) {
      Log.e("SecTagComm", "IOException while connecting to tag", e);
    } catch (FormatException e) {
      Log.e("SecTagComm", "Failed to format tag", e);
    } finally {
      try {
        ndefFormatableTag.close();
      } catch (IOException e) {
        Log.e("SecTagComm", "IOException while closing Ndef Tag", e);
      }
    }
  }
}
