/*
 * Starts another app from an id that is SMS for the default SMS app, a package/activity pair, or a
 * bare package name, and returns false when nothing can be launched.
 */
package se.drarezo.utils.android;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;

public class AppLauncher
{
	public static boolean openApp(Context context, String appId)
	{
		if(appId.equals("SMS")) {
			appId = Telephony.Sms.getDefaultSmsPackage(context);
			if(appId == null) {
				return false;
			}
		}
		PackageManager manager = context.getPackageManager();
		Intent i = null;
		appId = appId.trim();
		String[] pc = appId.split("/");
		// An id such as a.b/a.b.Main targets that exact activity, while a bare package uses its
		// launcher intent.
		if(pc.length > 1) {
			i = new Intent(Intent.ACTION_MAIN);
			i.setComponent(new ComponentName(pc[0], pc[1]));
			try {
				context.startActivity(i);
			}
			catch (ActivityNotFoundException e) {
				return false;
			}
		}
		else {
			i = manager.getLaunchIntentForPackage(appId);
			if (i == null) {
				return false;
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
		}
		return true;
	}
}
