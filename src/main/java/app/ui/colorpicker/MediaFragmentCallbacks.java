package app.ui.colorpicker;

import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.quavelia.R;

import logging.Logger;
import app.databinding.PlayerBinding;

/**
 * Bound to one MusicModeFragment. It handles both the media permission result and changes to the
 * selected page id.
 */
public final class MediaFragmentCallbacks implements ActivityResultCallback, Observer {
    public final MusicModeFragment host;

    public MediaFragmentCallbacks(MusicModeFragment musicModeFragment) {
        this.host = musicModeFragment;
    }

    // Result of the media permission request
    @Override
    public final void onActivityResult(Object obj) {
        MusicModeFragment fragment = this.host;
        boolean granted = (Boolean) obj;
        int mode = MusicModeFragment.DEFAULT_MODE;
        if (granted) {
            fragment.mediaPermissionGranted = true;
            // Songs reload only when not yet loaded, so a repeated grant keeps a list that is
            // already filled.
            if (fragment.songs.isEmpty()) {
                fragment.songs.clear();
                fragment.refreshSongList();
                fragment.loadSongs();
            }
            // The songs play only with the record permission too: ask for it, or set the player up.
            fragment.checkRecordPermission();
        } else {
            String message = fragment.getString(R.string.permission_media_message);
            fragment.showMediaPermissionRationale(message);
            // On denial the list is emptied and redrawn, so no stale songs stay visible.
            fragment.songs.clear();
            fragment.refreshSongList();
        }
    }

    // Called when the selected page changes; page 2 is the music page
    @Override
    public final void onChanged(Object obj) {
        MusicModeFragment fragment = this.host;
        Integer fragmentId = (Integer) obj;
        int mode = MusicModeFragment.DEFAULT_MODE;
        Logger.tree.debug("Music-FragmentID: -> " + fragmentId);
        // A null id counts as leaving the music page and pauses playback like any other page.
        if (fragmentId == null || fragmentId.intValue() != 2) {
            MediaPlayer mediaPlayer = fragment.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                PlayerBinding binding = fragment.binding;
                if (binding != null) {
                    ImageView playButton = binding.playButton;
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.play_btn);
                    }
                }
                // The progress updater stops before the pause. The view model then records the
                // player's real state.
                fragment.stopUpdates();
                mediaPlayer.pause();
                fragment.onPlaybackPaused();
                fragment.getViewModel().musicPlaying = mediaPlayer.isPlaying();
            }
        } else {
            // On the music page, playback resumes unless the user paused it. Otherwise permission
            // is requested first, then songs are loaded.
            boolean permissionGranted = fragment.mediaPermissionGranted;
            if (permissionGranted && !fragment.songs.isEmpty()) {
                fragment.setupMediaPlayer();
                fragment.updateControls();
                fragment.refreshSongList();
                if (fragment.pendingAutoPlay) {
                    fragment.playSong(fragment.songs.get(fragment.currentSongIndex));
                }
            } else if (!permissionGranted) {
                fragment.checkMediaPermission();
            } else if (fragment.songs.isEmpty()) {
                fragment.loadSongs();
            }
        }
    }
}
