/*
 * Runs the music page, position 2 of DeviceActivity, against a fake media store, Robolectric's
 * MediaPlayer and Visualizer shadows and, in one test, a fake BLE controller. setUp registers
 * Songs as the "media" provider, gives every path a duration so the shadow player can prepare it,
 * and grants both permissions; the permission tests deny them again before opening. open builds
 * the screen, in demo mode unless a controller exists, and page selects a position and returns the
 * "f2" fragment. Tests act through the page's buttons and popup, advance the looper clock with
 * idle, and check the player, views and preferences.
 */
package app.ui.colorpicker;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavelia.R;
import com.quavelia.activity.DeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import ble.BleCallbacks;
import ble.BleManager;
import testing.Controller;

/** The music page: DeviceActivity's page 2, with five MediaStore rows of which two are long .mp3 music. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicModeFragmentTest.Fx.class)
public class MusicModeFragmentTest {
    /**
     * Each row holds id, display name, path, duration in ms and is_music. Every row other than
     * a.mp3 and b.mp3 differs from them in one column: it is too short, not .mp3, or not music.
     * The array is static and read at every query, so a test that changes it must put it back.
     */
    static final String[][] SONGS = {{"1", "a.mp3", "/m/a.mp3", "40000", "1"}, {"2", "s.mp3", "/m/s.mp3", "3000", "1"},
            {"3", "c.wav", "/m/c.wav", "40000", "1"}, {"4", "b.mp3", "/m/b.mp3", "50000", "1"},
            {"5", "alarm.mp3", "/m/alarm.mp3", "40000", "0"}};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every activity that page showed, so tearDown can unregister each one, including the
     * ones recreate replaced.
     */
    final List<DeviceActivity> activities = new ArrayList<>();
    ActivityController<DeviceActivity> screen;
    Controller controller;

    public static class Songs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /** The media store's audio table, queried as asked: selection, its arguments and order. */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A new in-memory database for each query, filled from SONGS as it stands then, so
            // edits to SONGS show up on the next load.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id, _display_name, _data, duration, is_music INTEGER)");
            for (String[] row : SONGS) db.execSQL("INSERT INTO audio VALUES (?, ?, ?, ?, ?)", row);
            // The page's projection, selection, arguments and order go straight to SQLite, so
            // which rows are listed is decided by the page's own query.
            return db.query("audio", p, s, a, null, null, o);
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The platform's capture sizes, which Robolectric's Visualizer lacks. */
    @Implements(Visualizer.class)
    public static class Fx extends ShadowVisualizer {
        @Implementation protected static int[] getCaptureSizeRange() { return new int[] {128, 1024}; }
    }

    @Before
    public void setUp() {
        // "media" is the MediaStore authority, so the page's audio queries reach Songs.
        Robolectric.setupContentProvider(Songs.class, "media");
        for (String[] row : SONGS) {
            // The shadow player needs a duration for every path it prepares; each song's duration
            // comes from its own column.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(row[2]), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(row[3]), 0));
        }
        // The media_url_mp3 resource is registered too, with 1000 ms, so the shadow player can
        // prepare it like the songs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.media_url_mp3)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        for (DeviceActivity each : activities) BleManager.INSTANCE.unregisterCallbacks((BleCallbacks) each.bleCallbacks.getValue());
        // The screens were detached from BleManager above, so the controller is closed on its own.
        if (controller != null) controller.close();
    }

    MusicModeFragment open() {
        Intent intent = new Intent(app, DeviceActivity.class);
        // With no Controller made yet, the screen opens in demo mode.
        if (controller == null) intent.putExtra("DEMO_MODE", true);
        else intent.putExtra(BluetoothDevice.EXTRA_DEVICE, controller.device);
        screen = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        return page(2);
    }

    MusicModeFragment page(int index) {
        activities.add(screen.get());
        // The lookup is always by "f2", the tag FragmentStateAdapter gives position 2, whichever
        // index was selected; idle(0) runs queued work without moving the clock.
        screen.get().viewPager.setCurrentItem(index, false);
        idle(0);
        return (MusicModeFragment) screen.get().getSupportFragmentManager().findFragmentByTag("f2");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder for position directly instead of laying out and scrolling the
        // list, so any row can be reached.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static RecyclerView popup(MusicModeFragment f) {
        f.binding.musicListButton.performClick();
        // Clicking the list button must show the popup; the song list is inside its content view.
        assertTrue(f.popupWindow.isShowing());
        return f.popupWindow.getContentView().findViewById(R.id.music_list);
    }

    static void assertPlaying(MusicModeFragment f, String name, boolean playing) {
        assertEquals(playing, f.mediaPlayer.isPlaying());
        assertEquals("Now playing: " + name, f.binding.songTitle.getText().toString());
        // The icon is checked by the resource it was created from: pause while playing, play
        // otherwise.
        int icon = shadowOf(f.binding.playButton.getDrawable()).getCreatedFromResId();
        assertEquals(playing ? R.drawable.pause_btn : R.drawable.play_btn, icon);
    }

    static void seek(MusicModeFragment f, int ms) {
        // Calls the listener as a user drag would, with fromUser true, and then idles 100 ms so
        // the page can update its views.
        shadowOf(f.binding.seekBar).getOnSeekBarChangeListener().onProgressChanged(f.binding.seekBar, ms, true);
        idle(100);
    }

    static int pick(MusicModeFragment f, float x) {
        // A down touch at x, 5 px from the top of the wheel; the returned colour is whatever the
        // picker chose there.
        f.binding.colorPicker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        return f.binding.colorPicker.getColor();
    }

    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The user answers the last permission request; returns the permission asked for. */
    String answer(boolean grant) {
        // A result of 0 or -1 is PERMISSION_GRANTED or PERMISSION_DENIED. A grant is also applied
        // to the app so later checks agree, and the pause and resume let the page check again and
        // make its next request.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grant ? 0 : -1});
        screen.pause().resume();
        idle(0);
        return request.requestedPermissions[0];
    }

    @Test
    public void popupListsTheLongMusicMp3sAndPlaysThePickedOne() {
        MusicModeFragment f = open();
        RecyclerView list = popup(f);
        // Only a.mp3 and b.mp3 pass the page's query, in that order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.mp3", ((TextView) row(list, 0).findViewById(R.id.song_name)).getText().toString());
        View b = row(list, 1);
        assertEquals("b.mp3", ((TextView) b.findViewById(R.id.song_name)).getText().toString());
        b.performClick();
        assertPlaying(f, "b.mp3", true);
        assertFalse(f.popupWindow.isShowing());
    }

    @Test
    public void pauseNextPreviousAndSeekActOnThePlayerAndItsViews() {
        MusicModeFragment f = open();
        row(popup(f), 0).performClick();
        f.binding.playButton.performClick();
        assertPlaying(f, "a.mp3", false);
        // Next from a paused a.mp3 goes to b.mp3 and starts it; the seek bar max and the total
        // time follow its 50000 ms.
        f.binding.nextButton.performClick();
        assertPlaying(f, "b.mp3", true);
        assertEquals(50000, f.binding.seekBar.getMax());
        assertEquals("00:50", f.binding.totalTime.getText().toString());
        // skipButton goes to the previous song, from b.mp3 back to a.mp3.
        f.binding.skipButton.performClick();
        assertPlaying(f, "a.mp3", true);
        // Seeking to 30000 ms moves the player, the bar and the current time together.
        seek(f, 30000);
        assertEquals(30, f.mediaPlayer.getCurrentPosition() / 1000);
        assertEquals(30, f.binding.seekBar.getProgress() / 1000);
        assertEquals("00:30", f.binding.currentTime.getText().toString());
    }

    @Test
    public void playAllGoesInOrderAndShuffleGoesBackThroughItsHistory() {
        MusicModeFragment f = open();
        popup(f);
        // The popup's play-all button starts the first song, closes the popup and turns green
        // while shuffle stays white.
        f.playButton.performClick();
        assertPlaying(f, "a.mp3", true);
        assertFalse(f.popupWindow.isShowing());
        assertEquals(Color.GREEN, f.playButton.getCurrentTextColor());
        assertEquals(Color.WHITE, f.shuffleButton.getCurrentTextColor());
        // a.mp3 lasts 40000 ms, so advancing the clock that far completes it and play-all goes on
        // to b.mp3.
        idle(40000);
        assertPlaying(f, "b.mp3", true);

        popup(f);
        f.shuffleButton.performClick();
        assertEquals(Color.WHITE, f.playButton.getCurrentTextColor());
        assertEquals(Color.GREEN, f.shuffleButton.getCurrentTextColor());
        // shuffleHistory holds indexes into songs in playing order; next moves forward through it
        // and skip moves back one entry.
        assertPlaying(f, f.songs.get(f.shuffleHistory.get(0)).name, true);
        f.binding.nextButton.performClick();
        assertPlaying(f, f.songs.get(f.shuffleHistory.get(1)).name, true);
        f.binding.skipButton.performClick();
        assertPlaying(f, f.songs.get(f.shuffleHistory.get(0)).name, true);
    }

    @Test
    public void shufflePreviousAfterARepeatPlaysTheSongBeforeTheCurrentOne() {
        MusicModeFragment f = open();
        popup(f);
        f.shuffleButton.performClick();
        // With a history of 0, 1, 0 and song 0 current, previous must go to the entry before the
        // current one, song 1, not to the earlier 0.
        f.shuffleHistory.clear();
        f.shuffleHistory.addAll(Arrays.asList(0, 1, 0));
        f.currentSongIndex = 0;
        f.binding.skipButton.performClick();
        assertPlaying(f, "b.mp3", true);
    }

    @Test
    public void whileMusicPlaysTheVisualizerLevelDrivesTheLeds() {
        controller = new Controller("00:11:22:33:44:09").connect(app);
        MusicModeFragment f = open();
        controller.reply(Controller.HANDSHAKE);
        f.binding.playButton.performClick();
        // The page's own visualizer, reached through visualizerHelper; each round sets what its
        // next capture returns.
        ShadowVisualizer visualizer = shadowOf(f.visualizerHelper.visualizer);
        for (int magnitude : new int[] {1, 2}) {
            visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
                @Override public int getFft(byte[] fft) {
                    // Sets every even byte to magnitude and leaves the odd ones at 0.
                    for (int i = 0; i < fft.length; i += 2) fft[i] = (byte) magnitude;
                    return Visualizer.SUCCESS;
                }
            });
            visualizer.triggerDataCapture();
            // Cleared after the capture, so the frame read is the one sent during the next 100 ms.
            controller.writes.clear();
            idle(100);
            byte[] frame = controller.writes.get(0);
            assertEquals(1, frame[3]);
            // Mean bin magnitude over 181: 1 gives level 0.0055, 2 gives 0.011; level * 10000, at most 100.
            assertEquals(magnitude == 1 ? 55 : 100, frame[7]);
        }
        // Pausing stops the LED writes: a second of clock brings none.
        f.binding.playButton.performClick();
        controller.writes.clear();
        idle(1000);
        assertEquals(0, controller.writes.size());
    }

    @Test
    public void leavingThePagePausesAndComingBackGoesOn() {
        MusicModeFragment f = open();
        f.binding.playButton.performClick();
        // Five seconds of play, then page 0: leaving pauses without moving the position, and
        // coming back to page 2 plays on from it.
        idle(5000);
        page(0);
        assertPlaying(f, "a.mp3", false);
        assertEquals(5, f.mediaPlayer.getCurrentPosition() / 1000);
        page(2);
        assertPlaying(f, "a.mp3", true);
        assertEquals(5, f.mediaPlayer.getCurrentPosition() / 1000);
    }

    @Test
    public void thePositionIsSavedOnDestroyAndRestored() {
        MusicModeFragment f = open();
        row(popup(f), 1).performClick();
        seek(f, 30000);
        MediaPlayer old = f.mediaPlayer;
        // The old player ends in END, so it was released; the new fragment plays b.mp3 from 30 s,
        // and the stored stop time is empty afterwards.
        screen.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        f = page(2);
        assertPlaying(f, "b.mp3", true);
        assertEquals(30, f.mediaPlayer.getCurrentPosition() / 1000);
        assertEquals("", Analytics.getPreferences().getStopTime());
    }

    @Test
    public void aSavedSongRenamedSinceIsNotRestored() {
        MusicModeFragment f = open();
        row(popup(f), 1).performClick();
        // Renames the saved song in the fake store before the new screen queries it; the finally
        // block restores the shared static row so later tests see b.mp3.
        SONGS[3][1] = "d.mp3";
        try {
            screen.recreate();
            f = page(2);
            // The renamed song is listed in b's place, and the old name is not resumed.
            assertEquals("d.mp3", f.songs.get(1).name);
            assertFalse(f.binding.songTitle.getText().toString().contains("b.mp3"));
        } finally {
            SONGS[3][1] = "b.mp3";
        }
    }

    @Test
    public void aSongThatCannotBePreparedLeavesThePageWithoutAPlayer() {
        // Preparing the first song throws, so the page lists both songs but keeps no player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/m/a.mp3"), new IOException("unreadable"));
        MusicModeFragment f = open();
        assertEquals(null, f.mediaPlayer);
        assertEquals(2, f.songs.size());
    }

    @Test
    public void shuffleWithNoSongsOnlyClosesThePopup() {
        MusicModeFragment f = open();
        popup(f);
        // Empties the list after the popup opens; shuffle then only closes the popup and records
        // no history.
        f.songs.clear();
        f.shuffleButton.performClick();
        assertFalse(f.popupWindow.isShowing());
        assertTrue(f.shuffleHistory.isEmpty());
    }

    @Test
    public void aDeniedMediaPermissionShowsItsRationaleWhoseOkOpensTheAppSettings() {
        // Only the media permission is denied, so opening asks for it first.
        shadowOf(app).denyPermissions(READ_MEDIA_AUDIO);
        MusicModeFragment f = open();
        assertEquals(READ_MEDIA_AUDIO, answer(false));
        assertEquals(0, f.songs.size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_media_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clears earlier starts, so the next started activity is the one the dialog's OK launches.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is for this app's package, and the dialog closes.
        assertEquals(Uri.parse("package:com.quavelia"), settings.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void grantingTheMediaPermissionGoesOnToAskForRecordAudio() {
        // Both permissions start denied: granting the media request loads the songs and leads on
        // to RECORD_AUDIO, after which play works.
        shadowOf(app).denyPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO);
        MusicModeFragment f = open();
        assertEquals(READ_MEDIA_AUDIO, answer(true));
        assertEquals(RECORD_AUDIO, answer(true));
        assertEquals(2, f.songs.size());
        f.binding.playButton.performClick();
        assertPlaying(f, "a.mp3", true);
    }

    @Test
    public void colourBoxesAddSelectRecolourAndClear() {
        MusicModeFragment f = open();
        ViewGroup boxes = f.binding.colorBoxes;
        // Three boxes show at the start, and box 3 is the first hidden one.
        assertEquals(View.VISIBLE, boxes.getChildAt(2).getVisibility());
        assertEquals(View.GONE, boxes.getChildAt(3).getVisibility());
        int picked = pick(f, 5);
        // The action button adds the picked colour as box 3, selects it, and stores the boxes as
        // JSON with index 3 under the key setColors writes.
        f.binding.colorBoxActionButton.performClick();
        assertEquals(View.VISIBLE, boxes.getChildAt(3).getVisibility());
        assertEquals(picked, color(boxes.getChildAt(3)));
        assertEquals(picked, color(f.binding.selectedColor));
        assertEquals("4 - Colors Selected, can add 6 more Colors", f.binding.selectedCountText.getText().toString());
        assertTrue(Analytics.getPreferences().getColors().contains("\"index\":3"));

        // Tapping box 0 selects it and loads its red into the picker; a new pick then recolours
        // box 0 in the view and in randomColors.
        boxes.getChildAt(0).performClick();
        assertEquals(Color.RED, color(f.binding.selectedColor));
        assertEquals(Color.RED, f.binding.colorPicker.getColor());
        picked = pick(f, 100);
        assertEquals(picked, color(boxes.getChildAt(0)));
        assertEquals(picked, f.getViewModel().randomColors.get(0).color);

        // Cleared while music plays: the LED loop has no colour to send and goes on without one.
        f.binding.playButton.performClick();
        f.binding.colorBoxEditButton.performClick();
        idle(500);
        assertEquals(View.GONE, boxes.getChildAt(0).getVisibility());
        assertEquals("0 - Color Selected, can add 10 more Color", f.binding.selectedCountText.getText().toString());
    }

    @Test
    public void aNewScreenCountsTheStoredColourBoxes() {
        List<FavoriteColor> four = new ArrayList<>();
        for (int i = 0; i < 4; i++) four.add(new FavoriteColor(Color.RED, i));
        // Four colours are stored under the key setColors writes, and a new screen must show and
        // count four boxes.
        Analytics.getPreferences().setColors(new Gson().toJson(four));
        MusicModeFragment f = open();
        assertEquals(View.VISIBLE, f.binding.colorBoxes.getChildAt(3).getVisibility());
        assertEquals("4 - Colors Selected, can add 6 more Colors", f.binding.selectedCountText.getText().toString());
    }

    @Test
    public void favouritesAddApplyAndDeleteAllButTheBuiltInOnes() {
        MusicModeFragment f = open();
        List<FavoriteColor> favourites = f.getViewModel().favoriteColors;
        RecyclerView list = f.binding.favoriteColorsList;
        int picked = pick(f, 5);
        int[] inserted = {-1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted[0] = start; }
        });
        // Each click adds the picked colour as a favourite, the first at 10 and the second at 11
        // after the ten built-in ones, and the stored JSON gains the index 11 entry.
        f.binding.controlButton.performClick();
        f.binding.controlButton.performClick();
        assertEquals(11, inserted[0]);
        assertEquals(12, favourites.size());
        assertEquals(picked, favourites.get(11).color);
        assertTrue(Analytics.getPreferences().sharedPreferences.getString("favoriteColors", "").contains("\"index\":11"));

        // Tapping row 3 loads that favourite's colour into the picker.
        row(list, 3).performClick();
        assertEquals(favourites.get(3).color, f.binding.colorPicker.getColor());

        // Row 0 is built in, so its dialog hides the delete button.
        row(list, 0).performLongClick();
        assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).getVisibility());
        // Deleting row 10 twice removes both added favourites, 12 to 11 and then 10, each
        // confirmed in its dialog and followed by a toast.
        for (int size : new int[] {11, 10}) {
            row(list, 10).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
            idle(100);
            assertEquals(size, favourites.size());
        }
        assertEquals("Color deleted from Favorites", ShadowToast.getTextOfLatestToast());
    }
}
