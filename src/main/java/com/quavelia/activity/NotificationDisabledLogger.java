/*
 * Logs an info line with the UUID of a characteristic whose notifications were turned off. One
 * shared stateless instance does this. The device argument is only checked for null, and a null
 * characteristic throws before anything is logged.
 */
package com.quavelia.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.Logger;

public final class NotificationDisabledLogger extends Lambda<Unit> implements Function2<BluetoothDevice, BluetoothGattCharacteristic, Unit> {
    public static final NotificationDisabledLogger INSTANCE = new NotificationDisabledLogger();

    public NotificationDisabledLogger() {
        super(2);
    }

    @Override
    public Unit invoke(BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic characteristic) {
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        // The message is the fixed prefix followed by the UUID's string form and nothing else.
        Logger.tree.info(new StringBuilder("Disabled notifications on ").append(characteristic.getUuid()).toString());
        return Unit.INSTANCE;
    }
}
