/*
 * Builds SoundPlayer objects for Dagger. The only dependency is the Application, which is read
 * from its provider on each get() call and passed to the constructor through newInstance.
 */
package se.drarezo.pager.notifier;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SoundPlayer_Factory implements Factory<SoundPlayer> {
  private final Provider<Application> applicationProvider;

  public SoundPlayer_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SoundPlayer get() {
    return newInstance(applicationProvider.get());
  }

  public static SoundPlayer_Factory create(Provider<Application> applicationProvider) {
    return new SoundPlayer_Factory(applicationProvider);
  }

  // Lets a caller that already holds the Application create a SoundPlayer without a Provider.
  public static SoundPlayer newInstance(Application application) {
    return new SoundPlayer(application);
  }
}
