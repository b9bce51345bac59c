/*
 * Supplies NotificationEnvironment instances to Dagger by combining the shared preferences and the
 * ApplicationActivityContext obtained from two providers. get() resolves both and forwards them to
 * the static newInstance, which calls the constructor.
 */
package se.drarezo.pager.notifier;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.ApplicationActivityContext;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationEnvironment_Factory implements Factory<NotificationEnvironment> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ApplicationActivityContext> activityContextProvider;

  public NotificationEnvironment_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<ApplicationActivityContext> activityContextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.activityContextProvider = activityContextProvider;
  }

  // Preferences are resolved before the activity context. Each call yields a new
  // NotificationEnvironment even when the two providers return the same objects.
  @Override
  public NotificationEnvironment get() {
    return newInstance(preferencesProvider.get(), activityContextProvider.get());
  }

  public static NotificationEnvironment_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<ApplicationActivityContext> activityContextProvider) {
    return new NotificationEnvironment_Factory(preferencesProvider, activityContextProvider);
  }

  // Usable without providers, for example when a caller already holds both values.
  public static NotificationEnvironment newInstance(SharedPreferences preferences,
      ApplicationActivityContext activityContext) {
    return new NotificationEnvironment(preferences, activityContext);
  }
}
