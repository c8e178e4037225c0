/*
 * Handles permission results for the scan screen. Kind 0 takes the map from a multiple-permission
 * request and walks its entries. Any other kind takes a single Boolean and either logs and starts
 * scanning or shows the location rationale dialog.
 */
package app.ui;

import androidx.activity.result.ActivityResultCallback;

import logging.Logger;

import com.quavelia.R;
import com.quavelia.activity.ScanActivity;

import java.util.Iterator;
import java.util.Map;

public final class LocationPermissionCallback implements ActivityResultCallback {
    public final int kind;
    public final ScanActivity activity;

    public LocationPermissionCallback(ScanActivity scanActivity, int n) {
        this.kind = n;
        this.activity = scanActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0: {
                Map map = (Map) result;
                Iterator iterator = map.entrySet().iterator();
                // startScanning is called once for each granted entry. The first denied entry
                // shows the Bluetooth rationale and the device list, then ends the loop, so
                // entries after it are not checked. An empty map does nothing.
                while (iterator.hasNext()) {
                    if ((Boolean) ((Map.Entry) iterator.next()).getValue()) {
                        this.activity.startScanning();
                        continue;
                    }
                    String message = this.activity.getString(R.string.permission_bluetooth_message);
                    this.activity.showBluetoothRationaleDialog(message);
                    this.activity.showDeviceList();
                    break;
                }
                return;
            }
            default: {
                boolean granted = (Boolean) result;
                if (granted) {
                    Logger.tree.log("ACCESS_COARSE_LOCATION Granted");
                    this.activity.startScanning();
                } else {
                    String message = this.activity.getString(R.string.permission_location_text);
                    this.activity.showLocationRationaleDialog(message);
                }
                return;
            }
        }
    }
}
