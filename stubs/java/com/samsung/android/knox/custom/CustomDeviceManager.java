// Stand-in for the Samsung Knox SDK's CustomDeviceManager (the SDK is not served, and there is no
// Knox device here). Its managers do nothing a device would do: the calls change no status bar,
// key or mobile data, and no MAC address is known.
package com.samsung.android.knox.custom;

public class CustomDeviceManager {
    private static final CustomDeviceManager instance = new CustomDeviceManager();

    private final SystemManager systemManager = new SystemManager();
    private final SettingsManager settingsManager = new SettingsManager();

    public static CustomDeviceManager getInstance() {
        return instance;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }
}
