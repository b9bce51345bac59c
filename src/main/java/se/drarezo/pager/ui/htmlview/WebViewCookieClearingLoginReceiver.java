/*
 * Removes WebView session cookies whenever this receiver gets a broadcast, whatever its action or
 * extras.
 */
package se.drarezo.pager.ui.htmlview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

public class WebViewCookieClearingLoginReceiver extends BroadcastReceiver {
	private void clearSessionCookies() {
		try {
			// The null argument asks for no completion callback; any throwable is logged and
			// swallowed, so onReceive returns normally.
			CookieManager.getInstance().removeSessionCookies(null);
		} catch (Throwable t) {
			Log.e("WebView", "Failed to clear cookies " + t.getMessage());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		clearSessionCookies();
	}

}
