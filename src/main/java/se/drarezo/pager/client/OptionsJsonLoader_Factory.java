/*
 * Dagger factory for OptionsJsonLoader. Its only dependency is the Application, which is taken
 * from the Provider on each get() and passed to the loader's constructor through newInstance().
 * create() just wraps the Provider.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OptionsJsonLoader_Factory implements Factory<OptionsJsonLoader> {
  private final Provider<Application> applicationProvider;

  public OptionsJsonLoader_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OptionsJsonLoader get() {
    return newInstance(applicationProvider.get());
  }

  public static OptionsJsonLoader_Factory create(Provider<Application> applicationProvider) {
    return new OptionsJsonLoader_Factory(applicationProvider);
  }

  public static OptionsJsonLoader newInstance(Application application) {
    return new OptionsJsonLoader(application);
  }
}
