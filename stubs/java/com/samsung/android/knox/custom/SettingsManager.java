// Stand-in for the Samsung Knox SDK's SettingsManager (see CustomDeviceManager): does nothing.
package com.samsung.android.knox.custom;

public class SettingsManager {
    public void setMobileDataState(boolean enabled) {
    }
}
