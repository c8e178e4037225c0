package app.ui.colorpicker;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import app.analytics.Analytics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

/**
 * Popup buttons by kind: 0 cancels, 1 shuffles, and any other value plays the next song.
 */
public final class PopupActionClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final MusicModeFragment host;

    /** Callback for the popup Cancel button.
     *  Simply dismisses the PopupWindow.
     */

    /** Callback for the popup Shuffle button.
     *  Picks a random song index, highlights shuffle, and auto‑plays the chosen track.
     */

    /** Plays the next song when permissions are granted.
     */

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MusicModeFragment musicModeFragment = host;
                int defaultMode = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment, "this$0");

                PopupWindow popupWindow = musicModeFragment.popupWindow;

                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else {
                    // A null popupWindow means it was never created. The click throws instead of
                    // being ignored silently.
                    Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
                    throw null;
                }
                break;
            case 1:
                MusicModeFragment musicModeFragment2 = host;
                int defaultMode2 = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment2, "this$0");

                musicModeFragment2.shuffleEnabled = true;
                Button playButton = musicModeFragment2.playButton;
                if (playButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playBtn");
                    throw null;
                }
                // Colors are ARGB ints: -1 is opaque white, and -16711936 (0xFF00FF00) below is
                // opaque green, which marks shuffle as the active mode.
                playButton.setTextColor(-1);

                Button shuffleButton = musicModeFragment2.shuffleButton;
                if (shuffleButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shuffleBtn");
                    throw null;
                }
                shuffleButton.setTextColor(-16711936);

                // An empty song list skips playback but still dismisses the popup.
                if (!musicModeFragment2.songs.isEmpty()) {
                    // The drawn index goes straight into songs.get below, so it has to fall within
                    // 0..songs.size()-1.
                    int nextIndex = Random.Default.nextInt(0, musicModeFragment2.songs.size());
                    musicModeFragment2.shuffleHistory.add((int) nextIndex);
                    // The last history entry is the index just added, so currentSongIndex equals
                    // nextIndex.
                    musicModeFragment2.currentSongIndex = CollectionsKt.last(musicModeFragment2.shuffleHistory);

                    Analytics.getPreferences().setCurrentSong("");
                    // Set before playSong, so the flag is already in place while the new track loads.
                    musicModeFragment2.pendingAutoPlay = true;
                    musicModeFragment2.playSong(musicModeFragment2.songs.get(musicModeFragment2.currentSongIndex));
                }

                PopupWindow popupWindow2 = musicModeFragment2.popupWindow;
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
                    throw null;
                }
                break;
            default:
                MusicModeFragment musicModeFragment3 = host;
                int defaultMode3 = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment3, "this$0");

                // Without permissions or a player, the click does nothing.
                if (musicModeFragment3.hasPermissions()) {
                    MediaPlayer mediaPlayer = musicModeFragment3.mediaPlayer;
                    if (mediaPlayer != null) {
                        musicModeFragment3.playNextSong(mediaPlayer);
                    }
                }
                break;
        }
    }

    public PopupActionClickListener(MusicModeFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
