package com.quavelia.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import app.analytics.Analytics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import app.ui.DisconnectRunnable;
import utils.BleUtils;
import app.led.LedColorViewModel;

/**
 * Only one exact reply matters, and only while solidModeEnabled is still false. After that,
 * updates are ignored until something clears the flag.
 */
public final class CharacteristicValueHandler extends Lambda<Unit> implements Function2<BluetoothDevice, BluetoothGattCharacteristic, Unit> {
    public final DeviceActivity activity;

    public CharacteristicValueHandler(DeviceActivity deviceActivity) {
        super(2);
        this.activity = deviceActivity;
    }

    @Override
    public Unit invoke(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        Intrinsics.checkNotNullParameter(device, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        byte[] value = characteristic.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "characteristic.value");
        String cmd = BleUtils.toHexString(value);
        // The first handshake reply from the controller restores the selected mode
        if (!this.activity.getViewModel().solidModeEnabled && Intrinsics.areEqual(cmd, "0xAA 55 04 03 01 F8")) {
            // The flag is set before any sending, so a repeated reply does not resend the mode.
            this.activity.getViewModel().solidModeEnabled = true;
            this.activity.getViewModel().isConnected = true;
            DeviceActivity deviceActivity = this.activity;
            deviceActivity.runOnUiThread(new DisconnectRunnable(deviceActivity, 1));
            Integer page = this.activity.getViewModel().pageLiveData.getValue();
            // Page 1, and page 2 with no music playing, resend the breath at the stored speed. Page 2
            // with music playing sends random breath with 10. Any other page, null included, sends
            // solidColors at 100.
            if (page == null || page.intValue() != 1) {
                if (page == null || page.intValue() != 2) {
                    this.activity.getViewModel().sendSolidColor(this.activity.getViewModel().solidColors, 100);
                } else if (this.activity.getViewModel().musicPlaying) {
                    this.activity.getViewModel().sendRandomBreath(10);
                } else {
                    LedColorViewModel viewModel = this.activity.getViewModel();
                    String breathSpeed = Analytics.getPreferences().getBreathSpeed();
                    // Falls back to 4 when no speed is stored or the text is not an integer. For
                    // example, "7" gives 7 and "abc" gives 4.
                    Integer parsedSpeed = breathSpeed != null ? StringsKt.toIntOrNull(breathSpeed) : null;
                    viewModel.sendBreathColors(parsedSpeed != null ? parsedSpeed.intValue() : 4);
                }
            } else {
                LedColorViewModel viewModel2 = this.activity.getViewModel();
                String breathSpeed2 = Analytics.getPreferences().getBreathSpeed();
                Integer parsedSpeed2 = breathSpeed2 != null ? StringsKt.toIntOrNull(breathSpeed2) : null;
                viewModel2.sendBreathColors(parsedSpeed2 != null ? parsedSpeed2.intValue() : 4);
            }
        }
        return Unit.INSTANCE;
    }
}
