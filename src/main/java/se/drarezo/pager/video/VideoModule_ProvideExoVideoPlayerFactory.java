/*
 * Supplies the ExoVideoPlayer entry of the player set. get resolves an ExoVideoPlayer from its
 * provider and passes it through VideoModule.provideExoPlayer. Preconditions.checkNotNull then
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
public final class VideoModule_ProvideExoVideoPlayerFactory implements Factory<IVideoPlayer> {
  private final Provider<ExoVideoPlayer> playerProvider;

  public VideoModule_ProvideExoVideoPlayerFactory(Provider<ExoVideoPlayer> playerProvider) {
    this.playerProvider = playerProvider;
  }

  @Override
  public IVideoPlayer get() {
    // Each get yields whatever the ExoVideoPlayer provider returns, typed as the IVideoPlayer
    // interface.
    return provideExoVideoPlayer(playerProvider.get());
  }

  public static VideoModule_ProvideExoVideoPlayerFactory create(
      Provider<ExoVideoPlayer> playerProvider) {
    return new VideoModule_ProvideExoVideoPlayerFactory(playerProvider);
  }

  /**
   * Proxies {@link VideoModule#provideExoPlayer}.
   */
  public static IVideoPlayer provideExoVideoPlayer(ExoVideoPlayer videoPlayer) {
    return Preconditions.checkNotNull(
        VideoModule.provideExoPlayer(videoPlayer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
