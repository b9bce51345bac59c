/*
 * Supplies MjpegVideoPlayer objects, which need no dependencies. create returns a single factory
 * held lazily in a nested holder class, while get and newInstance each build a new player.
 */
package se.drarezo.pager.video;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MjpegVideoPlayer_Factory implements Factory<MjpegVideoPlayer> {
  @Override
  public MjpegVideoPlayer get() {
    return newInstance();
  }

  public static MjpegVideoPlayer_Factory create() {
    return MjpegVideoPlayerInstanceHolder.INSTANCE;
  }

  public static MjpegVideoPlayer newInstance() {
    return new MjpegVideoPlayer();
  }

  private static final class MjpegVideoPlayerInstanceHolder {
    private static final MjpegVideoPlayer_Factory INSTANCE = new MjpegVideoPlayer_Factory();
  }
}
