/*
 * Tests DeviceActivity opened on a Controller that is already connected. Before the handshake
 * reply, the activity enables notifications and writes ON every 500 ms. The handshake hides the
 * overlay, turns the switch on and sends a solid colour. The switch, the back press, destroying
 * the screen and a dropped connection each change what is written or shown. Each test builds the
 * activity with the controller's device in EXTRA_DEVICE, and teardown closes the controller with
 * the activity's own callbacks so nothing registered outlives the test.
 */
package com.quavelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Controller.bytes;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import ble.BleCallbacks;
import ble.BleManager;
import com.quavelia.R;
import testing.Controller;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    /**
     * The single-byte payloads the activity writes for on and off; last() is compared against
     * them.
     */
    private static final byte[] ON = {1}, OFF = {0};
    private Controller controller;
    private ActivityController<DeviceActivity> screen;
    private DeviceActivity activity;

    @Before
    public void open() {
        // Connected before the activity is built, so every test starts from a live connection.
        controller = new Controller("11:22:33:44:55:05").connect(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, controller.device);
        screen = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        activity = screen.get();
    }

    @After
    public void close() {
        controller.close((BleCallbacks) activity.bleCallbacks.getValue());
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private byte[] notifySetting() {
        // 0x2902 is the standard Client Characteristic Configuration descriptor; its value shows
        // whether notifications are on.
        return controller.characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).getValue();
    }

    private byte[] last() {
        // Returns the most recent write, and throws if nothing has been written yet.
        return controller.writes.get(controller.writes.size() - 1);
    }

    @Test
    public void opensAndWritesOnEvery500msUntilTheHandshake() {
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, notifySetting());
        // Notifications are on right after setup, but the first ON write waits 500 ms.
        assertEquals(0, controller.writes.size());
        idle(500);
        assertEquals(1, controller.writes.size());
        idle(500);
        assertEquals(2, controller.writes.size());
        assertArrayEquals(ON, last());
        // After the handshake no more writes come, even after another 2000 ms.
        controller.reply(Controller.HANDSHAKE);
        int count = controller.writes.size();
        idle(2000);
        assertEquals(count, controller.writes.size());
    }

    @Test
    public void handshakeHidesOverlayTurnsSwitchOnAndSendsSolidColour() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        controller.reply(Controller.HANDSHAKE);
        // The container overlay shows until the handshake and is gone after it.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertTrue(activity.onOffSwitch.isChecked());
        // solid colour 0,130,200 at 100: length 7, checksum makes 7+1+0+130+200+100+0x4A = 0 mod 256
        assertArrayEquals(bytes(0xAA, 0x55, 7, 1, 0, 130, 200, 100, 0x4A), last());
    }

    @Test
    public void overlayStaysHiddenWhenTheScreenComesBack() {
        controller.reply(Controller.HANDSHAKE);
        // Pausing and resuming must not bring the overlay back once the handshake has been seen.
        screen.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void switchingOffWritesZeroAndDisablesNotifications() {
        controller.reply(Controller.HANDSHAKE);
        activity.onOffSwitch.setChecked(false);
        assertArrayEquals(OFF, last());
        // Turning the switch off writes OFF and also writes the disabling value to the 0x2902
        // descriptor.
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, notifySetting());
        // The colour page coming back sends nothing while the switch is off.
        screen.pause().resume();
        assertArrayEquals(OFF, last());
    }

    @Test
    public void switchingBackOnWritesOneAgain() {
        controller.reply(Controller.HANDSHAKE);
        activity.onOffSwitch.setChecked(false);
        activity.onOffSwitch.setChecked(true);
        // Turning it back on enables notifications again and writes ON after the same 500 ms wait
        // as at opening.
        idle(500);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, notifySetting());
        assertArrayEquals(ON, last());
    }

    @Test
    public void backWritesZeroUnregistersDisconnectsAndFinishes() {
        controller.reply(Controller.HANDSHAKE);
        activity.onBackPressed();
        assertArrayEquals(OFF, last());
        // Back writes OFF, disconnects the device, closes the GATT and finishes the activity.
        assertFalse(BleManager.INSTANCE.isConnected(controller.device));
        assertTrue(shadowOf(controller.gatt).isClosed());
        assertTrue(activity.isFinishing());
        // A drop after back shows no dialog, because the activity's callbacks are no longer
        // registered.
        controller.drop();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDestroyedScreenStopsWritingAndNoLongerHearsTheController() {
        idle(500);
        // Destroying the screen before the handshake must stop the 500 ms writes and stop the
        // activity from hearing the drop.
        screen.pause().stop().destroy();
        int count = controller.writes.size();
        idle(2000);
        assertEquals(count, controller.writes.size());
        controller.drop();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void droppedConnectionShowsDisconnectedAlert() {
        controller.drop();
        // The alert's message is the disconnected_from_device string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.disconnected_from_device), message.getText().toString());
    }
}
