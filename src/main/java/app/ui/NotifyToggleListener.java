/*
 * Reacts to the on/off switch on the device screen. Outside demo mode, a change from off to on
 * turns notifications on through the activity, a change the other way writes the off value, and
 * the new state is then stored in the view model. Turning off also clears solid mode. If the
 * device is connected and the characteristic supports notify or indicate, it queues a
 * disable-notification request on the shared BleManager; otherwise it only logs the reason.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.widget.CompoundButton;

import ble.BleManager;
import app.ble.DisableNotificationRequest;
import logging.Logger;
import utils.BleUtils;

import com.quavelia.activity.DeviceActivity;

import java.util.UUID;

import kotlin.UninitializedPropertyAccessException;

public final class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DeviceActivity activity;

    public NotifyToggleListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Logger.Tree logger = Logger.tree;
        logger.log(new StringBuilder("::: isON Value ").append(this.activity.getViewModel().isOn).toString());
        if (!this.activity.demoMode) {
            // The stored state is compared before it is overwritten below, so repeating the
            // current state sends nothing to the device.
            if (this.activity.getViewModel().isOn != isChecked) {
                if (isChecked) {
                    this.activity.enableNotifications();
                } else {
                    this.activity.writeNotifyValue(isChecked);
                }
            }
            this.activity.getViewModel().isOn = isChecked;
            if (!isChecked) {
                this.activity.getViewModel().isOn = isChecked;
                this.activity.getViewModel().solidModeEnabled = false;
                BleManager bleManager = BleManager.INSTANCE;
                BluetoothDevice device = this.activity.device;
                // The device property must be set before the switch is turned off outside demo
                // mode; a null device throws.
                if (device == null) {
                    throw new UninitializedPropertyAccessException("lateinit property device has not been initialized");
                }
                BluetoothGattCharacteristic characteristic = this.activity.getCharacteristic();
                if (bleManager.isConnected(device) && (BleUtils.isNotifiable(characteristic) || BleUtils.isIndicatable(characteristic))) {
                    UUID uuid = characteristic.getUuid();
                    bleManager.enqueue(new DisableNotificationRequest(device, uuid));
                } else if (!bleManager.isConnected(device)) {
                    logger.log(new StringBuilder("Not connected to ").append(device.getAddress())
                            .append(", cannot disable notifications").toString());
                } else if (!BleUtils.isNotifiable(characteristic) && !BleUtils.isIndicatable(characteristic)) {
                    logger.log(new StringBuilder("Characteristic ").append(characteristic.getUuid())
                            .append(" doesn't support notifications/indications").toString());
                }
            }
        }
    }
}
