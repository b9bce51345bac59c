// Stand-in for the Samsung Knox SDK's licence activation info (the SDK is not served). The
// licence manager stand-in never returns one, as no licence is ever active.
package com.samsung.android.knox.license;

public class ActivationInfo {
    public enum State {
        ACTIVE
    }

    private final State state;
    private final String maskedLicenseKey;

    public ActivationInfo(State state, String maskedLicenseKey) {
        this.state = state;
        this.maskedLicenseKey = maskedLicenseKey;
    }

    public State getState() {
        return state;
    }

    public String getMaskedLicenseKey() {
        return maskedLicenseKey;
    }
}
