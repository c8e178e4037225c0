/*
 * Receives the result of the record-audio permission launcher for the music page. On a grant it
 * calls back into checkRecordPermission; on a denial it passes the record-audio message string to
 * the fragment's rationale display.
 */
package permissions;

import androidx.activity.result.ActivityResultCallback;

import com.quavelia.R;

import app.ui.colorpicker.MusicModeFragment;

/**
 * Result of the record-audio permission request: a grant goes on as when it was held already, a
 * denial shows the rationale.
 */
public final class RecordPermissionCallback implements ActivityResultCallback<Boolean> {
    public final MusicModeFragment host;

    public RecordPermissionCallback(MusicModeFragment musicModeFragment) {
        this.host = musicModeFragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // Unboxes the Boolean, so a null result would throw NullPointerException.
        if (granted) {
            this.host.checkRecordPermission();
        } else {
            this.host.showRecordPermissionRationale(this.host.getString(R.string.permission_record_audio_message));
        }
    }
}
