package app.ui.colorpicker;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * MediaPlayer completion callback that hands the finished player to the host's playNextSong.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MusicModeFragment host;

    /** Called by MediaPlayer when the current track finishes.
     * Delegates to playNextSong(player) to handle auto‑advancing.
     */

    @Override
    public final void onCompletion(MediaPlayer player) {
            // player is the MediaPlayer that just finished, checked for null before being passed
            // on.
            Intrinsics.checkNotNullExpressionValue(player, "it");

            host.playNextSong(player);
    }

    public PlaybackCompletionListener(MusicModeFragment host) {
        this.host = host;
    }
}
