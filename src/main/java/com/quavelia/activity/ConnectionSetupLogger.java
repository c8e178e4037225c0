/*
 * Writes one fixed info log line when a GATT connection finishes setting up. A single shared
 * instance does this, and the BluetoothGatt argument is only checked for null.
 */
package com.quavelia.activity;

import android.bluetooth.BluetoothGatt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.Logger;

public final class ConnectionSetupLogger extends Lambda<Unit> implements Function1<BluetoothGatt, Unit> {
    public static final ConnectionSetupLogger INSTANCE = new ConnectionSetupLogger();

    public ConnectionSetupLogger() {
        super(1);
    }

    @Override
    public Unit invoke(BluetoothGatt it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Logger.tree.info("onConnectionSetupComplete");
        return Unit.INSTANCE;
    }
}
