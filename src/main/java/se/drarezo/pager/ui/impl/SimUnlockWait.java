/*
 * Opens SimUnlockWaitActivity when the SIM reports that a PIN or PUK is needed; in any other SIM
 * state it does nothing. setFlags replaces rather than adds to the intent's flags.
 */
package se.drarezo.pager.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class SimUnlockWait {
    public static void waitForUnlock(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            Intent intent = new Intent(context, SimUnlockWaitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            context.startActivity(intent);
        }
    }


}
