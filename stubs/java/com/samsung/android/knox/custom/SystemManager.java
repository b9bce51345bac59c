// Stand-in for the Samsung Knox SDK's SystemManager (see CustomDeviceManager): does nothing.
package com.samsung.android.knox.custom;

public class SystemManager {
    public void setStatusBarText(String text, int gravity, int size) {
    }

    public String getMacAddress() {
        return null;
    }

    public void setHardKeyIntentState(int keyState, int key, int broadcastType, int intentState) {
    }
}
