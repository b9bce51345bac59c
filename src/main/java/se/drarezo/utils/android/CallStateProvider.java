/*
 * Reports being in a voice call whenever the telephony call state is anything other than idle, so
 * a ringing phone also counts.
 */
package se.drarezo.utils.android;

import android.telephony.TelephonyManager;

import javax.inject.Inject;

/**
 * Returns information on the status of the call state.
 */
public class CallStateProvider implements ICallStateProvider
{
    private TelephonyManager telephonyManager;

    @Inject
    public CallStateProvider(TelephonyManager telephonyManager)
    {
	this.telephonyManager = telephonyManager;
    }

    @Override
    public boolean isInVoiceCall()
    {
	return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
