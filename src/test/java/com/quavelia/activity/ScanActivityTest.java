/*
 * Tests ScanActivity, the screen that scans for controllers. open sets the permissions and the
 * adapter state before setup, so the activity starts under them, and advertise feeds scan results
 * straight into its scanCallback. The scan runs for a window that ends between 4400 and 4700 ms
 * while a radar view redraws itself; after that the screen shows the matching devices, or a demo
 * button if none was found. Picking a row and confirming connects through BleManager and, once
 * services are discovered, opens DeviceActivity. BleManager.INSTANCE is shared across tests, so
 * teardown unregisters the activity's callbacks and disconnects the TRON address.
 */
package com.quavelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import ble.BleCallbacks;
import ble.BleManager;
import com.quavelia.R;
import testing.Controller;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * The address of the device used by the connecting tests; teardown disconnects it whether or
     * not a test connected.
     */
    private static final String TRON = "00:11:22:33:66:01";
    private ScanActivity scan;
    private ActivityController<ScanActivity> controller;

    /**
     * Both runtime Bluetooth permissions are granted or denied together, and the adapter state is
     * set, before setup. At start the activity decides whether to scan, ask for Bluetooth or ask
     * for permissions.
     */
    private ScanActivity open(boolean bluetoothOn, boolean granted) {
        String[] both = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        controller = Robolectric.buildActivity(ScanActivity.class).setup();
        scan = controller.get();
        return scan;
    }

    private ScanResult advertise(String address, String name, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The result has no scan record; the name the list filters on comes from the device
        // itself.
        ScanResult result = new ScanResult(device, null, rssi, 0L);
        // Delivered straight to the activity's callback, with callback type 1, as the scanner
        // would deliver it.
        scan.scanCallback.onScanResult(1, result);
        return result;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int visibility(int id) {
        return scan.findViewById(id).getVisibility();
    }

    @After
    public void forget() {
        if (scan != null) {
            // scan stays null if open was never called. Otherwise its callbacks would remain
            // registered with the shared BleManager into later tests.
            BleManager.INSTANCE.unregisterCallbacks((BleCallbacks) scan.bleCallbacksLazy.getValue());
        }
        BleManager.INSTANCE.disconnect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TRON));
    }

    @Test
    public void scanStartsAndRadarTurns() {
        open(true, true);
        assertTrue(scan.scanning);
        assertTrue(shadowOf(scan.getBluetoothLeScanner()).getScanCallbacks().contains(scan.scanCallback));
        RadarView radar = scan.radarView;
        // After 50 ms the animation is running. Clearing the flag and waiting 20 ms more shows a
        // redraw within that time, with the frame callback still posted for the next frame.
        idle(50);
        shadowOf(radar).clearWasInvalidated();
        idle(20);
        assertTrue(shadowOf(radar).wasInvalidated());
        assertTrue(radar.handler.hasCallbacks(radar.frameRunnable));
    }

    @Test
    public void brandNamesAreListedOthersNot() {
        open(true, true);
        advertise(TRON, "TRONTECH-12", -60);
        advertise("00:11:22:33:66:02", "Club Car 7", -60);
        advertise("00:11:22:33:66:03", "Phone", -60);
        // Only the two brand names pass the filter; "Phone" is dropped.
        assertEquals(2, scan.getResultsAdapter().getItemCount());
        // Rows keep their arrival order, so the second accepted device is at index 1.
        assertEquals("Club Car 7", scan.scanResults.get(1).getDevice().getName());
    }

    @Test
    public void repeatedAdvertisementUpdatesItsRow() {
        open(true, true);
        advertise(TRON, "TRONTECH-12", -60);
        // The same address with a stronger RSSI keeps the row count at 1, and the new result
        // object replaces the old one in place.
        ScanResult again = advertise(TRON, "TRONTECH-12", -40);
        assertEquals(1, scan.getResultsAdapter().getItemCount());
        assertSame(again, scan.scanResults.get(0));
    }

    @Test
    public void afterFourAndAHalfSecondsScanStopsAndListShows() {
        open(true, true);
        advertise(TRON, "TRONTECH-12", -60);
        // The scan is still on at 4400 ms and off by 4700 ms. By then its callback is removed from
        // the scanner and the radar's frame callback is cancelled.
        idle(4400);
        assertTrue(scan.scanning);
        idle(300);
        assertFalse(scan.scanning);
        assertTrue(shadowOf(scan.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertFalse(scan.radarView.handler.hasCallbacks(scan.radarView.frameRunnable));
        assertEquals(View.VISIBLE, visibility(R.id.scan_results_recycler_view));
        assertEquals(View.GONE, visibility(R.id.radar_layout));
        RecyclerView list = scan.findViewById(R.id.scan_results_recycler_view);
        // Without measure and layout, the RecyclerView has no bound child views to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("TRONTECH-12", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void nothingFoundShowsDemoWhichOpensDemoMode() {
        open(true, true);
        // This is past the scan window with no results, so the not-found text and the demo button
        // show.
        idle(4700);
        assertEquals(View.VISIBLE, visibility(R.id.device_not_found));
        assertEquals(View.VISIBLE, visibility(R.id.btn_demo));
        scan.findViewById(R.id.btn_demo).performClick();
        Intent demo = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), demo.getComponent().getClassName());
        // The demo screen is the same DeviceActivity, marked by the DEMO_MODE extra.
        assertTrue(demo.getBooleanExtra("DEMO_MODE", false));
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        open(false, true);
        assertFalse(scan.scanning);
        Intent ask = shadowOf(scan).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With RESULT_OK and the adapter now enabled, the activity starts the scan it skipped.
        shadowOf(scan).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(scan.scanning); // the user turned it on: the scan starts
    }

    @Test
    public void deniedPermissionShowsRationaleWhoseOkOpensSettings() {
        open(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both requested permissions.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.permission_bluetooth_message),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Cleared so that the next started activity read below is the one the OK button starts.
        shadowOf(scan).clearNextStartedActivities();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = shadowOf(scan).getNextStartedActivity();
        // The settings intent carries this app's package in a package: URI, so it opens this app's
        // details page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", scan.getPackageName(), null), settings.getData());
    }

    @Test
    public void belowApi31TheBluetoothRationaleShowsInTheBluetoothDialog() {
        open(true, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH);
        shadowOf(scan.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH, true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static shared by every test in the process. It is set to 30 only around the
        // call, to take the path for API levels below 31, and restored in finally even if the call
        // throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            scan.requestBluetoothPermissions();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Below API 31 the rationale appears in a dialog titled permission_bluetooth, with the
        // same message as on newer API levels.
        assertEquals(scan.getString(R.string.permission_bluetooth),
                ((TextView) rationale.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(scan.getString(R.string.permission_bluetooth_message),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aDestroyedScreenStopsItsScanAndNoLongerHearsConnections() {
        open(true, true);
        // Destroying the screen must stop the scan and remove its callback from the scanner.
        controller.pause().stop().destroy();
        assertFalse(scan.scanning);
        assertTrue(shadowOf(scan.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // A new connection to TRON after destroy must not start any activity from this screen.
        new Controller(TRON).connect(RuntimeEnvironment.getApplication());
        idle(200);
        assertNull(shadowOf(scan).peekNextStartedActivity());
    }

    /** Picks the TRONTECH row, confirms, and the controller accepts the connection. */
    private BluetoothGatt pickAndConnect() {
        open(true, true);
        advertise(TRON, "TRONTECH-12", -60);
        idle(4700);
        RecyclerView list = scan.findViewById(R.id.scan_results_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Clicking the row opens a confirm dialog; its OK button starts the connection.
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // Exactly one GATT connection was opened to the picked device.
        List<BluetoothGatt> gatts = shadowOf(scan.selectedDevice).getBluetoothGatts();
        assertEquals(1, gatts.size());
        BluetoothGatt gatt = gatts.get(0);
        // Gives service discovery one service to find, so it can complete.
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), 0));
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertNull(shadowOf(scan).peekNextStartedActivity()); // services not yet discovered
        // Once services are discovered, the confirm dialog is closed and DeviceActivity has been
        // started.
        idle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return gatt;
    }

    @Test
    public void pickedDeviceConnectsAndOpensDeviceScreen() {
        pickAndConnect();
        Intent device = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), device.getComponent().getClassName());
        // The device reaches DeviceActivity under the standard EXTRA_DEVICE key.
        BluetoothDevice extra = device.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        assertEquals(TRON, extra.getAddress());
    }

    @Test
    public void droppedConnectionShowsDisconnectedAlert() {
        BluetoothGatt gatt = pickAndConnect();
        // The connected device now reports a disconnect.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(10);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(scan.getString(R.string.disconnected_from_device),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The drop also empties the result list.
        assertEquals(0, scan.getResultsAdapter().getItemCount());
    }
}
