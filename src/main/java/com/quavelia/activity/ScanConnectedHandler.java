/*
 * Fits the onConnected slot: it ignores the gatt and posts ScanUiRunnable with code 0 to the scan
 * activity's UI thread. BleManager invokes it from its GATT callback, which is why the work is
 * posted.
 */
package com.quavelia.activity;

import android.bluetooth.BluetoothGatt;

import app.ui.ScanUiRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The scan screen's handler of a new connection: the radar and the scan stop.
 */
public final class ScanConnectedHandler extends Lambda<Unit> implements Function1<BluetoothGatt, Unit> {
    public final ScanActivity activity;

    public ScanConnectedHandler(ScanActivity scanActivity) {
        super(1);
        this.activity = scanActivity;
    }

    @Override
    public Unit invoke(BluetoothGatt gatt) {
        this.activity.runOnUiThread(new ScanUiRunnable(this.activity, 0));
        return Unit.INSTANCE;
    }
}
