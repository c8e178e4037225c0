/*
 * Tests the BLE layer against a Controller that is connected before each test and closed after it.
 * It covers the frame format that ArrayConverter and the commands build, how LedColorViewModel
 * splits a long frame into 20-byte writes, and how BleManager's shared queue runs one operation at
 * a time until a GATT callback ends it. Waiting is an operation that reports itself as started but
 * never gets a callback on its own, so a test can hold the queue and release it by hand.
 */
package ble;

import static org.junit.Assert.*;
import static testing.Controller.bytes;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;

import app.led.FavoriteColor;
import app.led.LedColorViewModel;
import command.SolidColorCommand;
import packet.ArrayConverter;
import testing.Controller;
import utils.BleUtils;

@RunWith(RobolectricTestRunner.class)
public class BleTest {
    /**
     * A new one for each test, with its own address; its writes list collects every byte array
     * written to it.
     */
    private Controller c;

    /** An operation whose GATT callback has not come yet. */
    static class Waiting extends BleOperation {
        int runs;
        Waiting(BluetoothDevice device) { super(device, UUID.randomUUID()); }
        /**
         * Returning true counts the operation as started, so the queue waits for a callback before
         * it runs the next one.
         */
        @Override public boolean run(BluetoothGatt gatt) { runs++; return true; }
    }

    @Before
    public void connect() {
        c = new Controller("11:22:33:44:55:04").connect(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        c.close();
    }

    @Test
    public void hexFormIsWhatTheHandshakeCheckCompares() {
        assertEquals("0xAA 55 04 03 01 F8", BleUtils.toHexString(Controller.HANDSHAKE));
    }

    @Test
    public void framesFollowTheRepliesForm() {
        // Payload {3, 1} becomes AA 55 04 03 01 F8. The third byte, 4, counts the bytes from index
        // 2 on, and 4 + 3 + 1 + 0xF8 = 256, so the sum from index 2 is 0 mod 256.
        assertEquals(Arrays.asList(0xAA, 0x55, 4, 3, 1, 0xF8), Arrays.asList(new ArrayConverter(new Integer[] {3, 1}).getOutput()));
        Integer[] frame = new ArrayConverter(new SolidColorCommand(new Integer[] {255, 255, 255}, 100).build()).getOutput();
        assertEquals(frame.length - 2, (int) frame[2]);
        int sum = 0;
        for (int i = 2; i < frame.length; i++) sum += frame[i];
        assertEquals(0, sum % 256);
    }

    @Test
    public void tenBreathColoursGoAsTwo20ByteWritesOfOneFrame() {
        LedColorViewModel model = new LedColorViewModel();
        model.breathColors.clear();
        for (int i = 0; i < 10; i++) model.breathColors.add(new FavoriteColor(0xFFFFFFFF - i, i));
        model.sendBreathColors(5);
        // Ten colours make a frame longer than 20 bytes, so it goes out as one full 20-byte write
        // followed by the rest.
        assertEquals(2, c.writes.size());
        assertEquals(20, c.writes.get(0).length);
        byte[] frame = Arrays.copyOf(c.writes.get(0), 20 + c.writes.get(1).length);
        System.arraycopy(c.writes.get(1), 0, frame, 20, c.writes.get(1).length);
        assertEquals(frame.length - 2, frame[2]);
        // The header and length are followed by 2, 5, 100, 2, 10. Here 5 is the argument given to
        // sendBreathColors and 10 matches the ten colours added.
        assertArrayEquals(bytes(0xAA, 0x55, frame[2], 2, 5, 100, 2, 10), Arrays.copyOf(frame, 8));
        int sum = 0;
        for (int i = 2; i < frame.length; i++) sum += frame[i];
        assertEquals(0, sum & 0xFF);
    }

    @Test
    public void operationsRunOneAtATime() {
        Waiting first = new Waiting(c.device), second = new Waiting(c.device);
        BleManager.INSTANCE.enqueue(first);
        BleManager.INSTANCE.enqueue(second);
        // Only the first operation has run; the second is still waiting in the queue.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(first.runs, second.runs));
        // A successful write callback ends the first operation and starts the second.
        c.app.onCharacteristicWrite(c.gatt, c.characteristic, BluetoothGatt.GATT_SUCCESS);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(first.runs, second.runs));
        // Ends the second operation as well, so the shared queue is empty for later tests.
        c.app.onCharacteristicWrite(c.gatt, c.characteristic, BluetoothGatt.GATT_SUCCESS);
    }

    @Test
    public void disconnectingEndsTheOperationItWasWaitingFor() {
        BleManager.INSTANCE.enqueue(new Waiting(c.device));
        // Closing while the operation still waits must drop it. Otherwise the write below would
        // queue behind it and never reach the controller.
        c.close();
        c.connect(RuntimeEnvironment.getApplication());
        BleManager.INSTANCE.writeCharacteristic(c.device, c.characteristic, bytes(7));
        assertEquals(1, c.writes.size());
    }
}
