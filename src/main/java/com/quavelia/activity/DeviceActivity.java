/*
 * Controls one BLE device from a three-page screen, or runs with no device when the DEMO_MODE
 * extra is true. onCreate registers bleCallbacks and reads the device from the intent. If the
 * device is already connected, onCreate enables notifications; otherwise onResume starts a
 * connection. enableNotifications starts pollRunnable, which sends the "on" value through
 * writeNotifyValue every 500 ms until the LedColorViewModel reports solidModeEnabled, then checks
 * onOffSwitch. Page changes are pushed into the view model's pageLiveData. A back press while
 * connected sends "off", unregisters the callbacks and disconnects, and onDestroy unregisters them
 * again.
 */
package com.quavelia.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.quavelia.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import ble.BleCallbacks;
import ble.BleManager;
import ble.EnableNotificationRequest;
import packet.ArrayConverter;
import gatt.CharacteristicIds;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import logging.Logger;
import command.ArrayWrapper;
import app.ui.NotifyToggleListener;
import app.ui.TabTitleStrategy;
import utils.BleUtils;
import app.led.LedColorViewModel;
import app.ui.colorpicker.BreathModeFragment;
import app.ui.colorpicker.ColorModeFragment;
import app.ui.colorpicker.MusicModeFragment;

public final class DeviceActivity extends AppCompatActivity {

    /**
     * Set in onCreate. Swiping is turned off there, so pages change only through the attached tab
     * layout.
     */
    public ViewPager2 viewPager;

    /**
     * Assigned in onCreate before enableNotifications can run, because pollRunnable reads it once
     * solid mode is reported.
     */
    public SwitchMaterial onOffSwitch;

    /**
     * Read once from the DEMO_MODE intent extra, false when absent. When true, no device is read,
     * nothing is written over BLE, and onResume marks the view model connected.
     */
    public boolean demoMode;

    /**
     * Taken from the BluetoothDevice.EXTRA_DEVICE intent extra in onCreate and left null in demo
     * mode. Reads of it outside demo mode throw an uninitialized-property exception while it is
     * null.
     */
    public BluetoothDevice device;

    /**
     * Merges the characteristics of every GATT service that BleManager reports for device into one
     * list. A null service list gives an empty list, and a null characteristic list adds nothing.
     * It throws if device is still null when first evaluated.
     */
    public final Lazy characteristics = BleUtils.lazy((Function0) new Function0<List>() {
        @Override
        public final List invoke() {
            BleManager bleManager = BleManager.INSTANCE;
            BluetoothDevice bluetoothDevice = DeviceActivity.this.device;
            if (bluetoothDevice == null) {
                Intrinsics.throwUninitializedPropertyAccessException("device");
                throw null;
            }
            Iterable<BluetoothGattService> services = bleManager.getServices(bluetoothDevice);
            if (services != null) {
                ArrayList result = new ArrayList();
                for (BluetoothGattService service : services) {
                    Iterable characteristics = service.getCharacteristics();
                    if (characteristics == null) characteristics = EmptyList.INSTANCE;
                    CollectionsKt.addAll(result, characteristics);
                }
                return result;
            } else {
                return EmptyList.INSTANCE;
            }
        }

    });

    /**
     * onCreate registers the value of this Lazy and onBackPressed and onDestroy unregister it
     * again, so all three must use this same field.
     */
    public final Lazy bleCallbacks = BleUtils.lazy((Function0) new Function0<BleCallbacks>() {

        @Override
        public final BleCallbacks invoke() {
            // The disconnect and value handlers each receive this activity; the connection-setup,
            // read and two notification slots get shared INSTANCE objects.
            final BleCallbacks callbacks = new BleCallbacks();
            final DeviceActivity deviceActivity = DeviceActivity.this;
            callbacks.onDisconnected = new DeviceDisconnectedHandler(deviceActivity);
            callbacks.onConnectionSetupComplete = ConnectionSetupLogger.INSTANCE;
            callbacks.onCharacteristicRead = CharacteristicReadLogger.INSTANCE;
            callbacks.onCharacteristicValue = new CharacteristicValueHandler(deviceActivity);
            callbacks.onNotificationEnabled = NotificationEnabledLogger.INSTANCE;
            callbacks.onNotificationDisabled = NotificationDisabledLogger.INSTANCE;
            return callbacks;
        }

    });

    /**
     * The view model comes from this activity's own store and default factory, supplied by
     * ActivityViewModelStoreSupplier and ActivityDefaultFactorySupplier.
     */
    public final Lazy viewModel = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(LedColorViewModel.class),
            new ActivityViewModelStoreSupplier(this),
            new ActivityDefaultFactorySupplier(this)
    );

    // Keeps writing the "on" value every 500 ms until the view model reports it, then turns the switch on
    public Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            // Reposts itself every 500 ms for as long as solidModeEnabled stays false. Once it is
            // true, the runnable stops and turns the switch on if it was off. It also stops once
            // the activity is destroyed.
            if (isDestroyed()) return;
            if (!getViewModel().solidModeEnabled) {
                // Outside demo mode each retry writes the single byte 1 to the target
                // characteristic.
                writeNotifyValue(true);
                new Handler(Looper.getMainLooper()).postDelayed(this, 500L);
            } else {
                CompoundButton switchButton = onOffSwitch;

                // isOn is set before setChecked, so the view model already holds true when the
                // switch listener runs.
                if (!switchButton.isChecked()) {
                    hideConnectingOverlay();
                    getViewModel().isOn = true;
                    onOffSwitch.setChecked(true);
                }
            }
        }
    };

    /**
     * Builds the pages for viewPager: position 0 is the colour page, 1 the breath page, and any
     * other position, which with a count of 3 means 2, the music page.
     */
    public static final class DevicePagerAdapter extends FragmentStateAdapter {
        @Override
        public int getItemCount() {
            return 3;
        }

        public DevicePagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new ColorModeFragment();
                case 1:
                    return new BreathModeFragment();
                default:
                    return new MusicModeFragment();
            }
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle bundle) {
        Logger.Tree logger = Logger.tree;
        logger.info("::: DeviceActivity-onCreate.... -> " + bundle + " --- " + bundle);

        // Callbacks are registered before super.onCreate and before any notification request or
        // connect below, so they are in place for events those calls produce.
        BleManager bleManager = BleManager.INSTANCE;
        bleManager.registerCallbacks((BleCallbacks) bleCallbacks.getValue());

        super.onCreate(bundle);
        setContentView(R.layout.activity_device);

        demoMode = getIntent().getBooleanExtra("DEMO_MODE", false);
        if (demoMode) {
            hideConnectingOverlay();
        }

        View switchView = findViewById(R.id.on_of_switch);
        onOffSwitch = ((SwitchMaterial) switchView);
        // The listener is set before enableNotifications can start pollRunnable, which may later
        // check the switch.
        onOffSwitch.setOnCheckedChangeListener(new NotifyToggleListener(this));

        if (!demoMode) {
            // Outside demo mode a missing device extra ends onCreate with IllegalStateException. A
            // device that is already connected gets notifications enabled at once; any other
            // device is connected by onResume.
            android.bluetooth.BluetoothDevice bluetoothDevice = this.getIntent().getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (bluetoothDevice != null) {
                device = bluetoothDevice;
                if (bleManager.isConnected(bluetoothDevice)) {
                    enableNotifications();
                }
            } else {
                throw new IllegalStateException("Missing Device from ScanActivity");
            }
        }

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new DevicePagerAdapter(this));
        viewPager.setUserInputEnabled(false); // Disable swiping
        // With three pages, a limit of 3 keeps every page within reach of the current one, so all
        // three fragments stay created.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        TabTitleStrategy strategy = TabTitleStrategy.INSTANCE;

        // TabTitleStrategy gives each tab its title by position. attach must come after
        // setAdapter, because the mediator needs the adapter when it attaches.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, strategy);
        tabLayoutMediator.attach();

        // Add the listener
        ViewPager2 vp = viewPager;
        // Every page change passes the new index, 0 to 2, to the view model's pageLiveData.
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position) {
                getViewModel().pageLiveData.setValue(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BleManager bleManager = null;
        // When the device is connected, onResume only hides the overlay. Otherwise it resets
        // solidModeEnabled, so polling waits for a fresh confirmation, and starts
        // BleManager.connect with this activity.
        if (!demoMode) {
            bleManager = BleManager.INSTANCE;
            BluetoothDevice bluetoothDevice = this.device;
            if (bluetoothDevice != null) {
                if (bleManager.isConnected(bluetoothDevice)) {
                    Logger.tree.debug("::: Connected...................................");
                    hideConnectingOverlay();
                } else {
                    Logger.Tree logger = Logger.tree;
                    String msg = "::: Device is not Connected............  ";
                    BluetoothDevice bluet = this.device;
                    if (bluet != null) {
                        logger.info(msg + bluet.getAddress());
                        getViewModel().solidModeEnabled = false;
                        BluetoothDevice bluetoothDevice1 = this.device;
                        if (bluetoothDevice1 != null) {
                            bleManager.connect(bluetoothDevice1, this);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("device");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("device");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("device");
                throw null;
            }
        } else {
            // Demo mode reports solid mode and a connection at once, so the check below hides the
            // overlay.
            getViewModel().solidModeEnabled = true;
            getViewModel().isConnected = true;
        }

        // Both branches do the same thing. A connected view model hides the overlay, and an
        // unconnected one shows it only once isStarted is true; otherwise the overlay is left as
        // it is.
        if (Intrinsics.areEqual("clubCar", "voxx")) {
            if (getViewModel().isConnected) {
                hideConnectingOverlay();
            } else {
                if (!getViewModel().isStarted) {
                    return;
                }
                showConnectingOverlay();
            }
        } else {
            if (getViewModel().isConnected) {
                hideConnectingOverlay();
            } else {
                if (!getViewModel().isStarted) {
                    return;
                }
                showConnectingOverlay();
            }
        }
    }

    public final LedColorViewModel getViewModel() {
        return (LedColorViewModel) viewModel.getValue();
    }

    /**
     * Searches characteristics in order and returns the first one whose UUID equals
     * CharacteristicIds.CHARACTERISTIC_UUID. It throws NoSuchElementException when none matches,
     * including when the list is empty because no services were reported.
     */
    public final BluetoothGattCharacteristic getCharacteristic() {
        for (Object element : (List) characteristics.getValue()) {
            if (Intrinsics.areEqual(((BluetoothGattCharacteristic) element).getUuid(), CharacteristicIds.CHARACTERISTIC_UUID)) return (BluetoothGattCharacteristic) element;
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Marks the view model not connected, then queues an EnableNotificationRequest only if the
     * device is connected and the characteristic can notify or indicate; the other cases are only
     * logged. pollRunnable is posted after 500 ms in every case, so polling starts even when
     * nothing was queued.
     */
    public final void enableNotifications() {
        Logger.Tree logger = Logger.tree;
        logger.info("Enabling notifications on " + getCharacteristic().getUuid());

        getViewModel().isConnected = false;

        BleManager bleManager = BleManager.INSTANCE;
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            Intrinsics.throwUninitializedPropertyAccessException("device");
            throw null;
        }
        BluetoothGattCharacteristic characteristic = getCharacteristic();

        if (bleManager.isConnected(bluetoothDevice) && (BleUtils.isNotifiable(characteristic) || BleUtils.isIndicatable(characteristic))) {
            UUID uuid2 = characteristic.getUuid();
            Intrinsics.checkNotNullExpressionValue(uuid2, "characteristic.uuid");
            bleManager.enqueue(new EnableNotificationRequest(bluetoothDevice, uuid2));
        } else if (!bleManager.isConnected(bluetoothDevice)) {
            logger.info("Not connected to " + bluetoothDevice.getAddress() + ", cannot enable notifications");
        } else if (!BleUtils.isNotifiable(characteristic) && !BleUtils.isIndicatable(characteristic)) {
            logger.info("Characteristic " + characteristic.getUuid() + " doesn't support notifications/indications");
        }
        Handler handler;
        Looper mainLooper = Looper.getMainLooper();
        handler = new Handler(mainLooper);
        handler.postDelayed(pollRunnable, 500);
    }


    /**
     * Encodes enabled as the single value 1 or 0 and passes it through ArrayWrapper and
     * ArrayConverter. Each resulting Integer is narrowed to its low 8 bits, so 1 becomes 0x01 and
     * 257 would too. The bytes are written to the characteristic only outside demo mode.
     */
    public final void writeNotifyValue(boolean enabled) {
        Integer[] values = new Integer[] { Integer.valueOf(enabled ? 1 : 0) };
        Integer[] values_ = (Integer[]) new ArrayWrapper(values).build();

        ArrayConverter sourceArray = new ArrayConverter(values_);
        byte[] array;
        Integer[] sourceValues = (Integer[]) sourceArray.array;
        int size = sourceValues.length;
        Collection<Byte> collection = new ArrayList<Byte>(size);
        for (Integer it : sourceValues) {
            collection.add(Byte.valueOf((byte) it.intValue()));
        }
        array = CollectionsKt.toByteArray(collection);

        if (!demoMode) {
            BleManager bleManager2 = BleManager.INSTANCE;
            BluetoothDevice bluetoothDevice2 = this.device;
            if (bluetoothDevice2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("device");
                throw null;
            }
            BluetoothGattCharacteristic characteristic = getCharacteristic();
            bleManager2.writeCharacteristic(bluetoothDevice2, characteristic, array);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.Tree logger = Logger.tree;
        logger.debug("DeviceActivity-onBackPressed");

        // Only outside demo mode and while connected: the callbacks are unregistered and the
        // device disconnected. A null device throws.
        if (!demoMode) {
            BleManager bleManager = BleManager.INSTANCE;
            BluetoothDevice bluetoothDevice = this.device;
            if (bluetoothDevice != null) {
                if (bleManager.isConnected(bluetoothDevice)) {
                    // A device that never confirmed solid mode gets no "off" write.
                    if (getViewModel().solidModeEnabled) {
                        writeNotifyValue(false);
                    }
                    // Callbacks are unregistered here only on the connected path; if the device is
                    // not connected here, onDestroy unregisters them.
                    bleManager.unregisterCallbacks((BleCallbacks) bleCallbacks.getValue());
                    if (!demoMode) {
                        BluetoothDevice bluetoothDevice2 = this.device;
                        if (bluetoothDevice2 != null) {
                            bleManager.disconnect(bluetoothDevice2);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("device");
                            throw null;
                        }
                    }
                }
            } else Intrinsics.throwUninitializedPropertyAccessException("device");
        }
    }

    @Override
    public void onDestroy() {
        Logger.Tree logger = Logger.tree;
        logger.debug("DeviceActivity-onDestroy");
        // Unregisters the same instance that onCreate registered; after a connected back press
        // this is its second unregister.
        BleManager.INSTANCE.unregisterCallbacks((BleCallbacks) bleCallbacks.getValue());

        super.onDestroy();
    }

    /**
     * The container, spinner and "connecting" label always change visibility together; hideConnectingOverlay
     * is the reverse.
     */
    public final void showConnectingOverlay() {
        ((ConstraintLayout) findViewById(R.id.container)).setVisibility(View.VISIBLE);
        ((CircularProgressIndicator) findViewById(R.id.circularProgressIndicator)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.connecting)).setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden views take no layout space.
     */
    public final void hideConnectingOverlay() {
        ((ConstraintLayout) findViewById(R.id.container)).setVisibility(View.GONE);
        ((CircularProgressIndicator) findViewById(R.id.circularProgressIndicator)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.connecting)).setVisibility(View.GONE);
    }
}
