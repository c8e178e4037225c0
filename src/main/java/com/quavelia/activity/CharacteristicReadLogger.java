/*
 * Logs every characteristic read as one info line holding the characteristic's UUID and its value
 * as hex text. One shared instance fits a two-argument callback that returns Unit. The device
 * argument is checked for null and not used after that.
 */
package com.quavelia.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.Logger;
import utils.BleUtils;

public final class CharacteristicReadLogger extends Lambda<Unit> implements Function2<BluetoothDevice, BluetoothGattCharacteristic, Unit> {
    /**
     * One stateless instance serves every caller, so callers pass INSTANCE instead of creating a
     * new object.
     */
    public static final CharacteristicReadLogger INSTANCE = new CharacteristicReadLogger();

    public CharacteristicReadLogger() {
        // The 2 given to Lambda is the arity and matches Function2.
        super(2);
    }

    @Override
    public Unit invoke(BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic characteristic) {
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Logger.Tree logger = Logger.tree;
        StringBuilder builder = new StringBuilder("Read from ");
        builder.append(characteristic.getUuid());
        builder.append(": ");
        byte[] value = characteristic.getValue();
        // A characteristic whose value array is null throws NullPointerException here, and nothing
        // is logged.
        Intrinsics.checkNotNullExpressionValue(value, "characteristic.value");
        builder.append(BleUtils.toHexString(value));
        logger.info(builder.toString());
        return Unit.INSTANCE;
    }
}
