/*
 * Click handler for the music player's controls, where action chooses the behaviour: play or
 * pause, start sequential playback from the first song, step back one track, or save the current
 * colour as a favourite. It reads and writes state held on the host fragment: the MediaPlayer, the
 * shuffle flag and history, the current song index and the favourites list. Around each change of
 * playback state it calls the host's helpers for the visualizer, the update timers and the time
 * labels.
 */
package app.ui.colorpicker;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import app.analytics.Analytics;
import app.databinding.PlayerBinding;
import app.led.Song;
import app.led.FavoriteColor;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import logging.Logger;

public final class PlayerControlClickListener implements android.view.View.OnClickListener {
    /**
     * 0 toggles play and pause, 1 starts sequential play, 2 goes to the previous track, and any
     * other value adds a favourite.
     */
    public final int action;
    public final MusicModeFragment host;

    /** Listener for the player control buttons.
     * Pauses or resumes playback, updates View Model, and timers.
     */

    /** Listener for the player control buttons.
     * Switches to sequential play and starts the first song.
     */

    /** Listener for the player control buttons.
     * Skips back one track (or to the first one if underflow), handling shuffle history.
     */

    /** Listener for the player control buttons.
     * Adds the current color to favorites and shows a temporary “Added to favorites” popup for 4 seconds.
     */

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Both media branches do nothing unless the host reports permissions and a
                // MediaPlayer already exists.
                if (host.hasPermissions()) {
                    MediaPlayer mediaPlayer = host.mediaPlayer;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            // When pausing, the visualizer and the periodic updates stop, the
                            // button shows the play icon and the seek bar is made non-clickable.
                            mediaPlayer.pause();
                            host.visualizerHelper.stop();

                            PlayerBinding playerBinding = host.binding;
                            if (playerBinding != null) {
                                ImageView playPauseIcon = playerBinding.playButton;
                                if (playPauseIcon != null) {
                                    playPauseIcon.setImageResource(com.quavelia.R.drawable.play_btn);
                                }
                            }

                            PlayerBinding playerBinding2 = host.binding;
                            SeekBar seekBar = playerBinding2 != null
                                    ? playerBinding2.seekBar
                                    : null;
                            if (seekBar != null) {
                                seekBar.setClickable(false);
                            }
                            host.stopUpdates();
                        } else {
                            PlayerBinding playerBinding3 = host.binding;
                            if (playerBinding3 != null) {
                                ImageView playPauseIcon2 = playerBinding3.playButton;
                                if (playPauseIcon2 != null) {
                                    playPauseIcon2.setImageResource(com.quavelia.R.drawable.pause_btn);
                                }
                            }

                            try {
                                // onSongPrepared runs after start here too. The visualizer and
                                // updates restart only if start did not throw; an exception is
                                // logged and the icon stays on pause, since it was set before the
                                // try.
                                mediaPlayer.start();
                                host.onSongPrepared(mediaPlayer);

                                host.visualizerHelper.start();
                                host.startUpdates();
                            } catch (Exception e) {
                                Logger.tree.error("ERROR: -> " + e);
                            }
                        }
                        // musicPlaying is read back from the player, so after a failed start it
                        // records false; the time labels refresh after either branch.
                        host.getViewModel().musicPlaying = mediaPlayer.isPlaying();
                        host.updateTimeLabels();
                    }
                }
                break;
            case 1:
                // Sequential mode: the play button turns green and shuffle turns white, the
                // reverse of the shuffle handler's colours; an unset button throws
                // UninitializedPropertyAccessException.
                host.shuffleEnabled = false;

                Button playButton = host.playButton;
                if (playButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playBtn");
                    throw null;
                }
                playButton.setTextColor(Color.GREEN);

                Button shuffleButton = host.shuffleButton;
                if (shuffleButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shuffleBtn");
                    throw null;
                }
                shuffleButton.setTextColor(Color.WHITE);

                // With the history cleared, a later previous-track press in shuffle mode has no
                // earlier entry to go back to.
                host.shuffleHistory.clear();

                if (!host.songs.isEmpty()) {
                    // When there are songs, the stored current song is blanked and pendingAutoPlay
                    // is raised before playSong gets the first song; with an empty list, only the
                    // popup closes.
                    Analytics.getPreferences().setCurrentSong("");
                    host.pendingAutoPlay = true;

                    Song firstSong = CollectionsKt.first(host.songs);
                    host.playSong(firstSong);
                }

                // The popup must have been set; otherwise this throws after the mode has already
                // changed.
                PopupWindow popupWindow = host.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
                    throw null;
                }
                break;
            case 2:
                if (host.hasPermissions()) {
                    MediaPlayer mediaPlayer3 = host.mediaPlayer;
                    if (mediaPlayer3 != null) {
                        PlayerBinding playerBinding4 = host.binding;
                        if (playerBinding4 != null) {
                            ImageView playPauseIcon3 = playerBinding4.playButton;
                            if (playPauseIcon3 != null) {
                                playPauseIcon3.setImageResource(com.quavelia.R.drawable.play_btn);
                            }
                        }

                        // reset puts the player back in its idle state, which setDataSource
                        // requires. The host's playback state and updates are also cleared before
                        // the new source is chosen.
                        mediaPlayer3.reset();
                        host.visualizerHelper.stop();

                        host.resetPlayback();
                        host.stopUpdates();

                        try {
                            int prevIndex;
                            if (host.shuffleEnabled) {
                                // In shuffle, the step back is one entry before the last
                                // occurrence of the current index in the history. For history [3,
                                // 7, 2] with current 2, lastIndexOf gives 2, prevIndex is 1, and
                                // the song becomes 7. If current is the first entry (prevIndex -1)
                                // or absent (prevIndex -2), the index is unchanged and the same
                                // song loads again.
                                prevIndex = host.shuffleHistory.lastIndexOf(host.currentSongIndex) - 1;
                                if (prevIndex >= 0) {
                                    host.currentSongIndex = host.shuffleHistory.get(prevIndex);
                                }

                                Song prevSong = host.songs.get(host.currentSongIndex);
                                mediaPlayer3.setDataSource(prevSong.path);
                            } else {
                                // In order mode the index drops by one. From 0 it reaches -1,
                                // which loads the first song and sets the index back to 0, so
                                // pressing back on the first track restarts it. first() throws on
                                // an empty list, and the catch logs that.
                                prevIndex = host.currentSongIndex - 1;
                                host.currentSongIndex = prevIndex;

                                if (prevIndex < 0) {
                                    Song firstSong = CollectionsKt.first(host.songs);
                                    mediaPlayer3.setDataSource(firstSong.path);
                                    host.currentSongIndex = 0;
                                } else {
                                    Song prevSong2 = host.songs.get(prevIndex);
                                    mediaPlayer3.setDataSource(prevSong2.path);
                                }
                            }

                            // prepare is synchronous, so the player is ready before
                            // onSongPrepared, the labels and start run; the icon switches to pause
                            // only once all of these succeed.
                            mediaPlayer3.prepare();
                            host.onSongPrepared(mediaPlayer3);
                            host.updateTimeLabels();

                            host.visualizerHelper.start();

                            mediaPlayer3.start();
                            host.startUpdates();

                            PlayerBinding playerBinding5 = host.binding;
                            if (playerBinding5 != null) {
                                ImageView playPauseIcon4 = playerBinding5.playButton;
                                if (playPauseIcon4 != null) {
                                    playPauseIcon4.setImageResource(com.quavelia.R.drawable.pause_btn);
                                }
                            }
                        } catch (Exception e2) {
                            // A failure from setDataSource, prepare, start or an out-of-range
                            // index is logged, and the play icon set earlier stays.
                            Logger.tree.error("ERROR: -> " + e2);
                        }
                    }
                }
                break;
            default:
                // The new favourite's index is the list size before adding, so with 3 favourites
                // it gets index 3, which matches its position; its colour is the host's
                // initialColor.
                host.getViewModel().favoriteColors.add(
                        new FavoriteColor(
                                host.initialColor,
                                host.getViewModel().favoriteColors.size()
                        )
                );

                // The whole list is saved as JSON before the adapter is told about the insert.
                Analytics.getPreferences().saveFavorites(
                        new Gson().toJson(host.getViewModel().favoriteColors)
                );

                // The value passed here is the new item's index, the size after adding less one.
                host.getColorAdapter().notifyItemInserted(
                        host.getViewModel().favoriteColors.size() - 1
                );

                // The popup layout is inflated with no parent, so it takes the WRAP_CONTENT size
                // given to the PopupWindow.
                android.view.LayoutInflater inflater = android.view.LayoutInflater.from(host.getContext());
                View popupView = inflater.inflate(com.quavelia.R.layout.favorite_added_pupup, null);

                // true makes the popup focusable.
                PopupWindow popupWindow2 = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true
                );

                popupWindow2.setElevation(20.0F);
                // Shown centred on the fragment's root view with no offset.
                popupWindow2.showAtLocation(host.getView(), Gravity.CENTER, 0, 0);

                // A main-looper Handler runs the runnable, which is handed the popup, 4000 ms
                // later; no reference to it is kept, so it cannot be cancelled from here.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(new DismissWindowRunnable(popupWindow2, 1), 4000L);
                break;
        }
    }

    public PlayerControlClickListener(MusicModeFragment host, int action) {
        this.action = action;
        this.host = host;
    }
}
