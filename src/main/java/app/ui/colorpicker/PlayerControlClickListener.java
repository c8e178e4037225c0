package app.ui.colorpicker;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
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

/**
 * Player buttons by action: 0 toggles play/pause, 1 switches to sequential play from the first
 * song, 2 steps back one track. Any other value saves currentLabel as a favorite and shows a popup
 * for 4 seconds.
 */
public final class PlayerControlClickListener implements android.view.View.OnClickListener {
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
                MusicModeFragment musicModeFragment = host;
                int defaultMode = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment, "this$0");

                if (musicModeFragment.hasPermissions()) {
                    MediaPlayer mediaPlayer = musicModeFragment.mediaPlayer;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            musicModeFragment.visualizerHelper.stop();

                            PlayerBinding playerBinding = musicModeFragment.binding;
                            if (playerBinding != null) {
                                ImageView playPauseIcon = playerBinding.playButton;
                                if (playPauseIcon != null) {
                                    playPauseIcon.setImageResource(com.quavelia.R.drawable.play_btn);
                                }
                            }

                            PlayerBinding playerBinding2 = musicModeFragment.binding;
                            SeekBar seekBar = playerBinding2 != null
                                    ? playerBinding2.seekBar
                                    : null;
                            if (seekBar != null) {
                                seekBar.setClickable(false);
                            }
                            musicModeFragment.stopUpdates();
                        } else {
                            PlayerBinding playerBinding3 = musicModeFragment.binding;
                            if (playerBinding3 != null) {
                                ImageView playPauseIcon2 = playerBinding3.playButton;
                                if (playPauseIcon2 != null) {
                                    playPauseIcon2.setImageResource(com.quavelia.R.drawable.pause_btn);
                                }
                            }

                            // MediaPlayer.start() throws IllegalStateException outside the
                            // prepared, paused or completed states. The exception is logged, not
                            // rethrown.
                            try {
                                mediaPlayer.start();
                                musicModeFragment.onSongPrepared(mediaPlayer);

                                musicModeFragment.visualizerHelper.start();
                                musicModeFragment.startUpdates();
                            } catch (Exception e) {
                                Logger.tree.error("ERROR: -> " + e);
                            }
                        }
                        // Read after the toggle, so it mirrors the player's actual state,
                        // including after a failed start.
                        musicModeFragment.getViewModel().musicPlaying = mediaPlayer.isPlaying();
                        musicModeFragment.updateTimeLabels();
                    }
                }
                break;
            case 1:
                MusicModeFragment musicModeFragment2 = host;
                int defaultMode2 = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment2, "this$0");

                musicModeFragment2.shuffleEnabled = false;

                Button playButton = musicModeFragment2.playButton;
                if (playButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playBtn");
                    throw null;
                }
                // Sequential mode uses the inverse colors of shuffle: the play button turns green
                // and the shuffle button white.
                playButton.setTextColor(-16711936);

                Button shuffleButton = musicModeFragment2.shuffleButton;
                if (shuffleButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shuffleBtn");
                    throw null;
                }
                shuffleButton.setTextColor(-1);

                musicModeFragment2.shuffleHistory.clear();

                // An empty song list skips playback but still dismisses the popup.
                if (!musicModeFragment2.songs.isEmpty()) {
                    Analytics.getPreferences().setCurrentSong("");
                    musicModeFragment2.pendingAutoPlay = true;

                    Song firstSong = CollectionsKt.first(musicModeFragment2.songs);
                    musicModeFragment2.playSong(firstSong);
                }

                PopupWindow popupWindow = musicModeFragment2.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
                    throw null;
                }
                break;
            case 2:
                MusicModeFragment musicModeFragment3 = host;
                int defaultMode3 = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment3, "this$0");

                if (musicModeFragment3.hasPermissions()) {
                    MediaPlayer mediaPlayer3 = musicModeFragment3.mediaPlayer;
                    if (mediaPlayer3 != null) {
                        PlayerBinding playerBinding4 = musicModeFragment3.binding;
                        if (playerBinding4 != null) {
                            ImageView playPauseIcon3 = playerBinding4.playButton;
                            if (playPauseIcon3 != null) {
                                playPauseIcon3.setImageResource(com.quavelia.R.drawable.play_btn);
                            }
                        }

                        // reset() puts the player back in the idle state, which setDataSource
                        // below requires.
                        mediaPlayer3.reset();
                        musicModeFragment3.visualizerHelper.stop();

                        musicModeFragment3.resetPlayback();
                        musicModeFragment3.stopUpdates();

                        try {
                            int prevIndex;
                            if (musicModeFragment3.shuffleEnabled) {
                                prevIndex = musicModeFragment3.shuffleHistory.lastIndexOf(musicModeFragment3.currentSongIndex) - 1;
                                if (prevIndex >= 0) {
                                    musicModeFragment3.currentSongIndex = musicModeFragment3.shuffleHistory.get(prevIndex);
                                }

                                Song prevSong = musicModeFragment3.songs.get(musicModeFragment3.currentSongIndex);
                                mediaPlayer3.setDataSource(prevSong.path);
                            } else {
                                // Stepping back from the first track stays on track 0 instead of
                                // wrapping. For example, index 0 becomes -1, songs[0] is played
                                // and the index is set back to 0.
                                prevIndex = musicModeFragment3.currentSongIndex - 1;
                                musicModeFragment3.currentSongIndex = prevIndex;

                                if (prevIndex < 0) {
                                    Song firstSong = CollectionsKt.first(musicModeFragment3.songs);
                                    mediaPlayer3.setDataSource(firstSong.path);
                                    musicModeFragment3.currentSongIndex = 0;
                                } else {
                                    Song prevSong2 = musicModeFragment3.songs.get(prevIndex);
                                    mediaPlayer3.setDataSource(prevSong2.path);
                                }
                            }

                            // prepare() is synchronous and finishes before onSongPrepared, the
                            // time labels and start() run.
                            mediaPlayer3.prepare();
                            musicModeFragment3.onSongPrepared(mediaPlayer3);
                            musicModeFragment3.updateTimeLabels();

                            musicModeFragment3.visualizerHelper.start();

                            mediaPlayer3.start();
                            musicModeFragment3.startUpdates();

                            PlayerBinding playerBinding5 = musicModeFragment3.binding;
                            if (playerBinding5 != null) {
                                ImageView playPauseIcon4 = playerBinding5.playButton;
                                if (playPauseIcon4 != null) {
                                    playPauseIcon4.setImageResource(com.quavelia.R.drawable.pause_btn);
                                }
                            }
                        } catch (Exception e2) {
                            // Any failure, including I/O from setDataSource or prepare, is only
                            // logged. The icon then stays on play, because pause is set only after
                            // start() succeeds.
                            Logger.tree.error("ERROR: -> " + e2);
                        }
                    }
                }
                break;
            default:
                MusicModeFragment musicModeFragment4 = host;
                int defaultMode4 = MusicModeFragment.DEFAULT_MODE;

                Intrinsics.checkNotNullParameter(musicModeFragment4, "this$0");

                // The new favorite's index is the list size before adding. For example, with 3
                // favorites it gets index 3, its position at the end.
                musicModeFragment4.getViewModel().favoriteColors.add(
                        new FavoriteColor(
                                musicModeFragment4.initialColor,
                                musicModeFragment4.getViewModel().favoriteColors.size()
                        )
                );

                Analytics.getPreferences().saveFavorites(
                        new Gson().toJson(musicModeFragment4.getViewModel().favoriteColors)
                );

                // The value passed here is the new item's index, the size after adding less one.
                musicModeFragment4.getColorAdapter().notifyItemInserted(
                        musicModeFragment4.getViewModel().favoriteColors.size() - 1
                );

                android.view.LayoutInflater inflater = android.view.LayoutInflater.from(musicModeFragment4.getContext());
                View popupView = inflater.inflate(com.quavelia.R.layout.favorite_added_pupup, null);

                // -2 is WRAP_CONTENT for both width and height, and true makes the popup
                // focusable.
                PopupWindow popupWindow2 = new PopupWindow(
                        popupView,
                        -2,
                        -2,
                        true
                );

                popupWindow2.setElevation(20.0F);
                // Gravity 17 is CENTER (CENTER_HORIZONTAL | CENTER_VERTICAL), with no offset.
                popupWindow2.showAtLocation(musicModeFragment4.getView(), 17, 0, 0);

                // Scheduled on the main looper, the UI thread that showed the popup, to run 4000
                // ms later.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(new DismissWindowRunnable(popupWindow2, 1), 4000L);
                break;
        }
    }

    public PlayerControlClickListener(MusicModeFragment host, int action) {
        this.action = action;
        this.host = host;
    }
}
