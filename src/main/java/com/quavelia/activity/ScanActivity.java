/*
 * Runs the device-picker screen: it gets Bluetooth permissions, starts a low-latency BLE scan and
 * keeps a deduplicated list of matching devices behind a RecyclerView, while it switches the
 * radar, progress and empty-state views around that list. Permission checks in onCreate and
 * onResume lead into startScanning, which first asks the user to enable Bluetooth when the adapter
 * is off. scanCallback fills scanResults: it replaces entries that have the same address and
 * appends only devices whose names contain one of the brand words. The scanning flag records
 * whether scanCallback is registered, so a repeated start stops the old scan first and onDestroy
 * stops any live scan before it unregisters the shared BleCallbacks.
 */
package com.quavelia.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavelia.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import adapter.ScanResultAdapter;
import ble.BleCallbacks;
import ble.BleManager;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.Logger;
import permissions.PermissionUtils;
import app.ui.BluetoothPermissionCallback;
import app.ui.DemoClickListener;
import app.ui.LocationPermissionCallback;
import app.ui.ScanDialogButtonListener;
import app.ui.ScanDialogListener;
import app.ui.ScanUiRunnable;
import app.ui.SettingsDialogListener;
import utils.BleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.text.StringsKt;

public final class ScanActivity extends AppCompatActivity {
    public RadarView radarView;
    /**
     * Set to true after startScan and cleared by stopScanning; startScanning and onDestroy read it
     * so scanCallback is neither registered twice nor left running.
     */
    public boolean scanning;
    public RecyclerView scanResultsRecyclerView;
    public BluetoothDevice selectedDevice;

    /**
     * Built from the system BluetoothManager on the first getValue and reused for every later
     * call.
     */
    public final Lazy bluetoothAdapterLazy = BleUtils.lazy(new BluetoothAdapterProvider());

    /**
     * Resolved from the adapter the first time getBluetoothLeScanner is called.
     */
    public final Lazy bluetoothLeScannerLazy = BleUtils.lazy(new BluetoothLeScannerProvider());

    /**
     * Low-latency mode spends more battery to get the fastest discovery while this screen is open.
     */
    public final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    public final ScanFilter tronNameFilter = new ScanFilter.Builder().setDeviceName("TRONTECH").build();
    public final ScanFilter clubCarNameFilter = new ScanFilter.Builder().setDeviceName("ClubCar").build();
    public final List<ScanFilter> scanFilters = new ArrayList<>();
    /**
     * Rows shown by the results adapter, in discovery order; scanCallback replaces a stored match
     * instead of appending, so each device address appears at most once.
     */
    public final List<ScanResult> scanResults = new ArrayList<>();

    /**
     * Built on first use from scanResults and a ScanResultSelectedHandler bound to this activity;
     * onCreate attaches it to the RecyclerView.
     */
    public final Lazy resultsAdapterLazy = BleUtils.lazy(new ScanResultsAdapterProvider());

    /**
     * Keeps scanResults and the adapter in step: a result with a known address replaces its row,
     * and a new result is appended only when its name matches.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        @SuppressLint("MissingPermission")
        public void onScanResult(int callbackType, ScanResult scanResult) {
            super.onScanResult(callbackType, scanResult);
            int existingIndex = 0;
            // Results with no advertised name are dropped before the list lookup, so unnamed
            // devices never appear.
            if (scanResult == null || scanResult.getDevice().getName() == null) {
                return;
            }
            // Look for a result from the same device address
            Iterator<ScanResult> it = scanResults.iterator();
            // existingIndex counts the entries already passed, stays at the match position on
            // break, and becomes -1 when the iterator runs out. With three stored results and a
            // match at the second, the loop stops with existingIndex 1.
            while (true) {
                if (!it.hasNext()) {
                    existingIndex = -1;
                    break;
                }
                String address = it.next().getDevice().getAddress();
                BluetoothDevice device = scanResult.getDevice();
                if (Intrinsics.areEqual(address, device != null ? device.getAddress() : null)) {
                    break;
                } else {
                    existingIndex++;
                }
            }
            // A known device gets its row refreshed in place, so the list order stays the same and
            // nothing is appended.
            if (existingIndex != -1) {
                scanResults.set(existingIndex, scanResult);
                getResultsAdapter().notifyItemRangeChanged(existingIndex, 1);
                return;
            }
            ((TextView) findViewById(R.id.device_not_found)).setVisibility(View.INVISIBLE);
            ((Button) ScanActivity.this.findViewById(R.id.btn_demo)).setVisibility(View.INVISIBLE);
            // The not-found text and the demo button above are hidden for every new named device,
            // before the name test below decides whether that device is added.
            BluetoothDevice device2 = scanResult.getDevice();
            ScanActivity scanActivity = ScanActivity.this;
            Logger.tree.info(new StringBuilder("BLE - ").append(device2.getName()).append(", address: ").append(device2.getAddress()).toString());
            String name = device2.getName();
            Intrinsics.checkNotNullExpressionValue(name, "name");
            // Keeps the device only if its name contains TRONTECH, ClubCar, Club Car or Tron,
            // ignoring case. For example, "CLUB CAR 7" passes the third test, while "Speaker"
            // fails all four and returns without being added.
            if (!StringsKt.contains(name, "TRONTECH", true)) {
                String name2 = device2.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "name");
                if (!StringsKt.contains(name2, "ClubCar", true)) {
                    String name3 = device2.getName();
                    Intrinsics.checkNotNullExpressionValue(name3, "name");
                    if (!StringsKt.contains(name3, "Club Car", true)) {
                        String name4 = device2.getName();
                        Intrinsics.checkNotNullExpressionValue(name4, "name");
                        if (!StringsKt.contains(name4, "Tron", true)) {
                            return;
                        }
                    }
                }
            }
            scanActivity.scanResults.add(scanResult);
            // Only the newly appended last position is notified, so existing rows are not bound
            // again.
            scanActivity.getResultsAdapter().notifyItemInserted(scanActivity.scanResults.size() - 1);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan is only logged; the scanning flag and the views stay as they were.
            Logger.tree.warn("Scan Failed  " + errorCode);
        }
    };

    /**
     * The permission launchers are field initializers because registerForActivityResult must be
     * called before the activity is started.
     */
    public final ActivityResultLauncher<String[]> multiplePermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new LocationPermissionCallback(this, 0));

    public final ActivityResultLauncher<String> bluetoothPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new BluetoothPermissionCallback(this, 0));

    public final ActivityResultLauncher<String> locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new LocationPermissionCallback(this, 1));

    public final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BluetoothPermissionCallback(this, 1));

    /**
     * Lazy, so that onResume registers and onDestroy unregisters the very same BleCallbacks
     * object.
     */
    public final Lazy bleCallbacksLazy = BleUtils.lazy(new BleCallbacksProvider());

    public final class BluetoothAdapterProvider extends Lambda<BluetoothAdapter> implements Function0<BluetoothAdapter> {
        public BluetoothAdapterProvider() {
            super(0);
        }

        @Override
        public BluetoothAdapter invoke() {
            return ScanActivity.this.getSystemService(BluetoothManager.class).getAdapter();
        }
    }

    public final class BluetoothLeScannerProvider extends Lambda<BluetoothLeScanner> implements Function0<BluetoothLeScanner> {
        public BluetoothLeScannerProvider() {
            super(0);
        }

        @Override
        public BluetoothLeScanner invoke() {
            return ScanActivity.this.getBluetoothAdapter().getBluetoothLeScanner();
        }
    }

    public final class ScanResultsAdapterProvider extends Lambda<ScanResultAdapter> implements Function0<ScanResultAdapter> {
        public ScanResultsAdapterProvider() {
            super(0);
        }

        @Override
        public ScanResultAdapter invoke() {
            // The adapter gets this activity's scanResults list, and the row positions passed in
            // notify calls index into that list.
            return new ScanResultAdapter(ScanActivity.this.scanResults, new ScanResultSelectedHandler(ScanActivity.this));
        }
    }

    public final class BleCallbacksProvider extends Lambda<BleCallbacks> implements Function0<BleCallbacks> {
        public BleCallbacksProvider() {
            super(0);
        }

        @Override
        public BleCallbacks invoke() {
            // Connects the three connection events to handlers bound to this activity; the
            // disconnect handler also receives this BleCallbacks object.
            BleCallbacks bleCallbacks = new BleCallbacks();
            ScanActivity scanActivity = ScanActivity.this;
            bleCallbacks.onConnectionSetupComplete = new GattConnectedHandler(scanActivity);
            bleCallbacks.onDisconnected = new ScanDisconnectedHandler(scanActivity, bleCallbacks);
            bleCallbacks.onConnected = new ScanConnectedHandler(scanActivity);
            return bleCallbacks;
        }
    }

    public final BluetoothAdapter getBluetoothAdapter() {
        Object value = this.bluetoothAdapterLazy.getValue();
        // Throws NullPointerException when the system returned no adapter, so callers never get
        // null from this method.
        Intrinsics.checkNotNullExpressionValue(value, "<get-bluetoothAdapter>(...)");
        return (BluetoothAdapter) value;
    }

    public final ScanResultAdapter getResultsAdapter() {
        // The first call creates the adapter; scanCallback and the lifecycle methods all reach it
        // through this method.
        return (ScanResultAdapter) this.resultsAdapterLazy.getValue();
    }

    public final BluetoothLeScanner getBluetoothLeScanner() {
        return (BluetoothLeScanner) this.bluetoothLeScannerLazy.getValue();
    }

    @SuppressLint("MissingPermission")
    public final void startScanning() {
        // With Bluetooth off, this launches the system prompt to enable it and returns, so no scan
        // starts during this call.
        if (!getBluetoothAdapter().isEnabled()) {
            Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            this.enableBluetoothLauncher.launch(enableIntent, null);
            return;
        }
        ((TextView) findViewById(R.id.device_not_found)).setVisibility(View.GONE);
        ((CircularProgressIndicator) findViewById(R.id.progress_circular)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.connecting)).setVisibility(View.GONE);
        ((RecyclerView) findViewById(R.id.scan_results_recycler_view)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_scan)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_demo)).setVisibility(View.GONE);
        ((ConstraintLayout) findViewById(R.id.radar_layout)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.device_not_found)).setVisibility(View.GONE);
        ((ConstraintLayout) findViewById(R.id.radar_layout)).setVisibility(View.VISIBLE);
        // The radar starts with its circles shown and a fresh animation loop; findViewById returns
        // null when the layout has no such view, and then this part is skipped.
        this.radarView = (RadarView) findViewById(R.id.radar);
        if (this.radarView != null) {
            RadarView radarView = this.radarView;
            radarView.setShowCircles(true);
            RadarView radarView2 = this.radarView;
            if (radarView2 != null) {
                // Restart the radar animation
                radarView2.handler.removeCallbacks(radarView2.frameRunnable);
                // The pending frame is removed before posting so only one frameRunnable is queued;
                // repeated calls therefore do not speed up the animation.
                radarView2.handler.post(radarView2.frameRunnable);
            }
            // Brand check: the Voxx branding uses its own colours
            if (Intrinsics.areEqual("clubCar", "voxx")) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    int color = ContextCompat.getColor(this, R.color.voxx_color);
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    ((WindowDecorActionBar) actionBar).setBackgroundDrawable(colorDrawable);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.voxx_color));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.nav_bar_bckgr));
            } else {
                // The action bar and status bar take clubcar_color and the navigation bar uses the
                // same colour; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint
                // those bar colours.
                ActionBar actionBar2 = getSupportActionBar();
                if (actionBar2 != null) {
                    int color2 = ContextCompat.getColor(this, R.color.clubcar_color);
                    ColorDrawable colorDrawable2 = new ColorDrawable(color2);
                    ((WindowDecorActionBar) actionBar2).setBackgroundDrawable(colorDrawable2);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.clubcar_color));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.clubcar_color));
            }
        }
        Looper mainLooper = Looper.getMainLooper();
        // Runs ScanUiRunnable on the main thread 4500 ms after each call, whatever the scan has
        // found by then.
        new Handler(mainLooper).postDelayed(new ScanUiRunnable(this, 0), 4500L);
        // Earlier results are dropped so the list shows only devices seen in this scan.
        this.scanResults.clear();
        getResultsAdapter().notifyDataSetChanged();
        this.scanFilters.addAll(BleUtils.listOf(new ScanFilter[]{this.tronNameFilter, this.clubCarNameFilter}));
        if (!getBluetoothAdapter().isEnabled()) {
            return;
        }
        // An active scan is stopped before a restart, because starting the same callback twice
        // makes the scanner report an error instead of scanning; both onCreate and onResume can
        // reach this method.
        if (this.scanning) {
            stopScanning();
            this.scanning = false;
        }
        // No filter list is passed, so every advertisement reaches scanCallback, and its name test
        // does the matching.
        getBluetoothLeScanner().startScan(null, this.scanSettings, this.scanCallback);
        this.scanning = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            WindowDecorActionBar decorActionBar = (WindowDecorActionBar) actionBar;
            // The first call clears home-as-up and the second sets show-title; each call changes
            // only the bits in its mask.
            decorActionBar.setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP);
            decorActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
            // The font tag renders the title in black.
            CharSequence title = Intrinsics.areEqual("clubCar", "voxx") ? "Devices" : Html.fromHtml(new StringBuilder("<font color=\"#000\">").append(getString(R.string.devices)).append("</font>").toString(), Html.FROM_HTML_MODE_LEGACY);
            decorActionBar.setTitle(title);
        }
        View scanButton = findViewById(R.id.btn_scan);
        Intrinsics.checkNotNullExpressionValue(scanButton, "findViewById(R.id.btn_scan)");
        ((Button) scanButton).setOnClickListener(new DemoClickListener(this, 1));
        View resultsView = findViewById(R.id.scan_results_recycler_view);
        Intrinsics.checkNotNullExpressionValue(resultsView, "findViewById(R.id.scan_results_recycler_view)");
        RecyclerView recyclerView = (RecyclerView) resultsView;
        this.scanResultsRecyclerView = recyclerView;
        recyclerView.setAdapter(getResultsAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off so the list does not pass scroll gestures to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView recyclerView2 = this.scanResultsRecyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scanResultsRecyclerView");
            throw null;
        }
        RecyclerView.ItemAnimator itemAnimator = recyclerView2.getItemAnimator();
        // With change animations off, rows do not flash when scanCallback refreshes a known device
        // through notifyItemRangeChanged.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        ((Button) findViewById(R.id.btn_demo)).setOnClickListener(new DemoClickListener(this, 0));
        if (Intrinsics.areEqual("clubCar", "voxx")) {
            ActionBar actionBar2 = getSupportActionBar();
            if (actionBar2 != null) {
                int color = ContextCompat.getColor(this, R.color.voxx_color);
                ColorDrawable colorDrawable = new ColorDrawable(color);
                ((WindowDecorActionBar) actionBar2).setBackgroundDrawable(colorDrawable);
            }
        } else {
            ActionBar actionBar3 = getSupportActionBar();
            if (actionBar3 != null) {
                int color2 = ContextCompat.getColor(this, R.color.voxx_back);
                ColorDrawable colorDrawable2 = new ColorDrawable(color2);
                ((WindowDecorActionBar) actionBar3).setBackgroundDrawable(colorDrawable2);
            }
        }
        // Permission handling runs last, after the list and its adapter are attached, because it
        // can call startScanning straight away.
        requestBluetoothPermissions();
    }

    @Override
    public void onResume() {
        Logger.tree.debug("onResume");
        super.onResume();
        // Each return to the screen starts from an empty list, and the progress views are hidden
        // before the code decides whether to scan.
        this.scanResults.clear();
        getResultsAdapter().notifyDataSetChanged();
        ((TextView) findViewById(R.id.device_not_found)).setVisibility(View.GONE);
        ((CircularProgressIndicator) findViewById(R.id.progress_circular)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.connecting)).setVisibility(View.GONE);
        BleCallbacks bleCallbacks = (BleCallbacks) this.bleCallbacksLazy.getValue();
        // Registers the same lazy BleCallbacks each time; onDestroy removes it again.
        BleManager.INSTANCE.registerCallbacks(bleCallbacks);
        ((TextView) findViewById(R.id.device_not_found)).setVisibility(View.VISIBLE);
        // From API 31 a scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; below that it needs
        // BLUETOOTH and ACCESS_FINE_LOCATION. If they are missing, the device list is shown
        // instead of starting a scan.
        if (Build.VERSION.SDK_INT >= 31 ? hasBluetoothScanPermissions() : PermissionUtils.hasPermission(this, "android.permission.BLUETOOTH") && PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            startScanning();
        } else {
            showDeviceList();
        }
    }

    /** A scan still running stops, and the BLE callbacks registered in onResume are removed. */
    @Override
    public void onDestroy() {
        if (this.scanning) {
            stopScanning();
        }
        BleManager.INSTANCE.unregisterCallbacks((BleCallbacks) this.bleCallbacksLazy.getValue());
        super.onDestroy();
    }

    public final void stopScanning() {
        // stopScan is called only while Bluetooth is on; the flag is cleared in either case.
        if (getBluetoothAdapter().isEnabled()) {
            getBluetoothLeScanner().stopScan(this.scanCallback);
        }
        this.scanning = false;
    }

    public final boolean hasBluetoothScanPermissions() {
        // Returns true only when both runtime permissions are granted; if either is missing the
        // result is false.
        return PermissionUtils.hasPermission(this, "android.permission.BLUETOOTH_SCAN") && PermissionUtils.hasPermission(this, "android.permission.BLUETOOTH_CONNECT");
    }

    public final void requestBluetoothPermissions() {
        Logger.Tree logger = Logger.tree;
        StringBuilder sb = new StringBuilder("BLE is installed on OS ");
        int sdkInt = Build.VERSION.SDK_INT;
        sb.append(sdkInt);
        sb.append(" BT ");
        sb.append(hasBluetoothScanPermissions());
        sb.append(" and ");
        sb.append(PermissionUtils.hasPermission(this, "android.permission.BLUETOOTH_ADMIN"));
        // Logs the API level, the state of the scan-and-connect pair and the state of
        // BLUETOOTH_ADMIN, for diagnosis only.
        logger.debug(sb.toString());
        // On API 31 and up, the scan and connect permissions are requested together in one
        // request; older versions check BLUETOOTH first and then location.
        if (sdkInt >= 31) {
            if (hasBluetoothScanPermissions()) {
                startScanning();
                return;
            } else {
                this.multiplePermissionsLauncher.launch(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, null);
                return;
            }
        }
        // Below API 31 there are three cases. A granted BLUETOOTH moves on to the location check,
        // a case that needs a rationale shows the explanation dialog, and otherwise the system
        // permission request is launched.
        if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else if (shouldShowRequestPermissionRationale("android.permission.BLUETOOTH")) {
            String message = getString(R.string.permission_bluetooth_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.permission_bluetooth_message)");
            showBluetoothRationaleDialog(message);
        } else {
            this.bluetoothPermissionLauncher.launch("android.permission.BLUETOOTH", null);
        }
    }

    public final void requestLocationPermission() {
        // The same three-way choice applies to ACCESS_FINE_LOCATION; if it is granted, scanning
        // starts at once.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Logger.tree.warn("ACCESS_COARSE_LOCATION Granted");
            startScanning();
        } else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
            String message = getString(R.string.permission_location_text);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.permission_location_text)");
            showLocationRationaleDialog(message);
        } else {
            this.locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION", null);
        }
    }

    public final void showLocationRationaleDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_location);
        builder.setMessage(str);
        // The dialog is not cancelable, so it closes through OK or Cancel and not through back or
        // a tap outside.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new SettingsDialogListener(this, 0));
        builder.setNegativeButton(R.string.cancel, new ScanDialogListener(this, 0));
        builder.show();
    }

    public final void showBluetoothRationaleDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_bluetooth);
        builder.setMessage(str);
        // The dialog is not cancelable, so the user has to press OK or Cancel to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new SettingsDialogListener(this, 1));
        builder.setNegativeButton(R.string.cancel, ScanDialogButtonListener.FIRST_BUTTON);
        builder.show();
    }

    /**
     * The list is hidden while it is empty.
     */
    public final void showDeviceList() {
        ((RecyclerView) findViewById(R.id.scan_results_recycler_view)).setVisibility(this.scanResults.isEmpty() ? View.GONE : View.VISIBLE);
        ((ConstraintLayout) findViewById(R.id.radar_layout)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_scan)).setVisibility(View.VISIBLE);
        // The demo button and the not-found text are made visible only when there are no results;
        // when results exist, these two views keep their current visibility.
        if (this.scanResults.size() == 0) {
            ((Button) findViewById(R.id.btn_demo)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.device_not_found)).setVisibility(View.VISIBLE);
        }
    }
}
