package se.drarezo.utils.android;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

public class NfcSettingsHelper
{
	/**
	 * Check if NFC is enabled
	 *
	 * @param context The application context
	 * @return true if nfc is enabled, false if disabled (or unavailable)
	 */
	public static boolean isNfcEnabled(Context context)
	{
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		// A null adapter means the device has no NFC hardware, and that is reported as disabled.
		if(nfcAdapter == null) {
			return false;
		}
		return nfcAdapter.isEnabled();
	}

	/**
	 * Get a suitable NFC settings intent.
	 *
	 * @param context The application context
	 * @return An intent for ACTION_NFC_SETTINGS.
	 */
	public static Intent getNfcSettingsIntent(Context context)
	{
		// The context is not used, and the intent only names the NFC settings action.
		Intent rv;

		rv = new Intent(Settings.ACTION_NFC_SETTINGS);

		return rv;
	}

	/**
	 * Show a suitable NFC settings activity.
	 *
	 * @param context The application context
	 */
	public static void showNfcSettings(Context context)
	{
		// The intent has no FLAG_ACTIVITY_NEW_TASK, so an activity context is expected here.
		Intent i = getNfcSettingsIntent(context);
		context.startActivity(i);
	}
}
