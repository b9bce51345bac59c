/*
 * Full-screen, untitled screen shown while the SIM needs a PIN or PUK. It finishes itself on the
 * first resume at which neither is required. Call-key handling and keypad blocking are added as
 * pausable components of the base activity, tied to its pause and resume.
 */
package se.drarezo.pager.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.R;
import se.drarezo.pager.ui.AbstractPagerActivity;

public class SimUnlockWaitActivity extends AbstractPagerActivity {

    /**
     * Finishes once the SIM is in any state other than PIN or PUK required, including absent or
     * unknown.
     */
    private void checkSimState() {
        TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        int simState = mgr.getSimState();
        if (simState != TelephonyManager.SIM_STATE_PIN_REQUIRED && simState != TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        ((PagerApplication) getApplication())
                .component()
                .inject(this);

        super.onCreate(bundle);
        // Window features must be requested before setContentView; Android throws if this is done
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pinentry);

        CallKeyHandler callKeyHandler = new CallKeyHandler(this);
        addPausableComponent(callKeyHandler);
        addPausableComponent(new KeypadBlocker());

    }

    /**
     * Checking on every resume means returning to this screen after the SIM is unlocked closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkSimState();
    }

}
