/*
 * Passes connection outcomes from the client of FlexClientProvider to a WifiFallbackHandler while
 * the "enableWifiFallback" preference is true. start hands that key and a callback to
 * PrefsMonitor.usePrefs. Each time onLoadPrefs runs, it reads the flag and installs or uninstalls
 * one shared status callback. Once the callback is installed, status code 5 reports a success and
 * connectionFailed reports a failure, each with the network context current at that moment. stop
 * releases the preference registration and then uninstalls, which also resets the handler.
 */
package se.drarezo.pager.connectivity;

import android.content.SharedPreferences;
import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import se.drarezo.flexudp.IFlexClientStatusCallback;
import se.drarezo.flexudp.NetworkContextProvider;
import se.drarezo.flexudp.wifi.WifiFallbackHandler;
import se.drarezo.pager.IStartable;
import se.drarezo.pager.StartPriority;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.utils.android.PrefsMonitor;
import se.drarezo.utils.logging.IBxoLog;

@Singleton
public class WiFiFallbackService implements IStartable {

    private WifiFallbackHandler fallbackHandler;
    private PrefsMonitor prefsMonitor;
    private IBxoLog log;
    private FlexClientProvider flexClientProvider;
    private NetworkContextProvider networkContextProvider;
    /**
     * Handle returned by usePrefs in start and given back to release in stop; it is null until
     * start has run.
     */
    private Object prefsToken;

    @Inject
    public WiFiFallbackService(WifiFallbackHandler fallbackHandler,
                               PrefsMonitor prefsMonitor,
                               FlexClientProvider flexClientProvider,
                               NetworkContextProvider networkContextProvider,
                               IBxoLog log) {
        this.fallbackHandler = fallbackHandler;
        this.prefsMonitor = prefsMonitor;
        this.log = log;
        this.flexClientProvider = flexClientProvider;
        this.networkContextProvider = networkContextProvider;
    }

    private void install(){
        // Adds the single statusCallback instance, so removeStatusCallback in uninstall removes
        // that same object.
        this.flexClientProvider.getClient().addStatusCallback(statusCallback);
        log.log(Log.VERBOSE, "WifiFallbackService", "WiFi fallback service installed.");
    }

    private void uninstall(){

        this.flexClientProvider.getClient().removeStatusCallback(statusCallback);
        // The reset runs on every uninstall, including the one made when the preference loads as
        // false.
        fallbackHandler.reset();
        log.log(Log.VERBOSE, "WifiFallbackService", "WiFi fallback service uninstalled.");
    }

    private IFlexClientStatusCallback statusCallback = new IFlexClientStatusCallback() {
        @Override
        public void statusChanged(int i, String s) {
            // Only status code 5 counts as a success; every other code, and the string, is
            // ignored.
            if (i == 5){
                fallbackHandler.onSuccessfulConnection(networkContextProvider.getCurrentNetworkContext());
            }
        }

        @Override
        public void connectionFailed() {
            fallbackHandler.onFailedConnection(networkContextProvider.getCurrentNetworkContext());
        }
        };

    @Override
    public void stop() {
        prefsMonitor.release(prefsToken);

        uninstall();
    }

    @Override
    @NotNull
    public StartPriority getPriority() {
        return StartPriority.Normal;
    }

    @Override
    public void start() {
        prefsToken = prefsMonitor.usePrefs("enableWifiFallback", new PrefsMonitor.IPrefsUser() {
            @Override
            public void onLoadPrefs(SharedPreferences prefs) throws Exception {
                // A missing preference reads as false, which takes the uninstall path.
                boolean enableWifiFallback = prefs.getBoolean("enableWifiFallback", false);

                if (enableWifiFallback){
                    install();
                } else {
                    uninstall();
                }
            }
        });
    }
}
