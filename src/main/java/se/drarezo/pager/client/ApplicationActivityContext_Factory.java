/*
 * Creates ApplicationActivityContext objects for Dagger from a single AudioManager provider. The
 * provider is resolved anew on each get() and passed to newInstance, which calls the constructor.
 */
package se.drarezo.pager.client;

import android.media.AudioManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationActivityContext_Factory implements Factory<ApplicationActivityContext> {
  private final Provider<AudioManager> audioManagerProvider;

  public ApplicationActivityContext_Factory(Provider<AudioManager> audioManagerProvider) {
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public ApplicationActivityContext get() {
    return newInstance(audioManagerProvider.get());
  }

  public static ApplicationActivityContext_Factory create(
      Provider<AudioManager> audioManagerProvider) {
    return new ApplicationActivityContext_Factory(audioManagerProvider);
  }

  public static ApplicationActivityContext newInstance(AudioManager audioManager) {
    return new ApplicationActivityContext(audioManager);
  }
}
