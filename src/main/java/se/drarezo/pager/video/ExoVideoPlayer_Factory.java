/*
 * Creates ExoVideoPlayer objects, which need no dependencies. create returns one shared factory
 * held lazily in a nested holder class, while get and newInstance return a new player on every
 * call.
 */
package se.drarezo.pager.video;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class ExoVideoPlayer_Factory implements Factory<ExoVideoPlayer> {

  @Override
  public ExoVideoPlayer get() {
    return newInstance();
  }

  public static ExoVideoPlayer_Factory create() {
    return ExoVideoPlayerInstanceHolder.INSTANCE;
  }

  public static ExoVideoPlayer newInstance() {
    return new ExoVideoPlayer();
  }

  private static final class ExoVideoPlayerInstanceHolder {
    private static final ExoVideoPlayer_Factory INSTANCE = new ExoVideoPlayer_Factory();
  }
}
