/*
 * Owns one BluetoothGatt per connected device and runs GATT requests one at a time. enqueue adds a
 * BleOperation to a queue. doNext starts it when nothing is pending. The matching gattCallback
 * method (write, read or descriptor write) then calls signalEndOfOperation, which clears pending
 * and starts the next request. A connection starts with connect and is stored when gattCallback
 * sees STATE_CONNECTED, which then asks for service discovery. It ends through disconnect or
 * through a state change; in both cases an in-flight operation for that device is ended so the
 * queue keeps moving. Screens observe every step through the BleCallbacks they register.
 */
package ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet
import logging.Logger

/**
 * The app's connections to LED controllers. GATT requests run one at a time, the next when the
 * last one's GATT callback comes; every registered BleCallbacks hears each event.
 */
@Suppress("MissingPermission")
object BleManager {
    /**
     * Copy-on-write, so handlers can register or unregister while an event is being dispatched;
     * each dispatch iterates a snapshot.
     */
    private val callbacks = CopyOnWriteArraySet<BleCallbacks>()
    /**
     * Holds a device only from a successful STATE_CONNECTED until disconnect or a failing state
     * change; isConnected and doNext both read it.
     */
    private val gatts = ConcurrentHashMap<BluetoothDevice, BluetoothGatt>()
    private val queue = ConcurrentLinkedQueue<BleOperation>()
    /**
     * The operation whose GATT callback is awaited; while it is non-null, doNext starts nothing.
     * It is set and cleared inside the synchronized doNext and signalEndOfOperation.
     */
    private var pending: BleOperation? = null

    /** The device that connected last, while it stays connected. */
    var connectedDevice: BluetoothDevice? = null
        private set

    fun registerCallbacks(bleCallbacks: BleCallbacks) {
        callbacks.add(bleCallbacks)
    }

    fun unregisterCallbacks(bleCallbacks: BleCallbacks) {
        callbacks.remove(bleCallbacks)
    }

    /**
     * autoConnect is false, so this is a direct attempt. Its outcome arrives later in
     * onConnectionStateChange and nothing is stored here. A second call before the first attempt
     * connects starts another attempt, since isConnected only sees stored gatts.
     */
    fun connect(device: BluetoothDevice, context: Context) {
        if (isConnected(device)) {
            Logger.tree.warn("Already connected to ${device.address}")
        } else {
            Logger.tree.info("Connecting to ${device.address}")
            device.connectGatt(context, false, gattCallback)
        }
    }

    /** Closes the connection the user ends; the screens' handlers are not told. */
    fun disconnect(device: BluetoothDevice) {
        // Removing from gatts first makes isConnected false at once; disconnect and then close
        // release the client.
        gatts.remove(device)?.let {
            it.disconnect()
            it.close()
        }
        // Only this device's queued operations are dropped; those for other devices stay in order.
        queue.removeAll { it.device == device }
        if (connectedDevice == device) connectedDevice = null
        // No callbacks arrive after close, so an in-flight operation for this device is ended
        // here; otherwise pending would never clear and the queue would stall.
        if (pending?.device == device) signalEndOfOperation()
    }

    fun isConnected(device: BluetoothDevice): Boolean = gatts.containsKey(device)

    fun getServices(device: BluetoothDevice): List<BluetoothGattService>? = gatts[device]?.services

    /**
     * Returns at once; the operation runs now if the queue is idle, or else after earlier ones
     * complete.
     */
    fun enqueue(operation: BleOperation) {
        queue.add(operation)
        doNext()
    }

    fun writeCharacteristic(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, bytes: ByteArray) {
        enqueue(CharacteristicWrite(device, characteristic.uuid, bytes))
    }

    /**
     * With pending null and a queue of [w1, w2], w1 becomes pending and runs, and w2 waits for
     * w1's callback. If run returns false, or the device has no gatt, no callback will come. The
     * operation is then ended at once and the next one tried, repeating until one is sent or the
     * queue is empty.
     */
    @Synchronized
    private fun doNext() {
        if (pending != null) return
        val operation = queue.poll() ?: return
        pending = operation
        val gatt = gatts[operation.device]
        if (gatt == null || !operation.run(gatt)) {
            Logger.tree.warn("${operation.javaClass.simpleName} on ${operation.uuid} not sent")
            signalEndOfOperation()
        }
    }

    @Synchronized
    private fun signalEndOfOperation() {
        pending = null
        doNext()
    }

    val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val device = gatt.device
            // Any other state, or a failing status, is handled as a disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatts[device] = gatt
                connectedDevice = device
                callbacks.forEach { it.onConnected?.invoke(gatt) }
                // discoverServices is posted to the main looper instead of being called on the
                // callback thread; onServicesDiscovered later reports the outcome.
                Handler(Looper.getMainLooper()).post { gatt.discoverServices() }
            } else {
                Logger.tree.warn("Disconnected from ${device.address}, status $status")
                // After this drop, queued operations for the device remain queued; each is logged
                // as not sent when doNext finds no gatt for it.
                gatt.close()
                gatts.remove(device)
                if (connectedDevice == device) connectedDevice = null
                if (pending?.device == device) signalEndOfOperation()
                callbacks.forEach { it.onDisconnected?.invoke(device) }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callbacks.forEach { it.onConnectionSetupComplete?.invoke(gatt) }
            } else {
                Logger.tree.error("Service discovery failed, status $status")
                // A failed discovery closes the link through disconnect, so onDisconnected
                // handlers are not called.
                disconnect(gatt.device)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callbacks.forEach { it.onCharacteristicRead?.invoke(gatt.device, characteristic) }
            }
            // Ends the pending operation whatever the status, so a failed read does not stall the
            // queue.
            signalEndOfOperation()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Status is not checked: a failed write still ends the operation, and handlers are not
            // told about writes.
            signalEndOfOperation()
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Notifications are not queued operations, so this never calls signalEndOfOperation.
            callbacks.forEach { it.onCharacteristicValue?.invoke(gatt.device, characteristic) }
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            // On Android versions that deliver the value separately, copying it into the
            // characteristic lets handlers read characteristic.value either way; both overloads
            // then share one dispatch.
            characteristic.value = value
            onCharacteristicChanged(gatt, characteristic)
        }

        @Suppress("DEPRECATION")
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val characteristic = descriptor.characteristic
            if (status == BluetoothGatt.GATT_SUCCESS && descriptor.uuid == CCC_DESCRIPTOR_UUID) {
                // Compares the value this app wrote, kept in descriptor.value; indication and
                // notification values both count as enabled.
                val disabled = descriptor.value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
                callbacks.forEach {
                    (if (disabled) it.onNotificationDisabled else it.onNotificationEnabled)?.invoke(gatt.device, characteristic)
                }
            }
            signalEndOfOperation()
        }
    }
}
