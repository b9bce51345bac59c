/*
 * Builds ConnectivityEnabler objects from providers of the shared preferences, the WiFi fallback
 * handler, the WiFi enabled-state setter and the log. get() resolves each provider when it is
 * called and passes the values to newInstance, so each call yields a new enabler. The constructor
 * and create just keep the providers.
 */
package se.drarezo.pager.connectivity;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.flexudp.wifi.WifiEnabledStateSetter;
import se.drarezo.flexudp.wifi.WifiFallbackHandler;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectivityEnabler_Factory implements Factory<ConnectivityEnabler> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<WifiFallbackHandler> fallbackHandlerProvider;

  private final Provider<WifiEnabledStateSetter> stateSetterProvider;

  private final Provider<IBxoLog> logProvider;

  public ConnectivityEnabler_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<WifiFallbackHandler> fallbackHandlerProvider,
      Provider<WifiEnabledStateSetter> stateSetterProvider, Provider<IBxoLog> logProvider) {
    this.preferencesProvider = preferencesProvider;
    this.fallbackHandlerProvider = fallbackHandlerProvider;
    this.stateSetterProvider = stateSetterProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ConnectivityEnabler get() {
    // Because the preferences and the fallback handler are fetched here, an enabler sees whichever
    // instances the providers hand out at this call, not at factory creation.
    return newInstance(preferencesProvider.get(), fallbackHandlerProvider.get(), stateSetterProvider.get(), logProvider.get());
  }

  public static ConnectivityEnabler_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<WifiFallbackHandler> fallbackHandlerProvider,
      Provider<WifiEnabledStateSetter> stateSetterProvider, Provider<IBxoLog> logProvider) {
    return new ConnectivityEnabler_Factory(preferencesProvider, fallbackHandlerProvider, stateSetterProvider, logProvider);
  }

  // Direct construction path that takes resolved values in the same order as the enabler's
  // constructor.
  public static ConnectivityEnabler newInstance(SharedPreferences preferences,
      WifiFallbackHandler fallbackHandler, WifiEnabledStateSetter stateSetter, IBxoLog log) {
    return new ConnectivityEnabler(preferences, fallbackHandler, stateSetter, log);
  }
}
