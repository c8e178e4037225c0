/*
 * Drives the breath page of DeviceActivity under Robolectric against a fake BLE controller. It
 * checks the page's colour swatches, count text, speed slider and favourites list, and what the
 * page stores and sends. Each test starts connected: connect opens a screen on page 1 and only
 * then answers the handshake, so the page already exists when the reply arrives. Every screen
 * built by open is kept in screens so close can detach each one's callbacks from the controller.
 * Clicks, touches and idling the main looper stand in for the user and the main thread.
 */
package app.ui.colorpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import ble.BleCallbacks;
import com.quavelia.activity.DeviceActivity;
import testing.Controller;

/** The breath page (page 1 of the device screen) with a connected controller that has answered the handshake. */
@RunWith(RobolectricTestRunner.class)
public class BreathModeFragmentTest {
    /**
     * Equal to Color.YELLOW; the second starting swatch and favourite 3 both have this colour.
     */
    private static final int YELLOW = Color.rgb(255, 255, 0);
    private final List<ActivityController<DeviceActivity>> screens = new ArrayList<>();
    private Controller controller;
    private BreathModeFragment page;

    @Before
    public void connect() {
        controller = new Controller("00:11:22:33:44:08").connect(RuntimeEnvironment.getApplication());
        page = open();
        // Replied after open so the page is listening; theHandshakeRestoresTheSpeedTheSliderShows
        // inspects the write this reply causes.
        controller.reply(Controller.HANDSHAKE);
    }

    private BreathModeFragment open() {
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class,
                new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, controller.device)).setup();
        screens.add(screen);
        // Jumps to page 1 without smooth scrolling; the idle lets ViewPager2 create the fragment,
        // which FragmentStateAdapter tags "f" plus its position.
        screen.get().viewPager.setCurrentItem(1, false);
        idle();
        return (BreathModeFragment) screen.get().getSupportFragmentManager().findFragmentByTag("f1");
    }

    @After
    public void close() {
        for (ActivityController<DeviceActivity> screen : screens) {
            // Detaches every screen, including the second one
            // aNewVisitShowsTheStoredColoursInTheCount opens, so no callbacks outlive the test.
            controller.close((BleCallbacks) screen.get().bleCallbacks.getValue());
        }
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, so posted work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses a down time of 0 and meta state 0, and goes through dispatchTouchEvent so the
        // view's own touch handling runs as for a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private View swatch(int index) {
        return page.binding.swatchContainer.getChildAt(index);
    }

    private String count() {
        return page.binding.countText.getText().toString();
    }

    private void add(int times) {
        for (int i = 0; i < times; i++) page.binding.addButton.performClick();
    }

    /** Drags the speed slider to value and lets go, as a user does. */
    private void releaseSlider(int value) {
        Slider slider = page.binding.slider;
        // Maps value onto the track, taking the slider to run from 1 to 10: for 7, x is the side
        // padding plus 6/9 of the track width. A down and an up at the same point set the value
        // and end the touch, and the page acts on the release.
        float x = slider.getTrackSidePadding() + (value - 1) / 9f * slider.getTrackWidth();
        touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f);
        idle();
    }

    private RecyclerView.ViewHolder favourite(int position) {
        RecyclerView list = page.binding.recyclerView;
        // Scrolls first because findViewHolderForAdapterPosition returns null for rows not laid
        // out; the idle lets the layout happen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static JsonArray stored(String key) {
        // Parses the raw JSON array under key, so assertions see what was persisted rather than
        // the in-memory lists.
        return JsonParser.parseString(Analytics.getPreferences().sharedPreferences.getString(key, "")).getAsJsonArray();
    }

    /** AA 55, length, data, checksum. */
    private static byte[] frame(int... data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length byte is the data count plus two, and sum starts from it so the last byte
        // makes length, data and checksum add to 0 mod 256; frame(1, 2) gives length 4, sum 7 and
        // checksum 249.
        int sum = data.length + 2;
        out.write(0xAA);
        out.write(0x55);
        out.write(sum);
        for (int value : data) {
            out.write(value);
            sum += value;
        }
        out.write((256 - sum % 256) % 256);
        return out.toByteArray();
    }

    @Test
    public void addsColoursUpToTenAndTheCountFollows() {
        page.binding.clearButton.performClick();
        add(3);
        assertEquals("3 - Colors Selected, can add 7 more Colors", count());
        // Seven of these clicks fill the list to ten; the eighth adds nothing, so the count stays
        // at ten.
        add(8);
        assertEquals(10, page.getViewModel().breathColors.size());
        assertEquals(View.VISIBLE, swatch(9).getVisibility());
        assertEquals("10 - Colors Selected, can add 0 more Colors", count());
    }

    @Test
    public void clearEmptiesTheColours() {
        page.binding.clearButton.performClick();
        assertEquals(0, page.getViewModel().breathColors.size());
        assertEquals(View.GONE, swatch(0).getVisibility());
        assertEquals("0 - Color Selected, can add 10 more Color", count());
    }

    @Test
    public void clickingASwatchSelectsItAndThePickerRecoloursIt() {
        // Selecting swatch 1 loads its yellow into the picker and the preview. A picker touch then
        // recolours only that swatch, in the view, in the view model and in the stored
        // breathColors JSON; swatch 2 keeps its blue.
        swatch(1).performClick();
        assertEquals(YELLOW, page.binding.colorPicker.getColor());
        assertEquals(YELLOW, color(page.binding.colorPreview));
        // A touch at x 100 on the top edge lands on some colour other than yellow, and the test
        // reads back whatever the picker chose.
        touch(page.binding.colorPicker, MotionEvent.ACTION_DOWN, 100, 0);
        int picked = page.binding.colorPicker.getColor();
        assertNotEquals(YELLOW, picked);
        assertEquals(picked, color(swatch(1)));
        assertEquals(picked, page.getViewModel().breathColors.get(1).color);
        assertEquals(Color.BLUE, color(swatch(2)));
        assertEquals(picked, stored("breathColors").get(1).getAsJsonObject().get("color").getAsInt());
    }

    @Test
    public void releasingTheSpeedSliderSendsEveryColourAndStoresTheSpeed() {
        add(2);
        // Drops the writes from the handshake and the adds, so only the slider release is counted.
        controller.writes.clear();
        releaseSlider(7);
        // With five colours the frame is 24 bytes, so it arrives as a 20-byte write followed by a
        // 4-byte one, and joining them gives the whole frame.
        assertEquals(2, controller.writes.size());
        assertEquals(20, controller.writes.get(0).length);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] write : controller.writes) sent.write(write, 0, write.length);
        // The released speed 7 is the second data byte.
        assertArrayEquals(frame(2, 7, 100, 2, 5, 255, 0, 0, 255, 255, 0, 0, 0, 255, 0, 0, 255, 0, 0, 255),
                sent.toByteArray());
        assertEquals("7", Analytics.getPreferences().getSliderValue());
    }

    @Test
    public void pauseAndResumeBringBackTheStoredColoursAndSpeed() {
        add(2);
        releaseSlider(7);
        // While paused, the in-memory colours are emptied and the slider is moved by code rather
        // than released, so neither change is stored, and resume must reload both from storage.
        screens.get(0).pause();
        page.getViewModel().breathColors.clear();
        page.binding.slider.setValue(2);
        screens.get(0).resume();
        idle();
        assertEquals(5, page.getViewModel().breathColors.size());
        assertEquals(YELLOW, page.getViewModel().breathColors.get(1).color);
        assertEquals(Color.BLUE, color(swatch(4)));
        assertEquals(7f, page.binding.slider.getValue(), 0f);
    }

    @Test
    public void aNewVisitShowsTheStoredColoursInTheCount() {
        add(2);
        // Opens a second screen over the same storage; the first stays in screens and is detached
        // in close.
        page = open();
        assertEquals(5, page.getViewModel().breathColors.size());
        assertEquals("5 - Colors Selected, can add 5 more Colors", count());
    }

    @Test
    public void theHandshakeRestoresTheSpeedTheSliderShows() {
        // The page stored the slider's speed on its first visit; the handshake reply resends breath at it.
        byte[] restored = controller.writes.get(controller.writes.size() - 1);
        // Byte 3 is the first data byte, the same 2 that opens the breath frame, and byte 4
        // carries the speed.
        assertEquals(2, restored[3]);
        assertEquals((int) page.binding.slider.getValue(), restored[4]);
    }

    @Test
    public void clearThenASpeedChangeSurvivesPauseAndResume() {
        page.binding.clearButton.performClick();
        // After a clear, a released speed, a pause and a resume, the page ends with three colours,
        // the number a fresh page has before any add.
        releaseSlider(3);
        screens.get(0).pause().resume();
        idle();
        assertEquals(3, page.getViewModel().breathColors.size());
    }

    @Test
    public void addingAFavouriteStoresItAndListsIt() {
        // Sets the picker's colour without a touch; clicking backButton then adds that colour as a
        // favourite.
        page.binding.colorPicker.setInitialColor(YELLOW);
        int[] inserted = {-1};
        // Records where the adapter was told rows went in; the new favourite must land at 10,
        // after the ten built-in ones.
        page.binding.recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted[0] = start; }
        });
        page.binding.backButton.performClick();
        idle();
        assertEquals(10, inserted[0]);
        List<FavoriteColor> favourites = page.getViewModel().favoriteColors;
        assertEquals(11, favourites.size());
        assertEquals(10, favourites.get(10).index);
        assertEquals(YELLOW, color(((adapters.ColorAdapter.ViewHolder) favourite(10)).swatch));
        assertEquals(11, stored("favoriteColors").size());
    }

    @Test
    public void tappingAFavouriteLoadsItIntoThePicker() {
        favourite(3).itemView.performClick();
        assertEquals(Color.YELLOW, page.binding.colorPicker.getColor());
        assertEquals(Color.YELLOW, page.savedColor);
    }

    @Test
    public void onlyAddedFavouritesCanBeDeleted() {
        // A built-in favourite offers no delete button; the dialog is dismissed so the next latest
        // dialog belongs to the added row.
        favourite(0).itemView.performLongClick();
        AlertDialog builtIn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, builtIn.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        builtIn.dismiss();
        page.binding.backButton.performClick();
        idle();
        // The favourite added at position 10 can be deleted, and confirming removes it from the
        // view model, the adapter and storage.
        favourite(10).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, page.getViewModel().favoriteColors.size());
        assertEquals(10, page.binding.recyclerView.getAdapter().getItemCount());
        assertEquals(10, stored("favoriteColors").size());
    }
}
