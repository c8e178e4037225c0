/*
 * Use these steps in order: construct with an address, connect, then any number of reply and drop
 * calls, then close. reply and drop need connect first, because gatt, characteristic and app are
 * set only there. connect puts a Recorder between the shadow GATT and the app's own callback, so
 * each write is copied into writes on its way to the app. Every step idles the main looper, so
 * work the app posted there has run before a test checks it.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ble.BleCallbacks;
import ble.BleManager;
import gatt.CharacteristicIds;

/**
 * Plays the LED controller through Robolectric's Bluetooth shadows: it answers the app's connection,
 * offers the controller's service, records every write the app makes and delivers its replies to
 * the app's GATT callback.
 */
public final class Controller {
    public static final byte[] HANDSHAKE = bytes(0xAA, 0x55, 0x04, 0x03, 0x01, 0xF8);

    public final BluetoothDevice device;
    public final List<byte[]> writes = new ArrayList<>();
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattCallback app;

    public Controller(String address) {
        // Both runtime permissions are granted on the application's shadow first, so permission
        // checks in the Bluetooth calls that follow pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // getRemoteDevice throws IllegalArgumentException unless address has the form
        // 00:11:22:AA:BB:CC.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The app connects; the controller accepts and its service is discovered. */
    public Controller connect(Context context) {
        BleManager.INSTANCE.connect(device, context);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The shadow device keeps every GATT opened on it, so the newest, the one from the call
        // above, is the last.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CharacteristicIds.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, the one written
        // to switch notifications on.
        characteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        // The app's callback must be read before it is replaced; afterwards the shadow reports to
        // the Recorder, which passes each event on to app.
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Recorder());
        // The shadow is not asked to connect, so the connected state is handed to the app
        // directly.
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** The controller notifies a value, as its reply to the app. */
    public void reply(byte[] value) {
        // This goes straight to the app, not through the Recorder, so replies never appear in
        // writes.
        app.onCharacteristicChanged(gatt, characteristic, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The connection drops. */
    public void drop() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the connection and forgets the given screens' callbacks, so that tests stay apart. */
    public void close(BleCallbacks... callbacks) {
        for (BleCallbacks each : callbacks) {
            BleManager.INSTANCE.unregisterCallbacks(each);
        }
        BleManager.INSTANCE.disconnect(device);
    }

    /**
     * Narrows each int to its low eight bits, so 0xAA becomes -86 and 0xF8 becomes -8.
     */
    public static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * Only these four events are passed on; any other event the shadow reports falls to the empty
     * base method and never reaches the app.
     */
    private final class Recorder extends BluetoothGattCallback {
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // This stores a copy, so a later change to the characteristic's value array cannot
            // alter entries already recorded.
            writes.add(c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }
    }
}
