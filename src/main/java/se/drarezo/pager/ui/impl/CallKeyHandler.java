/*
 * Opens the dialler when the call key is released while the keypad lock setting is on, and
 * consumes that key event; every other key, and the press of the call key, passes through.
 */
package se.drarezo.pager.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import se.drarezo.pager.ui.AbstractPagerComponent;

public class CallKeyHandler extends AbstractPagerComponent {
	private boolean keypadLockEnabled;
	private Activity activity;

	public CallKeyHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (keypadLockEnabled && keyEvent.getKeyCode() == KeyEvent.KEYCODE_CALL) {
			// Only ACTION_UP starts the activity, so one press-and-release opens one
			// DiallerActivity, while ACTION_DOWN returns false and stays available to other
			// handlers.
			if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
				Intent i= new Intent(activity, DiallerActivity.class);
				activity.startActivity(i);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onSettingChanged(SharedPreferences sharedPreferences,
			String key) {
        if (key == null || key.equals("lockKeypad")) {
            keypadLockEnabled = sharedPreferences.getBoolean("lockKeypad", false);

        }
	}


}
