/*
 * Click handler for the scan screen: kind 0 opens the device screen with the DEMO_MODE extra set
 * to true, and any other kind starts the Bluetooth permission request.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.quavelia.activity.DeviceActivity;
import com.quavelia.activity.ScanActivity;

public final class DemoClickListener implements View.OnClickListener {
    public final int kind;
    public final ScanActivity activity;

    public DemoClickListener(ScanActivity scanActivity, int n) {
        this.kind = n;
        this.activity = scanActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Intent intent = new Intent(this.activity, DeviceActivity.class);
                // The extra is set before startActivity because the Intent is handed off at that
                // call.
                intent.putExtra("DEMO_MODE", true);
                this.activity.startActivity(intent);
                return;
            }
            default: {
                this.activity.requestBluetoothPermissions();
                return;
            }
        }
    }
}
