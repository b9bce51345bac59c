/*
 * Swallows the search key while the lockKeypad preference is on and lets every other key through.
 */
package se.drarezo.pager.ui.impl;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import se.drarezo.pager.ui.AbstractPagerComponent;

public class KeypadBlocker  extends AbstractPagerComponent {
	private boolean keypadBlocked;

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (keypadBlocked) {
			// Just discard these
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onSettingChanged(SharedPreferences sharedPreferences,
			String key) {
        // Reads the same preference key as CallKeyHandler, so the two change together.
        if (key == null || key.equals("lockKeypad")) {
            keypadBlocked = sharedPreferences.getBoolean("lockKeypad", false);
        }
	}

}
