package info.selmevia.android.AppTimer2;

import android.media.MediaPlayer;

/**
 * Releases the shared player after playback and clears the static reference.
 */
final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    public final void onCompletion(MediaPlayer mp) {
        AppTimerService.mediaPlayer.reset();
        AppTimerService.mediaPlayer.release();
        AppTimerService.mediaPlayer = null;
    }
}
