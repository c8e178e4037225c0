/*
 * A Runnable that starts the next activity from the held one, with the target chosen by kind.
 */
package com.quavelia.activity;

import android.app.Activity;
import android.content.Intent;

import ble.BleManager;

/**
 * Kind 4: the splash hands on to the terms screen. Other kinds open the device screen with the
 * connected device.
 */
public final class OpenScreenRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public OpenScreenRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4: {
                this.activity.startActivity(new Intent(this.activity, RootActivity.class));
                // The current activity finishes, so pressing back does not return to it.
                this.activity.finish();
                return;
            }
            default: {
                Intent intent = new Intent(this.activity, DeviceActivity.class);
                // The key equals BluetoothDevice.EXTRA_DEVICE. The value is the device BleManager
                // connected last, or null when none is connected.
                intent.putExtra("android.bluetooth.device.extra.DEVICE", BleManager.INSTANCE.getConnectedDevice());
                this.activity.startActivity(intent);
                // Here the current activity stays open beneath the device screen.
                return;
            }
        }
    }
}
