package se.drarezo.utils.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class HardwareIdGetter
{
    private Context context;

    public HardwareIdGetter(Context context)
    {
	this.context = context;
    }

    /**
     * Tries the telephony id, then the Wi-Fi MAC address, then ANDROID_ID, moving on when a value
     * is null or empty. A denied telephony id moves on to the next source; any other exception returns null.
     */
    public String getHardwareId()
    {
	try {

	    String ss, data = null;
	    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    if (telephonyManager != null) {
		try {
		// getImei exists from API 26, and older releases use getDeviceId.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		    ss = telephonyManager.getImei();
		    data = (ss == null) ? null : ss;
		}
		else {
		    data = telephonyManager.getDeviceId();
		}
		} catch (SecurityException e) {
		    data = null;
		}
	    }
	    if ( ( data == null) || ( data.length() == 0) ) {
		WifiManager wifiMan = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		ss = wifiInfo.getMacAddress();
		data = (ss == null) ? null : ss;
	    }
	    if ( ( data == null) || ( data.length() == 0) ) {
		data = android.provider.Settings. Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    }
	    return data;

        } catch(Exception e) {
        }
        return null;
    }
}
