// Stand-in for Firebase Crashlytics, which reports to Google's servers and does not start without
// the project's keys. Only the members the app calls; messages, exceptions and keys go to the
// local log (tag "Crashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Recorded exception", throwable);
    }

    public void setCustomKey(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
