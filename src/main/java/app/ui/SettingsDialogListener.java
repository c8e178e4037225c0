/*
 * Dialog button handler for the scan screen. Kinds 0 and 1 both close the dialog and open this
 * app's details page in system settings, where the user can change its permissions. Any other kind
 * closes the dialog and hides the progress spinner and the connecting label.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quavelia.R;
import com.quavelia.activity.ScanActivity;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScanActivity activity;

    public SettingsDialogListener(ScanActivity scanActivity, int n) {
        this.kind = n;
        this.activity = scanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            case 0: {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package scheme with the app's own package name makes the settings action
                // open this app's entry, not a general list.
                Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
                intent.setData(uri);
                this.activity.startActivity(intent);
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
                intent.setData(uri);
                this.activity.startActivity(intent);
                return;
            }
            default: {
                // Once the dialog is closed, both views are set to GONE so they take no layout
                // space, which ends the visible connecting state.
                dialogInterface.dismiss();
                ((CircularProgressIndicator) this.activity.findViewById(R.id.progress_circular)).setVisibility(View.GONE);
                ((TextView) this.activity.findViewById(R.id.connecting)).setVisibility(View.GONE);
                return;
            }
        }
    }
}
