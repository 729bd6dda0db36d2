package info.selmevia.android.AppTimer2;

import android.media.MediaPlayer;

/**
 * Drops the static player reference and returns false, leaving the error unhandled, so the
 * completion listener is called next and releases the player.
 */
final class SoundErrorListener implements MediaPlayer.OnErrorListener {
   public final boolean onError(MediaPlayer mp, int what, int extra) {
      AppTimerService.mediaPlayer = null;
      return false;
   }
}
