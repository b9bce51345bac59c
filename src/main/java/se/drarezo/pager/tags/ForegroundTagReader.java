/*
 * Turns NFC tags read while an activity is in the foreground into a TagViewer launch carrying the
 * tag id. The owning activity has to call setReaderActivity before onResume, and it has to pair
 * onResume with onPause. onResume enables reader mode for NFC-A and NFC-B, and onPause disables
 * it; failures in either are reported to Crashlytics rather than thrown. Scans arriving within two
 * seconds of the previous scan are dropped.
 */
package se.drarezo.pager.tags;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Build;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import se.drarezo.utils.logging.IBxoLog;

/**
 * Reader for NFC tags that are scanned when the Pager activity is visible.
 */
public class ForegroundTagReader {

  private final NfcManager nfcManager;
  private final IBxoLog log;
  /**
   * Holds the elapsedRealtime of the most recent scan, whether it was accepted or ignored. Because
   * it starts at 0, a scan within the first two seconds after boot is treated as a repeat.
   */
  private long lastTagTimeMillis = 0;
  private Activity activity;
  private NfcAdapter.ReaderCallback readerCallback;

  @Inject
  public ForegroundTagReader(NfcManager nfcManager, IBxoLog log) {
    this.nfcManager = nfcManager;
    this.log = log;
    // The default callback routes every tag to handleTag. setReaderCallback can replace it, but
    // only the callback current at the next onResume is passed to the adapter.
    this.readerCallback = tag -> handleTag(log, tag);
  }

  /**
   * The timestamp is updated even for ignored scans, so a tag held against the phone keeps being
   * ignored. For example, a scan at 10000 ms is accepted. A scan at 11500 is ignored because it is
   * not greater than 12000, and the timestamp moves to 11500. A later scan at 13000 is ignored
   * too, because it is not greater than 13500.
   */
  private void handleTag(IBxoLog log, Tag tag) {
    // Guard against accidental double-scans
    if (SystemClock.elapsedRealtime() > lastTagTimeMillis + 2000) {

      log.log(
          2, "NfcTagReader", "Tag discovered while Pager is visible.");

      Intent intentToStartTagDisplay = new Intent();

      intentToStartTagDisplay.setAction("se.drarezo.pager.ACTION_TAG_SCANNED");

      byte[] id = tag.getId();
      intentToStartTagDisplay.putExtra("tagId", id);

      // Uses the activity from setReaderActivity as the context for both the explicit TagViewer
      // target and the launch, so that activity must be set before any tag arrives.
      intentToStartTagDisplay.setClass(activity, TagViewer.class);

      activity.startActivity(intentToStartTagDisplay);

    } else {
      log.log(2, "NfcTagReader",
          "Repeated tag scan ignored.");
    }

    lastTagTimeMillis = SystemClock.elapsedRealtime();
  }

  /**
   * Asks the adapter to suppress this tag for 1000 ms with no removal callback. On API levels
   * below 24 the call does nothing.
   */
  public void ignore(Tag tag) {
    if (Build.VERSION.SDK_INT >= 24) {
      NfcAdapter adapter = nfcManager.getDefaultAdapter();
      adapter.ignore(tag, 1000, null, null);
    }
  }

  /**
   * Turns off reader mode for the stored activity. Any exception is sent to Crashlytics only, not
   * to the injected log.
   */
  public void onPause() {
    try {
      nfcManager.getDefaultAdapter().disableReaderMode(activity);
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().log("Failed to disable reader mode.");
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Enables reader mode for NFC-A and NFC-B with no extra options. The callback passed here is the
   * one current at this moment.
   */
  public void onResume() {
    try {
      nfcManager.getDefaultAdapter()
          .enableReaderMode(activity, readerCallback,
              NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B, null);
    } catch (Exception e) {
      log.log(
          5,
          "NfcTagReader",
          "Failed to enable reader mode. " + e.toString());
      FirebaseCrashlytics.getInstance().log("Failed to enable reader mode.");
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  public void setReaderActivity(Activity activity) {
    this.activity = activity;
  }

  public void setReaderCallback(NfcAdapter.ReaderCallback readerCallback) {
    this.readerCallback = readerCallback;
  }
}
