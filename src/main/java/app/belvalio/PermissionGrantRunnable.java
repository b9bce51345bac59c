/*
 * Carries one WebView permission request so that granting all of its requested resources can be
 * posted to another thread, such as the UI thread.
 */
package app.belvalio;

import android.webkit.PermissionRequest;

// grants every resource the web page asks for
public final class PermissionGrantRunnable implements Runnable 
{
		public final PermissionRequest permissionRequest;
		
		public PermissionGrantRunnable(PermissionRequest permissionRequest) 
		{
			this.permissionRequest = permissionRequest;
		}
	
		@Override
		public void run() 
		{
			permissionRequest.grant(permissionRequest.getResources());
		}
}
