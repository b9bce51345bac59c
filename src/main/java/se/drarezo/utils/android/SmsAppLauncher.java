package se.drarezo.utils.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;

public class SmsAppLauncher
{
	/**
	 * Opens the default app for handling SMS.
	 * 
	 * This does its best to use the default app, but if that fails, 
	 * this will open any app that responds to SMS intents.
	 * @param context
	 * 			The context used to start the app.
	 * @return
	 * 			True if there is an app for handling SMS that can be opened, false otherwise.
	 */
	public boolean launchSmsApp(Context context) {		
		
        Intent intent;
        PackageManager pm = context.getPackageManager();
        // Telephony.Sms exists from API 19, so this needs that level or later.
        String smsAppPackageName = Telephony.Sms.getDefaultSmsPackage(context);

        //The default app will be null if there is no default app. 
        if (smsAppPackageName != null)
        {
        	//If there is a default app, get an intent for it.
            intent = pm.getLaunchIntentForPackage(smsAppPackageName);
        }
        else
        {
        	intent = null;
        }

        //If there is no default SMS app, then get an app that works 
        //for handling SMS.
        if (intent == null) 
        {
            // Also reached when the default app has no launch activity. The generic SMS type
            // intent lets the system pick any handler.
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("vnd.android-dir/mms-sms");
        }

        //Try to start the activity.
        try {
        	// An ActivityNotFoundException when nothing handles the fallback intent lands in the
        	// catch and returns false.
        	context.startActivity(intent);
        	return true;
		} catch (Exception e) {
			
			//Catch-all statement to stop the app from crashing.
			return false;
		}
	}
}
