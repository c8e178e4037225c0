/*
 * Serves the music fragment both as the callback for its media permission result and as the
 * observer of the selected page. A grant records the permission, loads songs if none are held and
 * moves on to the record permission; a refusal explains why and empties the list. Leaving the
 * music page pauses playback. Arriving on it sets up the player, checks permission or loads songs,
 * depending on the state.
 */
package app.ui.colorpicker;

import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.quavelia.R;

import logging.Logger;
import app.databinding.PlayerBinding;

public final class MediaFragmentCallbacks implements ActivityResultCallback, Observer {
    public final MusicModeFragment host;

    public MediaFragmentCallbacks(MusicModeFragment musicModeFragment) {
        this.host = musicModeFragment;
    }

    // Result of the media permission request
    @Override
    public final void onActivityResult(Object obj) {
        // Unboxing assumes the result is a non-null Boolean.
        boolean granted = (Boolean) obj;
        if (granted) {
            host.mediaPermissionGranted = true;
            // Songs already held are kept, so a repeated grant does not reload them.
            if (host.songs.isEmpty()) {
                host.songs.clear();
                host.refreshSongList();
                host.loadSongs();
            }
            // The songs play only with the record permission too: ask for it, or set the player up.
            host.checkRecordPermission();
        } else {
            String message = host.getString(R.string.permission_media_message);
            host.showMediaPermissionRationale(message);
            // The list is cleared and redrawn so that no songs from an earlier grant stay on
            // screen.
            host.songs.clear();
            host.refreshSongList();
        }
    }

    // Called when the selected page changes; page 2 is the music page
    @Override
    public final void onChanged(Object obj) {
        Integer fragmentId = (Integer) obj;
        Logger.tree.debug("Music-FragmentID: -> " + fragmentId);
        if (fragmentId == null || fragmentId.intValue() != 2) {
            MediaPlayer mediaPlayer = host.mediaPlayer;
            // Only a playing player is paused; a paused or missing player needs nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                PlayerBinding binding = host.binding;
                if (binding != null) {
                    ImageView playButton = binding.playButton;
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.play_btn);
                    }
                }
                // Updates stop before the pause. The view model stores isPlaying as read after the
                // pause, so it records false once the pause has taken effect.
                host.stopUpdates();
                mediaPlayer.pause();
                host.onPlaybackPaused();
                host.getViewModel().musicPlaying = mediaPlayer.isPlaying();
            }
        } else {
            boolean permissionGranted = host.mediaPermissionGranted;
            if (permissionGranted && !host.songs.isEmpty()) {
                host.setupMediaPlayer();
                host.updateControls();
                host.refreshSongList();
                if (host.pendingAutoPlay) {
                    // Plays the song at currentSongIndex only when an autoplay is pending, which
                    // PopupItemSelected sets when a song is picked.
                    host.playSong(host.songs.get(host.currentSongIndex));
                }
            } else if (!permissionGranted) {
                host.checkMediaPermission();
            } else if (host.songs.isEmpty()) {
                // This branch is reached only with permission granted and an empty list.
                host.loadSongs();
            }
        }
    }
}
