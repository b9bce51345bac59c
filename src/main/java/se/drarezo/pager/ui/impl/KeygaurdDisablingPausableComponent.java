/*
 * Dismisses the lock screen when the activity resumes if the disableKeyGuard preference is on. On
 * API 26 and later it asks KeyguardManager to dismiss a locked keyguard when the activity resumes
 * and logs the outcome at a different level for each result. Below API 26 it sets or clears the
 * window's FLAG_DISMISS_KEYGUARD whenever the setting is read.
 */
package se.drarezo.pager.ui.impl;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.WindowManager;

import se.drarezo.pager.ui.AbstractPagerComponent;
import se.drarezo.utils.logging.IBxoLog;

public class KeygaurdDisablingPausableComponent extends AbstractPagerComponent {
	private boolean keyguardDisableEnabled;
	private final Activity activity;
	private final KeyguardManager keyguardManager;
	private final IBxoLog bxoLog;


	public KeygaurdDisablingPausableComponent(Activity activity, IBxoLog bxoLog) {
		this.activity = activity;
		this.bxoLog = bxoLog;
		keyguardManager = (KeyguardManager) activity.getSystemService(Activity.KEYGUARD_SERVICE);
	}

	private synchronized void dismissKeyguard() {
		// Both checks are needed: requestDismissKeyguard exists only from API 26, and the request
		// is skipped when the keyguard is not locked.
		if (keyguardDisableEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager.isKeyguardLocked()) {
			keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
				@Override
				public void onDismissCancelled() {
					bxoLog.log(2, "KeyguardDisabler", "Request to dismiss keyguard was cancelled.");
				}

				@Override
				public void onDismissError() {
					bxoLog.log(4, "KeyguardDisabler", "Request to dismiss keyguard failed.");
				}

				@Override
				public void onDismissSucceeded() {
					bxoLog.log(1, "KeyguardDisabler", "Keyguard dismissed successfully.");
				}
			});
		}
	}

	private synchronized void releaseKeyguard() {
	}

	@Override
	public void onSettingChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key == null || "disableKeyGuard".equals(key)) {
			keyguardDisableEnabled = sharedPreferences.getBoolean("disableKeyGuard", false);
			if (keyguardDisableEnabled) {
				// Older versions use the window flag because the dismiss request does not exist
				// there; on newer versions this method leaves the flags alone.
				if (Build.VERSION.SDK_INT < 26) {
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				}
			} else {
				if (Build.VERSION.SDK_INT < 26) {
					activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				}
			}
		}
	}

	@Override
	public void onPause() {
		releaseKeyguard();
	}

	@Override
	public void onResume() {
		dismissKeyguard();
	}

}
