/*
 * Click callbacks for the playback-mode popup and the next-track control, chosen by kind: 0
 * dismisses the popup, 1 switches to shuffle and starts a random song, and any other value
 * advances to the next song. Shuffle state lives on the host fragment, where shuffleEnabled,
 * shuffleHistory and currentSongIndex are shared with the previous-track handler, which walks the
 * history backwards.
 */
package app.ui.colorpicker;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import app.analytics.Analytics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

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
                PopupWindow popupWindow = host.popupWindow;

                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else {
                    // An unset popupWindow throws UninitializedPropertyAccessException instead of
                    // the tap being ignored.
                    Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
                    throw null;
                }
                break;
            case 1:
                host.shuffleEnabled = true;
                Button playButton = host.playButton;
                if (playButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playBtn");
                    throw null;
                }
                // Green marks shuffle as the active mode.
                playButton.setTextColor(Color.WHITE);

                Button shuffleButton = host.shuffleButton;
                if (shuffleButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shuffleBtn");
                    throw null;
                }
                shuffleButton.setTextColor(Color.GREEN);

                if (!host.songs.isEmpty()) {
                    // nextInt's upper bound is exclusive, so with 5 songs the index is 0 to 4;
                    // repeats can occur, and each pick is appended to the history.
                    int nextIndex = Random.Default.nextInt(0, host.songs.size());
                    host.shuffleHistory.add(nextIndex);
                    // Reading back the last history entry gives the same value as nextIndex, which
                    // keeps currentSongIndex in step with the tail of the history.
                    host.currentSongIndex = CollectionsKt.last(host.shuffleHistory);

                    // The stored current song is blanked and pendingAutoPlay is raised before
                    // playSong is called.
                    Analytics.getPreferences().setCurrentSong("");
                    host.pendingAutoPlay = true;
                    host.playSong(host.songs.get(host.currentSongIndex));
                }

                PopupWindow popupWindow2 = host.popupWindow;
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
                    throw null;
                }
                break;
            default:
                // Nothing happens without permissions or before a MediaPlayer has been created.
                if (host.hasPermissions()) {
                    MediaPlayer mediaPlayer = host.mediaPlayer;
                    if (mediaPlayer != null) {
                        host.playNextSong(mediaPlayer);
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
