/*
 * Supplies the MjpegVideoPlayer entry of the player set. get resolves an MjpegVideoPlayer from its
 * provider and passes it through VideoModule.provideMjpegPlayer. Preconditions.checkNotNull then
 * rejects a null result, throwing with the given message.
 */
package se.drarezo.pager.video;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class VideoModule_ProvideMjpegVideoPlayerFactory implements Factory<IVideoPlayer> {
  private final Provider<MjpegVideoPlayer> playerProvider;

  public VideoModule_ProvideMjpegVideoPlayerFactory(Provider<MjpegVideoPlayer> playerProvider) {
    this.playerProvider = playerProvider;
  }

  @Override
  public IVideoPlayer get() {
    // Each get yields whatever the MjpegVideoPlayer provider returns, typed as the IVideoPlayer
    // interface.
    return provideMjpegVideoPlayer(playerProvider.get());
  }

  public static VideoModule_ProvideMjpegVideoPlayerFactory create(
      Provider<MjpegVideoPlayer> playerProvider) {
    return new VideoModule_ProvideMjpegVideoPlayerFactory(playerProvider);
  }

  /**
   * Proxies {@link VideoModule#provideMjpegPlayer}.
   */
  public static IVideoPlayer provideMjpegVideoPlayer(MjpegVideoPlayer videoPlayer) {
    return Preconditions.checkNotNull(
        VideoModule.provideMjpegPlayer(videoPlayer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
