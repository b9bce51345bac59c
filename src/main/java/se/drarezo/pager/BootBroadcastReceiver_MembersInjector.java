/*
 * Dagger members injector that sets the prefs and bxoLog fields of a BootBroadcastReceiver.
 * injectMembers takes one value from each provider, prefs first, and writes them straight into the
 * fields. Those fields must therefore be visible to this class, and they stay unset until
 * injection has run.
 */
package se.drarezo.pager;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class BootBroadcastReceiver_MembersInjector implements MembersInjector<BootBroadcastReceiver> {
    private final Provider<IBxoLog> bxoLogProvider;
    private final Provider<SharedPreferences> prefsProvider;

    /**
     * Takes the prefs provider first and the log provider second, unlike the field declaration
     * order. create uses the same order, so callers must pass the providers in that order.
     */
    public BootBroadcastReceiver_MembersInjector(Provider<SharedPreferences> prefsProvider2, Provider<IBxoLog> bxoLogProvider2) {
        this.prefsProvider = prefsProvider2;
        this.bxoLogProvider = bxoLogProvider2;
    }

    @Override
    public void injectMembers(BootBroadcastReceiver instance) {
        injectPrefs(instance, this.prefsProvider.get());
        injectBxoLog(instance, this.bxoLogProvider.get());
    }

    public static MembersInjector<BootBroadcastReceiver> create(Provider<SharedPreferences> prefsProvider2, Provider<IBxoLog> bxoLogProvider2) {
        return new BootBroadcastReceiver_MembersInjector(prefsProvider2, bxoLogProvider2);
    }

    public static void injectBxoLog(BootBroadcastReceiver instance, IBxoLog bxoLog) {
        instance.bxoLog = bxoLog;
    }

    public static void injectPrefs(BootBroadcastReceiver instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
