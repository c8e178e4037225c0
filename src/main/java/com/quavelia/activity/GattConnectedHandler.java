/*
 * Handles a finished GATT connection by having the scan screen run OpenScreenRunnable with
 * argument 5 on the main thread. The gatt object is only checked for null.
 */
package com.quavelia.activity;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GattConnectedHandler extends Lambda<Unit> implements Function1<BluetoothGatt, Unit> {
    public final ScanActivity activity;

    public GattConnectedHandler(ScanActivity scanActivity) {
        super(1);
        this.activity = scanActivity;
    }

    @Override
    public Unit invoke(BluetoothGatt gatt) {
        Intrinsics.checkNotNullParameter(gatt, "<anonymous parameter 0>");
        Activity scanActivity = this.activity;
        // runOnUiThread runs the runnable at once when the caller is already on the main thread
        // and posts it otherwise, so this handler works from any calling thread.
        scanActivity.runOnUiThread(new OpenScreenRunnable(scanActivity, 5));
        return Unit.INSTANCE;
    }
}
