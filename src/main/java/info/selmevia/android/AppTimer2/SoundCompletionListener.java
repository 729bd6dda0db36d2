package info.selmevia.android.AppTimer2;

import android.media.MediaPlayer;

/**
 * Releases the player after playback, or after an error, and clears the static reference.
 */
final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    public final void onCompletion(MediaPlayer mp) {
        mp.reset();
        mp.release();
        AppTimerService.mediaPlayer = null;
    }
}
