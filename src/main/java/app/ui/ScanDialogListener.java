/*
 * Dialog button handler for the scan screen, where every kind closes the dialog first. Kind 0 then
 * shows the device list. Any other kind connects through the shared BleManager to the device the
 * activity has selected, passing the activity along.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import ble.BleManager;

import com.quavelia.activity.ScanActivity;

public final class ScanDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScanActivity activity;

    public ScanDialogListener(ScanActivity scanActivity, int kind) {
        this.kind = kind;
        this.activity = scanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            case 0: {
                dialogInterface.dismiss();
                this.activity.showDeviceList();
                return;
            }
            default: {
                dialogInterface.dismiss();
                BluetoothDevice device = this.activity.selectedDevice;
                // With no selected device, the dialog just closes.
                if (device != null) {
                    BleManager.INSTANCE.connect(device, this.activity);
                }
                return;
            }
        }
    }
}
