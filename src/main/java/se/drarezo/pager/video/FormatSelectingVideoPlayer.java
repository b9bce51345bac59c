/*
 * Chooses among a set of IVideoPlayer implementations by stream format name and forwards playback
 * to the first one that reports support. initializePlayers must run before play2 so each player
 * has its context. stop is sent to every player because the selected player is not remembered.
 */
package se.drarezo.pager.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import java.util.Set;

import javax.inject.Inject;

import se.drarezo.utils.logging.IBxoLog;

public class FormatSelectingVideoPlayer {

   private static String TAG = "Video";

   private final Set<IVideoPlayer> players;
   private final IBxoLog log;

   @Inject
   FormatSelectingVideoPlayer(Set<IVideoPlayer> players, IBxoLog log) {
      this.players = players;
      this.log = log;
   }

   /**
    * The set's iteration order decides which player wins when two accept the same format. With no
    * match it throws, and play2 turns that into an onError call.
    */
   private IVideoPlayer selectPlayer(String format) throws Exception {
      for (IVideoPlayer player : players) {
         if (player.isFormatSupported(format)) {
            return player;
         }
      }
      throw new Exception("Format not supported");
   }

   /**
    * Initializes every player, including ones that will never be selected. MjpegVideoPlayer needs
    * this before it can draw frames.
    */
   void initializePlayers(Context context) {
      for (IVideoPlayer player : players) {
         player.initialize(context);
      }
   }

   /**
    * Any failure in selection or in the player's play is caught here and passed to
    * callback.onError with the exception message. Callers therefore learn of errors only through
    * the callback.
    */
   void play2(String format, Uri streamUri, SurfaceTexture texture, IVideoPlayer.Callback callback) {
      try {
         log.log(2, TAG, "Setting up VideoPlayer for format='" + format + "', host='" + streamUri.getHost() + "'");
         IVideoPlayer player = selectPlayer(format);
         player.play(streamUri, texture, callback);
      } catch (Exception e) {
         callback.onError(e.getMessage());
      }
   }

   /**
    * Each player gets stop even if it never started. MjpegVideoPlayer.stop checks its thread and
    * surface for null before acting.
    */
   public void stop() {
      for (IVideoPlayer player : players) {
         player.stop();
      }
   }
}
