/*
 * Creates PagerStateProvider objects for Dagger from shared preferences, an OptionsJsonLoader and
 * the Application. Each get() call resolves the three Providers in constructor order and passes
 * the results to newInstance(). The loader therefore comes from whatever binding serves
 * OptionsJsonLoader, such as OptionsJsonLoader_Factory.
 */
package se.drarezo.pager.client;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PagerStateProvider_Factory implements Factory<PagerStateProvider> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<OptionsJsonLoader> optionsJsonLoaderProvider;

  private final Provider<Application> applicationProvider;

  public PagerStateProvider_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<OptionsJsonLoader> optionsJsonLoaderProvider,
      Provider<Application> applicationProvider) {
    this.preferencesProvider = preferencesProvider;
    this.optionsJsonLoaderProvider = optionsJsonLoaderProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PagerStateProvider get() {
    // Preferences, loader, application: the order must match newInstance and the constructor.
    return newInstance(preferencesProvider.get(), optionsJsonLoaderProvider.get(), applicationProvider.get());
  }

  public static PagerStateProvider_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<OptionsJsonLoader> optionsJsonLoaderProvider,
      Provider<Application> applicationProvider) {
    return new PagerStateProvider_Factory(preferencesProvider, optionsJsonLoaderProvider, applicationProvider);
  }

  public static PagerStateProvider newInstance(SharedPreferences preferences,
      OptionsJsonLoader optionsJsonLoader, Application application) {
    return new PagerStateProvider(preferences, optionsJsonLoader, application);
  }
}
