/*
 * Seeks the music fragment's player when the user drags the seek bar.
 */
package app.ui.colorpicker;

import android.media.MediaPlayer;
import android.widget.SeekBar;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MusicModeFragment fragment;

    public SeekBarListener(MusicModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MediaPlayer mediaPlayer = this.fragment.mediaPlayer;
        // Progress set from code, or a missing player, is ignored, so setting the bar from code
        // never causes a seek. Progress is passed to seekTo as a position in milliseconds.
        if (mediaPlayer == null || !fromUser) {
            return;
        }
        mediaPlayer.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
