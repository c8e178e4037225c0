/*
 * Fits the onDisconnected slot: it ignores which device dropped and posts ScanUiRunnable with code
 * 2 to the scan activity's UI thread. This keeps the alert on the main thread, though BleManager
 * calls its handlers from its GATT callback.
 */
package com.quavelia.activity;

import android.bluetooth.BluetoothDevice;

import app.ui.ScanUiRunnable;
import ble.BleCallbacks;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The scan screen's handler of a dropped connection: it shows the "disconnected" alert.
 */
public final class ScanDisconnectedHandler extends Lambda<Unit> implements Function1<BluetoothDevice, Unit> {
    public final ScanActivity activity;
    /** The callbacks this handler belongs to. */
    public final BleCallbacks callbacks;

    public ScanDisconnectedHandler(ScanActivity scanActivity, BleCallbacks callbacks) {
        super(1);
        this.activity = scanActivity;
        this.callbacks = callbacks;
    }

    @Override
    public Unit invoke(BluetoothDevice device) {
        this.activity.runOnUiThread(new ScanUiRunnable(this.activity, 2));
        return Unit.INSTANCE;
    }
}
