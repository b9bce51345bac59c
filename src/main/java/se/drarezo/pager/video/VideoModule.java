/*
 * Adds ExoVideoPlayer and MjpegVideoPlayer to a Dagger set of IVideoPlayer, which
 * FormatSelectingVideoPlayer receives and searches by format.
 */
package se.drarezo.pager.video;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

@Module
public class VideoModule {

    @IntoSet
    @Provides
    static IVideoPlayer provideExoPlayer(ExoVideoPlayer videoPlayer) { return videoPlayer; }

    @IntoSet
    @Provides
    static IVideoPlayer provideMjpegPlayer(MjpegVideoPlayer videoPlayer) { return videoPlayer; }
}
