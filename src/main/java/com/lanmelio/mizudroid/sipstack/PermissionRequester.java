package com.lanmelio.mizudroid.sipstack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import app.belvalio.PermissionDeniedNotifier;

/**
 * Asks for runtime permissions through PermissionsActivity and reports to the given notifier.
 */
public final class PermissionRequester {
    /** Options passed with a request; none are defined yet. */
    public static final class Options implements Serializable {
    }

    /** Starts PermissionsActivity for the permissions, with an optional rationale text. */
    public static void request(Context context, String[] permissions, String rationale, Options options, PermissionDeniedNotifier callback) {
        PermissionsActivity.resultCallback = callback;
        Intent i = new Intent(context, PermissionsActivity.class)
                .putExtra("permissions", new ArrayList<String>(Arrays.asList(permissions)))
                .putExtra("rationale", rationale)
                .putExtra("options", options)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Asks again from an activity, for example after the user returns from the app settings. */
    public static void showDialog(Activity activity, String[] permissions, String rationale, Options options, PermissionDeniedNotifier callback) {
        request(activity, permissions, rationale, options, callback);
    }
}
