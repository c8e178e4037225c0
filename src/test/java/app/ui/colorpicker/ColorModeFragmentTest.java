/*
 * Exercises page 0 of DeviceActivity, the solid-colour page: its tab strip, colour wheel,
 * brightness slider and favourites list, and the frames written to a fake BLE controller. Most
 * tests open the screen in demo mode with no device; the one that checks writes connects a
 * Controller first. tearDown closes that controller or, in demo mode, only unregisters the
 * screen's callbacks from BleManager. stored() reads favourites through a new LedColorViewModel,
 * so it reports what was persisted rather than the page's own list.
 */
package app.ui.colorpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quavelia.R;
import com.quavelia.activity.DeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.led.FavoriteColor;
import app.led.LedColorViewModel;
import ble.BleCallbacks;
import ble.BleManager;
import testing.Controller;

@RunWith(RobolectricTestRunner.class)
public class ColorModeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceActivity activity;
    private Controller controller;

    @After
    public void tearDown() {
        BleCallbacks callbacks = (BleCallbacks) activity.bleCallbacks.getValue();
        // activity is set by open, which every test calls, so its callbacks are there to release.
        if (controller != null) controller.close(callbacks);
        else BleManager.INSTANCE.unregisterCallbacks(callbacks);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ColorModeFragment open(Intent intent) {
        activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        idle();
        // Page 0 is current from the start, so its fragment, tagged "f0" by FragmentStateAdapter,
        // exists once the looper has run.
        return (ColorModeFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    private ColorModeFragment demo() {
        return open(new Intent(app, DeviceActivity.class).putExtra("DEMO_MODE", true));
    }

    private static RecyclerView.ViewHolder row(ColorModeFragment page, int position) {
        // Scrolls before the lookup because positions off screen have no view holder.
        page.binding.recyclerView.scrollToPosition(position);
        idle();
        return page.binding.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static AlertDialog longClick(ColorModeFragment page, int position) {
        row(page, position).itemView.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<FavoriteColor> stored() {
        return new LedColorViewModel().favoriteColors;
    }

    @Test
    public void demoShowsThreeTitledTabsAndTheColourPage() {
        ColorModeFragment page = demo();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        int[] titles = {R.string.tab_color, R.string.tab_breath, R.string.tab_music};
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(page.isResumed());
        assertTrue(page.binding.colorPickerView.isShown());
    }

    @Test
    public void choosingATabChangesPageAndColorLiveData() {
        demo();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager2 pager = activity.viewPager;
        // Selecting a tab must both move the pager and publish the new page index through the
        // activity's view model.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Integer.valueOf(2), activity.getViewModel().pageLiveData.getValue());
    }

    @Test
    public void pickingRedOrAFavouriteWritesTheSolidFrameAtTheSlidersBrightness() {
        controller = new Controller("00:11:22:33:07:01").connect(app);
        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, controller.device);
        ColorModeFragment page = open(intent);
        controller.reply(Controller.HANDSHAKE);
        // The handshake reply puts the activity in solid mode; the writes it caused are cleared so
        // only the picks are counted.
        assertTrue(activity.getViewModel().solidModeEnabled);
        controller.writes.clear();

        // Setting the slider in code sends nothing by itself: after the pick there is exactly one
        // write, and its brightness byte 0x50 is this 80.
        page.binding.slider.setValue(80);
        View picker = page.binding.colorPickerView;
        long now = SystemClock.uptimeMillis();
        // The right edge of the wheel at mid height: hue 0, full saturation.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                picker.getWidth(), picker.getHeight() / 2f, 0));
        idle();
        assertEquals(Color.RED, page.savedColor);
        assertEquals(1, controller.writes.size());
        // The last byte makes length, data and checksum sum to 0 mod 256: 7 + 1 + 255 + 0 + 0 + 80
        // = 343, 343 mod 256 = 87, and 256 - 87 = 169 = 0xA9.
        assertArrayEquals(Controller.bytes(0xAA, 0x55, 0x07, 0x01, 0xFF, 0x00, 0x00, 0x50, 0xA9),
                controller.writes.get(0));

        // A favourite (slot 5, magenta) goes to the lights, and a brightness tap then sends it too.
        row(page, 5).itemView.performClick();
        // The same frame with the third data byte also 0xFF: the sum is 598, 598 mod 256 = 86, so
        // the checksum is 170 = 0xAA.
        assertArrayEquals(Controller.bytes(0xAA, 0x55, 0x07, 0x01, 0xFF, 0x00, 0xFF, 0x50, 0xAA),
                controller.writes.get(1));
        View slider = page.binding.slider;
        // A tap at a third of the width, down and then up 50 ms later, sets a value below 80, and
        // the page sends the current favourite again at that level.
        float x = slider.getWidth() / 3f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        idle();
        int level = (int) page.binding.slider.getValue();
        assertTrue(level < 80);
        // 510 is the two 0xFF data bytes; negating the sum and masking to one byte gives the same
        // checksum rule as above.
        assertArrayEquals(Controller.bytes(0xAA, 0x55, 0x07, 0x01, 0xFF, 0x00, 0xFF, level, -(7 + 1 + 510 + level) & 0xFF),
                controller.writes.get(2));
    }

    @Test
    public void addingAFavouriteStoresItShowsItAndThePopupGoesAfter4s() {
        ColorModeFragment page = demo();
        int colour = Color.rgb(1, 2, 3);
        // An unusual colour, so the new favourite cannot be mistaken for a built-in one.
        page.binding.colorPickerView.setInitialColor(colour);
        int[] inserted = {-1};
        page.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted[0] = start; }
        });
        page.binding.addButton.performClick();
        // The ten built-in favourites fill positions 0 to 9, so the added one is inserted at 10.
        assertEquals(10, inserted[0]);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup still shows at 3.9 s and is gone by 4.1 s, which brackets the 4 s dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(popup.isShowing());

        List<FavoriteColor> favourites = stored();
        assertEquals(11, favourites.size());
        assertEquals(colour, favourites.get(10).color);
        assertEquals(10, favourites.get(10).index);
        View swatch = row(page, 10).itemView.findViewById(R.id.color_item);
        assertEquals(colour, ((ColorDrawable) swatch.getBackground()).getColor());
    }

    @Test
    public void deletingAnAddedFavouriteRemovesItFromListAndStore() {
        ColorModeFragment page = demo();
        // Adds the picker's current colour at position 10, so there is a row that can be deleted.
        page.binding.addButton.performClick();
        AlertDialog dialog = longClick(page, 10);
        assertEquals("This Color will be deleted from the Favorites.", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, page.getViewModel().favoriteColors.size());
        assertEquals(10, page.getAdapter().getItemCount());
        List<FavoriteColor> favourites = stored();
        assertEquals(10, favourites.size());
        // The built-in entries keep their indexes 0 to 9 after the added one is removed.
        assertEquals(9, favourites.get(9).index);
    }

    @Test
    public void aBuiltInFavouriteCannotBeDeleted() {
        ColorModeFragment page = demo();
        // Position 9 is the last built-in favourite: its dialog says it stays, hides the confirm
        // button, and nothing is removed.
        AlertDialog dialog = longClick(page, 9);
        assertEquals("This Color can not be deleted from Favorites.", message(dialog));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(10, stored().size());
    }
}
