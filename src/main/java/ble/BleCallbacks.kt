/*
 * A set of optional handlers, one field per connection event, each null until a screen assigns it.
 * BleManager invokes a handler only when it is non-null, so unset events are skipped. The calls
 * come from BleManager's BluetoothGattCallback, so handlers run on that callback's thread, not
 * necessarily the main thread.
 */
package ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

/**
 * What a screen does at each event of a connection. BleManager calls every registered set.
 */
class BleCallbacks {
    /** The connection to the device dropped. */
    @JvmField var onDisconnected: ((BluetoothDevice) -> Unit)? = null

    /** The device is connected, before its services are known. */
    @JvmField var onConnected: ((BluetoothGatt) -> Unit)? = null

    /** The device's services are discovered: it can be used. */
    @JvmField var onConnectionSetupComplete: ((BluetoothGatt) -> Unit)? = null

    /**
     * Called only for a read that finished with GATT_SUCCESS; a failed read ends its operation
     * without calling this.
     */
    @JvmField var onCharacteristicRead: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null

    /** The device notified a new value. */
    @JvmField var onCharacteristicValue: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null

    /**
     * Called after a successful CCC descriptor write whose value is not the disable value, so it
     * covers both notification and indication.
     */
    @JvmField var onNotificationEnabled: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null

    /**
     * Called after a successful CCC descriptor write whose value equals
     * DISABLE_NOTIFICATION_VALUE.
     */
    @JvmField var onNotificationDisabled: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null
}
