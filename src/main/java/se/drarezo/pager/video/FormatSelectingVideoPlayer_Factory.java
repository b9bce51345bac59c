/*
 * Builds FormatSelectingVideoPlayer objects for Dagger. On each get it resolves the set of
 * registered IVideoPlayer bindings and the log, then passes them to the package-private
 * constructor. create wires the two providers, and newInstance builds a selector from values the
 * caller already has.
 */
package se.drarezo.pager.video;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class FormatSelectingVideoPlayer_Factory implements Factory<FormatSelectingVideoPlayer> {
  private final Provider<Set<IVideoPlayer>> playersProvider;

  private final Provider<IBxoLog> logProvider;

  public FormatSelectingVideoPlayer_Factory(
      Provider<Set<IVideoPlayer>> playersProvider, Provider<IBxoLog> logProvider) {
    this.playersProvider = playersProvider;
    this.logProvider = logProvider;
  }

  @Override
  public FormatSelectingVideoPlayer get() {
    // Each call yields a new selector around whatever set the provider returns at that moment.
    return newInstance(playersProvider.get(), logProvider.get());
  }

  public static FormatSelectingVideoPlayer_Factory create(
      Provider<Set<IVideoPlayer>> playersProvider, Provider<IBxoLog> logProvider) {
    return new FormatSelectingVideoPlayer_Factory(playersProvider, logProvider);
  }

  public static FormatSelectingVideoPlayer newInstance(
      Set<IVideoPlayer> players, IBxoLog log) {
    return new FormatSelectingVideoPlayer(players, log);
  }
}
