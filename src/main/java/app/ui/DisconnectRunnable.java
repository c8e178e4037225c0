/*
 * Runnable for the device screen whose kind picks the job. Kind 0 shows a "disconnected" alert
 * that cannot be cancelled, with an OK button that dismisses it. Any other kind runs the
 * activity's poll runnable directly on the calling thread.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import com.quavelia.R;
import com.quavelia.activity.DeviceActivity;

public final class DisconnectRunnable implements Runnable {
    public final int kind;
    public final DeviceActivity activity;

    public DisconnectRunnable(DeviceActivity deviceActivity, int kind) {
        this.kind = kind;
        this.activity = deviceActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                String string = this.activity.getString(R.string.disconnected);
                builder.setTitle(string);
                builder.setMessage(this.activity.getString(R.string.disconnected_from_device));
                // Because the alert is not cancellable, back or an outside tap cannot close it;
                // only the OK button, which dismisses, can.
                builder.setCancelable(false);
                builder.setPositiveButton(this.activity.getString(R.string.ok), DialogDismissListener.DISMISS_FIRST);
                builder.create().show();
                return;
            }
            default: {
                this.activity.pollRunnable.run();
                return;
            }
        }
    }
}
