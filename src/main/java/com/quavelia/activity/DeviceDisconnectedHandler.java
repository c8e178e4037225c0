/*
 * Fits the onDisconnected slot of BleCallbacks by type, taking a BluetoothDevice and returning
 * Unit. Which device dropped is not passed on, so the UI reacts the same way for any device.
 * Posting keeps the screen work off BleManager's callback thread.
 */
package com.quavelia.activity;

import android.bluetooth.BluetoothDevice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.DisconnectRunnable;

/**
 * The found device is only null-checked. All follow-up work is posted to DeviceActivity's UI
 * thread as DisconnectRunnable with code 0.
 */
public final class DeviceDisconnectedHandler extends Lambda<Unit> implements Function1<BluetoothDevice, Unit> {
    public final DeviceActivity activity;

    public DeviceDisconnectedHandler(DeviceActivity deviceActivity) {
        super(1);
        this.activity = deviceActivity;
    }

    @Override
    public Unit invoke(BluetoothDevice it) {
        Intrinsics.checkNotNullParameter(it, "it");
        DeviceActivity deviceActivity = this.activity;
        deviceActivity.runOnUiThread(new DisconnectRunnable(deviceActivity, 0));
        return Unit.INSTANCE;
    }
}
