/*
 * Checks whether this app is the current home-screen app by resolving a home intent through the
 * package manager captured at construction and comparing the first match with the app's own
 * package name.
 */
package se.drarezo.utils.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Utility class that inspects the calling application.
 */
public class DefaultActionInspector
{
    private PackageManager packageManager;
    private String packageName;

    public DefaultActionInspector(Context context)
    {
	packageManager = context.getPackageManager();
	packageName = context.getPackageName();
    }

    /**
     * Whether this application is registered as launcher application.
     */
    public boolean isHomeScreen()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> 	 l = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        // An empty result means no home activity resolved, which counts as not being the home
        // screen.
        if (l.size() > 0) {
            return l.get(0).activityInfo.applicationInfo.packageName.equals(packageName);
        }
        return false;
    }
}
