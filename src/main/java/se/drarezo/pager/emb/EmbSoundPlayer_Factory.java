/*
 * Builds EmbSoundPlayer from the Application and a log. get() resolves both providers and calls
 * newInstance, which runs the constructor, and create wraps given providers for the graph.
 * EmbModule does not add this class to the IStartable set.
 */
package se.drarezo.pager.emb;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class EmbSoundPlayer_Factory implements Factory<EmbSoundPlayer> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public EmbSoundPlayer_Factory(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  @Override
  public EmbSoundPlayer get() {
    // Each get builds a separate EmbSoundPlayer; nothing is cached.
    return newInstance(applicationProvider.get(), logProvider.get());
  }

  public static EmbSoundPlayer_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    return new EmbSoundPlayer_Factory(applicationProvider, logProvider);
  }

  public static EmbSoundPlayer newInstance(Application application, IBxoLog log) {
    return new EmbSoundPlayer(application, log);
  }
}
