/*
 * Invoked with the ScanResult of a tapped row. It stores the result's device in the activity's
 * selectedDevice, then makes the progress spinner and connecting label visible before the user
 * answers. It then builds and shows a dialog whose buttons pass the activity to ScanDialogListener
 * with code 1 or SettingsDialogListener with code 2.
 */
package com.quavelia.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quavelia.R;

import app.ui.ScanDialogListener;
import app.ui.SettingsDialogListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A row's click: the device becomes the selected one, and a dialog asks whether to connect to it.
 */
public final class ScanResultSelectedHandler extends Lambda<Unit> implements Function1<ScanResult, Unit> {
    public final ScanActivity activity;

    public ScanResultSelectedHandler(ScanActivity scanActivity) {
        super(1);
        this.activity = scanActivity;
    }

    @Override
    @SuppressLint("MissingPermission")
    public Unit invoke(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        this.activity.selectedDevice = device;
        this.activity.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.connecting).setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // getName can return null for a device that reported no name, leaving the dialog untitled;
        // the address is always shown.
        builder.setTitle(device.getName());
        builder.setMessage(device.getAddress());
        // Not cancelable, so back and outside taps cannot close it; one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new ScanDialogListener(this.activity, 1));
        builder.setNegativeButton(R.string.cancel, new SettingsDialogListener(this.activity, 2));
        builder.show();
        return Unit.INSTANCE;
    }
}
