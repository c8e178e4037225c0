/*
 * Defines the GATT requests that BleManager queues. Each request knows its device and
 * characteristic UUID, and finds that characteristic on the connected gatt by searching every
 * discovered service. Each then issues exactly one asynchronous request, whose GATT callback ends
 * the operation. CharacteristicWrite writes bytes with a response. NotificationSetting sets the
 * local notification flag and then writes the CCC descriptor.
 */
package ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID
import utils.isIndicatable

/** The client characteristic configuration descriptor, which turns notifications on and off. */
val CCC_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

/**
 * One GATT request. BleManager runs one at a time; run answers whether a GATT callback will end it.
 */
abstract class BleOperation(val device: BluetoothDevice, val uuid: UUID) {
    // Must return true only if a request was handed to the stack; false makes BleManager log it
    // and move on to the next operation.
    abstract fun run(gatt: BluetoothGatt): Boolean

    // Returns the first match in service order, so a UUID found in two services resolves to the
    // earlier one. Before discovery, services is empty and the result is null.
    fun characteristic(gatt: BluetoothGatt): BluetoothGattCharacteristic? =
        gatt.services.orEmpty().flatMap { it.characteristics.orEmpty() }.find { it.uuid == uuid }
}

class CharacteristicWrite(device: BluetoothDevice, uuid: UUID, private val bytes: ByteArray) :
    BleOperation(device, uuid) {
    @Suppress("DEPRECATION")
    override fun run(gatt: BluetoothGatt): Boolean {
        val characteristic = characteristic(gatt) ?: return false
        // WRITE_TYPE_DEFAULT asks for a write with response, so onCharacteristicWrite follows and
        // ends the operation.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        characteristic.value = bytes
        return gatt.writeCharacteristic(characteristic)
    }
}

/** Turns notifications (or indications) of a characteristic on or off. */
open class NotificationSetting(device: BluetoothDevice, uuid: UUID, private val enable: Boolean) :
    BleOperation(device, uuid) {
    @Suppress("DEPRECATION")
    override fun run(gatt: BluetoothGatt): Boolean {
        val characteristic = characteristic(gatt) ?: return false
        val descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR_UUID) ?: return false
        // setCharacteristicNotification changes only the local flag; the descriptor write is what
        // tells the device.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) return false
        descriptor.value = when {
            !enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            // A characteristic that supports indication gets indications, even if it also supports
            // notify.
            isIndicatable(characteristic) -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        }
        return gatt.writeDescriptor(descriptor)
    }
}

/** Enables notifications of the characteristic. */
class EnableNotificationRequest(device: BluetoothDevice, uuid: UUID) : NotificationSetting(device, uuid, true)
