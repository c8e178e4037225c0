/*
 * Receives activity results for the scan screen, and kind decides what type the result has. Kind 0
 * takes the Boolean from a single permission request and either moves on to the location request
 * or shows the Bluetooth rationale dialog. Any other kind takes an ActivityResult and starts
 * scanning if it came back OK.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.app.Activity;

import com.quavelia.R;
import com.quavelia.activity.ScanActivity;

public final class BluetoothPermissionCallback implements ActivityResultCallback {
    public final int kind;
    public final ScanActivity activity;

    public BluetoothPermissionCallback(ScanActivity scanActivity, int n) {
        this.kind = n;
        this.activity = scanActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0: {
                // Unboxing throws NullPointerException on a null result and ClassCastException if
                // the result is not a Boolean.
                boolean granted = (Boolean) result;
                if (granted) {
                    this.activity.requestLocationPermission();
                } else {
                    String message = this.activity.getString(R.string.permission_bluetooth_message);
                    this.activity.showBluetoothRationaleDialog(message);
                }
                return;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                // Scanning starts only on RESULT_OK, and a cancelled request does nothing.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    this.activity.startScanning();
                }
                return;
            }
        }
    }
}
