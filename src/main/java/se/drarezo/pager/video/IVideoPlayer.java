/*
 * Contract shared by the video players. A player is initialized with a context, asked whether it
 * supports a format, then plays a stream onto a SurfaceTexture and is later stopped, reporting its
 * first frame and its errors through the nested Callback.
 */
package se.drarezo.pager.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;

public interface IVideoPlayer {
   interface Callback {
      void onStreamingStarted();
      void onError(String message);
   }
   void initialize(Context context);
   boolean isFormatSupported(String format);
   void play(Uri streamUri, SurfaceTexture texture, Callback callback);
   void stop();
}
