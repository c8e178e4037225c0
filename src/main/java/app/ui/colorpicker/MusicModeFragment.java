/*
 * Plays local MP3 files through a MediaPlayer, turns a Visualizer's capture level into a 0..100
 * music level on a shared LedColorViewModel, and keeps a set of selected colors in sync between
 * that view model, preferences JSON and a row of color boxes. onCreateView inflates the binding
 * and reads the saved playing flag and stop time; onViewCreated wires the controls and records
 * which permissions are already held; onResume rebuilds the song popup, restores the colors and,
 * once both media and record-audio permission are held, loads songs, builds the player and
 * restores the saved song. Two main-looper handlers repeat the progress and effect runnables every
 * 100 ms between startUpdates and stopUpdates. onDestroy writes the playback position to
 * preferences and releases the player and visualizer, so the next instance can resume from there.
 */
package app.ui.colorpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import adapters.ColorAdapter;
import adapters.ClearColorBoxesClickListener;
import adapters.SongAdapter;
import adapters.MusicButtonClickListener;
import app.analytics.Analytics;
import app.led.FavoriteColor;
import app.led.Song;
import app.led.LedColorViewModel;
import app.led.VisualizerCaptureListener;
import app.led.VisualizerHelper;
import app.databinding.PlayerBinding;
import app.ui.ScanDialogButtonListener;
import permissions.PermissionUtils;
import permissions.RecordPermissionCallback;
import app.prefs.Preferences;

import com.google.android.material.slider.Slider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import logging.Logger;
import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

import utils.BleUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public final class MusicModeFragment extends Fragment {
    /**
     * Both launchers are registered in the constructor because registerForActivityResult has to be
     * called while the fragment is being created, before it reaches the started state.
     */
    public final ActivityResultLauncher<String> mediaPermissionLauncher;
    public final ActivityResultLauncher<String> recordPermissionLauncher;
    /**
     * Resolves LedColorViewModel from the activity's ViewModelStore, so the instance is shared
     * with anything else scoped to the same activity; the first access needs an attached activity,
     * because requireActivity throws otherwise.
     */
    public final Lazy viewModelLazy;
    /**
     * setupMediaPlayer attaches a Visualizer to this helper, and effectRunnable reads its level
     * field every 100 ms.
     */
    public VisualizerHelper visualizerHelper;
    public PlayerBinding binding;
    public ColorObserver colorListener;
    /**
     * Both handlers run on the main looper, so the runnables may touch views and the view model
     * directly.
     */
    public Handler progressHandler;
    public Handler effectHandler;
    public PopupWindow popupWindow;
    public MediaPlayer mediaPlayer;
    public Button playButton;
    public Button shuffleButton;
    /**
     * These two flags are set to true inside this class after a successful check; hasPermissions
     * and onResume read them to decide whether songs may be loaded.
     */
    public boolean mediaPermissionGranted;
    public boolean recordPermissionGranted;
    /**
     * A value of 0 makes onResume seed the color picker with the last selected color instead.
     */
    public int initialColor;
    /**
     * Multiplier applied to the visualizer level in effectRunnable; it starts at 100.
     */
    public int effectScale;
    /**
     * Both values are in milliseconds and are formatted as mm:ss by progressRunnable and
     * updateTimeLabels.
     */
    public int duration;
    public int currentPosition;
    /**
     * Used as a 0/1 flag: onSongPrepared sets the seek bar maximum only while it is 0, and
     * resetPlayback clears it before each new song.
     */
    public int seekMaxSet;
    /**
     * Holds the index of the last selected color box, not a color value.
     */
    public MutableLiveData<Integer> colorLiveData;
    public boolean shuffleEnabled;
    public List<Song> songs;
    /**
     * From API 33 on, audio files need READ_MEDIA_AUDIO; older releases use READ_EXTERNAL_STORAGE.
     */
    public final String storagePermission;
    /**
     * Set at the start of restoreSavedSong, so the saved song is looked up at most once per
     * fragment instance, even when no match is found.
     */
    public boolean songRestored;
    public Bundle savedState;
    /**
     * Start position in milliseconds taken from the saved bundle; playSong uses it only when
     * preferences hold no stop time, and clears it afterwards.
     */
    public int savedStopTime;
    /**
     * When true, the next playSong starts playback right after seeking; playSong consumes the flag
     * so it fires once.
     */
    public boolean pendingAutoPlay;
    /**
     * Each shuffle pick is appended here; only the last entry is read back in this class.
     */
    public List<Integer> shuffleHistory;
    /**
     * Index into songs of the loaded track; setupMediaPlayer, onSongPrepared and
     * onSaveInstanceState all index songs with it, so it must be valid whenever songs is
     * non-empty.
     */
    public int currentSongIndex;
    public Runnable progressRunnable;
    public Runnable effectRunnable;
    public final Lazy musicAdapter;
    public final Lazy colorAdapter;

    public MusicModeFragment() {
        // The store and factory lambdas run lazily on first getValue, not while the constructor
        // runs, so no activity is needed yet at construction.
        this.viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LedColorViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public ViewModelStore invoke() {
                ViewModelStore store = MusicModeFragment.this.requireActivity().getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
                return store;
            }
        }, new Function0<ViewModelProvider.Factory>() {
            @Override
            public ViewModelProvider.Factory invoke() {
                ViewModelProvider.Factory factory = MusicModeFragment.this.requireActivity().getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
                return factory;
            }
        });
        this.visualizerHelper = new VisualizerHelper();
        this.progressHandler = new Handler(Looper.getMainLooper());
        this.effectHandler = new Handler(Looper.getMainLooper());
        this.effectScale = 100;
        this.colorLiveData = new MutableLiveData<>(Integer.valueOf(0));
        this.shuffleHistory = new ArrayList<>();
        this.songs = new ArrayList<>();

        this.storagePermission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE";
        // Repeats every 100 ms for as long as mediaPlayer is non-null; once onDestroy nulls the
        // player, the next run neither updates nor re-posts, so the loop ends on its own.
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = MusicModeFragment.this.mediaPlayer;
                if (player != null) {
                    MusicModeFragment.this.currentPosition = player.getCurrentPosition();
                    PlayerBinding binding = MusicModeFragment.this.binding;
                    TextView currentTime = binding != null ? binding.currentTime : null;
                    if (currentTime != null) {
                        String format = "%02d:%02d";
                        // Minutes come from the whole position and seconds from what is left over:
                        // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                        Object[] args = new Object[]{ TimeUnit.MILLISECONDS.toMinutes((long) MusicModeFragment.this.currentPosition), TimeUnit.MILLISECONDS.toSeconds((long) MusicModeFragment.this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) MusicModeFragment.this.currentPosition)) };
                        String text = String.format(format, Arrays.copyOf(args, 2));
                        Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
                        currentTime.setText(text);
                    }

                    PlayerBinding seekBinding = MusicModeFragment.this.binding;
                    SeekBar seekBar = seekBinding != null ? seekBinding.seekBar : null;
                    if (seekBar != null) {
                        seekBar.setProgress(MusicModeFragment.this.currentPosition);
                    }

                    // Re-posting itself is what keeps the loop going; stopUpdates removes the
                    // pending post to end it.
                    MusicModeFragment.this.progressHandler.postDelayed(this, 100L);
                }

            }
        };
        this.effectRunnable = new Runnable() {
            @Override
            public void run() {
                // Scale the visualizer level into the 0..100 range.
                int scale = Math.abs((int) (MusicModeFragment.this.visualizerHelper.level * (double) 100 * (double) MusicModeFragment.this.effectScale));
                // The product is capped at 100: a level of 0.004 with effectScale 100 gives 0.004
                // * 100 * 100 = 40, while 0.37 gives 3700 and is clamped to 100.
                int level;
                if (scale < 100) {
                    level = scale;
                } else {
                    level = 100;
                }

                // Pushes the level into the shared view model even while playback is paused; only
                // stopUpdates ends these reports.
                MusicModeFragment.this.getViewModel().setMusicLevel(level);
                MusicModeFragment.this.effectHandler.postDelayed(this, 100L);
            }
        };
        // Built on first use and handed the songs list field, together with a listener that
        // receives the selected item from the popup list.
        this.musicAdapter = BleUtils.lazy(new Function0<Object>() {
            @Override
            public Object invoke() {
                return new SongAdapter(MusicModeFragment.this.songs, new PopupItemSelected(MusicModeFragment.this));
            }
        });
        // Built on first use with the view model's favoriteColors list at that moment, plus
        // separate listeners for applying a color and for asking to delete one.
        this.colorAdapter = BleUtils.lazy(new Function0<Object>() {
            @Override
            public Object invoke() {
                List favoriteColors = MusicModeFragment.this.getViewModel().favoriteColors;
                ApplyFavoriteColor applyListener = new ApplyFavoriteColor(MusicModeFragment.this);
                ShowDeleteColorDialog deleteListener = new ShowDeleteColorDialog(MusicModeFragment.this);
                return new ColorAdapter(favoriteColors, applyListener, deleteListener);
            }
        });
        this.mediaPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MediaFragmentCallbacks(this));
        this.recordPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new RecordPermissionCallback(this));

    }

    /**
     * Asks for at most one permission per call, media first; it returns true only when both flags
     * are already set, and otherwise starts the check for the first one still missing.
     */
    public final boolean hasPermissions() {
        boolean granted;
        if (!this.mediaPermissionGranted) {
            this.checkMediaPermission();
            granted = false;
        } else if (!this.recordPermissionGranted) {
            this.checkRecordPermission();
            granted = false;
        } else {
            granted = true;
        }

        return granted;
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user has to choose a button; the
     * positive button hands control to AppSettingsClickListener with code 1, while the record
     * dialog passes 0.
     */
    public final void showMediaPermissionRationale(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        builder.setTitle(com.quavelia.R.string.permission_required);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(com.quavelia.R.string.ok, new AppSettingsClickListener(this, 1));
        builder.setNegativeButton(com.quavelia.R.string.cancel, ScanDialogButtonListener.FIFTH_BUTTON);
        builder.show();
    }

    public final void showRecordPermissionRationale(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        builder.setTitle(com.quavelia.R.string.permission_record_audio);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(com.quavelia.R.string.ok, new AppSettingsClickListener(this, 0));
        builder.setNegativeButton(com.quavelia.R.string.cancel, ScanDialogButtonListener.FOURTH_BUTTON);
        builder.show();
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectedCountText() {
        final String noun;
        // The noun and the counts follow randomColors. With maxColorCount 5 and 2 selected, the
        // text is "2 - Colors Selected, can add 3 more Colors".
        if (this.getViewModel().randomColors.size() > 1) {
            noun = "Colors";
        } else {
            noun = "Color";
        }

        final PlayerBinding binding = this.binding;
        TextView countText = binding != null ? binding.selectedCountText : null;
        if (countText != null) {
            countText.setText(
                    this.getViewModel().randomColors.size()
                    + " - " + noun
                    + " Selected, can add " + (this.getViewModel().maxColorCount - this.getViewModel().randomColors.size())
                    + " more " + noun
            );
        }

    }

    @SuppressLint("Range")
    public final void loadSongs() {
        // Cleared first so that repeated calls from onResume and the permission checks do not add
        // the same tracks twice.
        this.songs.clear();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;
        Activity activity = this.getActivity();
        if (activity != null) {
            ContentResolver resolver = activity.getContentResolver();
            if (resolver != null) {
                cursor = resolver.query(
                        uri,
                        null,
                        "is_music != 0",
                        null,
                        null
                );
            }
        }

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are looked up by name on every row. A null name, path or
                        // duration fails the null checks and throws, and a duration that is not
                        // numeric makes parseInt throw; in both cases the finally block still
                        // closes the cursor.
                        String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        Intrinsics.checkNotNullExpressionValue(displayName, "cursor.getString(cursor.\u2026udio.Media.DISPLAY_NAME))");
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        Intrinsics.checkNotNullExpressionValue(path, "cursor.getString(cursor.\u2026aStore.Audio.Media.DATA))");
                        String songDuration = cursor.getString(cursor.getColumnIndex("duration"));
                        Intrinsics.checkNotNullExpressionValue(songDuration, "cursor.getString(cursor.\u2026re.Audio.Media.DURATION))");
                        // The test is contains, not endsWith, so "a.mp3.wav" is accepted while
                        // "A.MP3" is rejected, and a 3000 ms clip is dropped by the duration test.
                        if (StringsKt.contains(displayName, ".mp3", false)
                                && Integer.parseInt(songDuration) >= 3500) {
                            this.songs.add(new Song(displayName, id, path, songDuration));
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * If permission is already held, the flag is set and, when record-audio is still missing, the
     * song list is emptied and the icons are grayed before moving on to the record-audio check.
     * Otherwise it either shows the rationale dialog or launches the system request, whose result
     * goes to MediaFragmentCallbacks.
     */
    public final void checkMediaPermission() {
        if (ContextCompat.checkSelfPermission(
                this.requireContext(),
                this.storagePermission
        ) == PackageManager.PERMISSION_GRANTED) {
            Logger.tree.info("MediaPermission Granted");
            this.mediaPermissionGranted = true;
            // With record-audio already granted nothing more happens here, because songs are
            // loaded elsewhere once both flags are set.
            if (!this.recordPermissionGranted) {
                this.songs.clear();
                this.updateControls();
                this.checkRecordPermission();
            }
        } else {
            if (this.shouldShowRequestPermissionRationale(this.storagePermission)) {
                final String message = this.getString(com.quavelia.R.string.permission_media_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.permission_media_message)");
                this.showMediaPermissionRationale(message);
                this.songs.clear();
                this.updateControls();
            } else {
                this.mediaPermissionLauncher.launch(this.storagePermission, null);
            }
        }
    }

    /**
     * On success, songs are loaded before setupMediaPlayer, because the player takes its first
     * source from songs at currentSongIndex and falls back to the media_url_mp3 resource only when
     * the list is empty.
     */
    public final void checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(
                this.requireContext(),
                "android.permission.RECORD_AUDIO"
        ) == PackageManager.PERMISSION_GRANTED) {
            Logger.tree.info("Record AudioPermission Granted");
            this.recordPermissionGranted = true;
            this.loadSongs();
            this.setupMediaPlayer();
            this.updateControls();
            if (!this.songRestored) {
                this.restoreSavedSong();
            }
        } else {
            if (this.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                final String message = this.getString(com.quavelia.R.string.permission_record_audio_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.permi\u2026ion_record_audio_message)");
                this.showRecordPermissionRationale(message);
                this.songs.clear();
                this.updateControls();
            } else {
                this.recordPermissionLauncher.launch("android.permission.RECORD_AUDIO", null);
            }
        }

    }

    /**
     * Searches songs in list order for the first track whose name equals the "song" entry of the
     * saved bundle and plays it; when two tracks share a name, the earlier one wins. With no
     * bundle or no saved name, it only sets songRestored.
     */
    public final void restoreSavedSong() {
        this.songRestored = true;
        Bundle state = this.savedState;
        if (state != null && state.getString("song") != null) {
            Iterator<Song> iterator = this.songs.iterator();

            Song song;
            do {
                if (!iterator.hasNext()) {
                    // If no loaded song has the saved name (deleted or renamed), nothing is restored.
                    return;
                }

                song = iterator.next();
            } while (!Intrinsics.areEqual(song.name, state.getString("song")));

            this.playSong(song);
        }

    }

    @SuppressLint("SetTextI18n")
    public final void playSong(Song item) {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            if (!this.songs.isEmpty()) {
                Logger.Tree logger = Logger.tree;
                logger.debug(
                        "Song-Item -> " + item.id + " - " + item.name + " - " + item.path
                );
                PlayerBinding binding = this.binding;
                if (binding != null) {
                    ImageView playIcon = binding.playButton;
                    if (playIcon != null) {
                        playIcon.setImageResource(com.quavelia.R.drawable.play_btn);
                    }
                }

                this.currentSongIndex = this.songs.indexOf(item);
                // MediaPlayer accepts setDataSource only in its idle state, which reset brings it
                // back to from any state.
                player.reset();
                this.visualizerHelper.stop();
                this.resetPlayback();

                this.stopUpdates();

                try {
                    player.setDataSource(item.path);
                    player.prepare();
                    logger.info("Current Time: " + player.getCurrentPosition());
                    int position;

                    // A stored stop time takes precedence over savedStopTime from the bundle. It
                    // is a decimal string of milliseconds written by onDestroy.
                    CharSequence stopTime = Analytics.getPreferences().getStopTime();
                    if (stopTime == null || stopTime.length() == 0) {
                        position = this.savedStopTime;
                    } else {
                        logger.info("Start Time: " + Analytics.getPreferences().getStopTime());
                        String savedTime = Analytics.getPreferences().getStopTime();
                        Intrinsics.checkNotNull(savedTime);
                        position = Integer.parseInt(savedTime);
                    }

                    // For example, a stored stop time of "65000" seeks to 65000 ms, and the
                    // current time label then reads 01:05.
                    player.seekTo(position);
                    logger.info("Current Time 01: " + player.getCurrentPosition());
                    // Auto-play happens only when onCreateView or onPlaybackPaused asked for it;
                    // otherwise the song stays prepared and paused at the seek position.
                    if (this.pendingAutoPlay) {
                        this.pendingAutoPlay = false;
                        player.start();
                        this.visualizerHelper.start();
                        binding = this.binding;
                        if (binding != null) {
                            ImageView pauseIcon = binding.playButton;
                            if (pauseIcon != null) {
                                pauseIcon.setImageResource(com.quavelia.R.drawable.pause_btn);
                            }
                        }

                        this.startUpdates();
                    }

                    // Both start positions are cleared once used, so the next song loaded in this
                    // instance starts at 0.
                    Analytics.getPreferences().setStopTime("");
                    this.savedStopTime = 0;
                    this.onSongPrepared(player);
                    this.updateTimeLabels();
                    // The view model's musicPlaying flag mirrors the player, so it is false unless
                    // auto-play started the track.
                    this.getViewModel().musicPlaying = player.isPlaying();
                } catch (Exception e) {
                    Logger.tree.info("ERROR: -> " + e);
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateControls() {
        if (!this.songs.isEmpty()) {
            // The two literals differ, so the tint here is always Color.BLACK.
            this.applyIconTint(Intrinsics.areEqual("brandOne", "brandTwo") ? Color.WHITE : Color.BLACK);
            MediaPlayer player = this.mediaPlayer;
            PlayerBinding binding;
            ImageView icon;
            // applyIconTint has just put play_btn on the play button, so the pause icon has to be
            // set again afterwards when the player is running.
            if (player != null && player.isPlaying()) {
                binding = this.binding;
                if (binding != null) {
                    icon = binding.playButton;
                    if (icon != null) {
                        icon.setImageResource(com.quavelia.R.drawable.pause_btn);
                    }
                }
            }

            binding = this.binding;
            if (binding != null) {
                icon = binding.playButton;
                if (icon != null) {
                    icon.setOnClickListener(new PlayerControlClickListener(this, 0));
                }
            }

            binding = this.binding;
            if (binding != null) {
                SeekBar seekBar = binding.seekBar;
                if (seekBar != null) {
                    seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                }
            }

            MediaPlayer completionPlayer = this.mediaPlayer;
            if (completionPlayer != null) {
                completionPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            }

            if (!this.songs.isEmpty()) {
                binding = this.binding;
                if (binding != null) {
                    icon = binding.nextButton;
                    if (icon != null) {
                        icon.setOnClickListener(new PopupActionClickListener(this, 2));
                    }
                }

                binding = this.binding;
                if (binding != null) {
                    icon = binding.skipButton;
                    if (icon != null) {
                        icon.setOnClickListener(new PlayerControlClickListener(this, 2));
                    }
                }
            }
        } else {
            this.applyIconTint(Color.GRAY);
        }

    }

    public final void setupMediaPlayer() {
        MediaPlayer player = null;
        try {
            // Built once. Later calls do nothing until onDestroy sets mediaPlayer back to
            // null.
            if (this.mediaPlayer == null) {
                player = new MediaPlayer();
                AudioAttributes attrs = (new AudioAttributes.Builder())
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();
                player.setAudioAttributes(attrs);
                // With no songs loaded, the player is prepared on the media_url_mp3 string
                // resource instead of a local file; prepare is synchronous and blocks until the
                // source is ready.
                String url = this.songs.isEmpty() ? this.getString(com.quavelia.R.string.media_url_mp3) : this.songs.get(this.currentSongIndex).path;
                player.setDataSource(url);
                player.prepare();
                // Assigned only after prepare succeeds, so a failed source leaves mediaPlayer null
                // and the next call tries again.
                this.mediaPlayer = player;

                if (!this.songs.isEmpty()) {
                    PlayerBinding binding = this.binding;
                    TextView songTitle = binding != null ? binding.songTitle : null;
                    if (songTitle != null) {
                        songTitle.setText(this.songs.get(this.currentSongIndex).name);
                    }
                }

                VisualizerHelper helper = this.visualizerHelper;
                MediaPlayer linkedPlayer = this.mediaPlayer;

                Objects.requireNonNull(linkedPlayer, "Cannot link to null MediaPlayer");
                (helper.visualizer = new Visualizer(linkedPlayer.getAudioSessionId())).setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                VisualizerCaptureListener captureListener = new VisualizerCaptureListener(helper);
                Visualizer visualizer = helper.visualizer;
                Intrinsics.checkNotNull(visualizer);
                // Captures arrive at half the maximum rate, with waveform data off and FFT data
                // on, and go to the helper's capture listener.
                visualizer.setDataCaptureListener(
                        captureListener,
                        Visualizer.getMaxCaptureRate() / 2,
                        false,
                        true
                );
                visualizer = helper.visualizer;
                Intrinsics.checkNotNull(visualizer);
                visualizer.setEnabled(true);
            }
        } catch (Throwable thrown) {
            // A source that cannot be set or prepared is logged, and its player released.
            if (player != null && player != this.mediaPlayer) player.release();
            Logger.tree.error("ERROR: -> " + thrown);
        }

    }

    /**
     * Both first runs happen 100 ms later; callers in this class call stopUpdates before a new
     * song is prepared, so an earlier chain does not run alongside a new one.
     */
    public final void startUpdates() {
        this.progressHandler.postDelayed(this.progressRunnable, 100L);
        this.effectHandler.postDelayed(this.effectRunnable, 100L);
    }

    /**
     * Each runnable re-posts itself only when it runs, so removing the pending post ends both
     * loops.
     */
    public final void stopUpdates() {
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.effectHandler.removeCallbacks(this.effectRunnable);
    }

    /** Playback paused as the user left the page: it goes on from here on the page's return. */
    public final void onPlaybackPaused() {
        // mediaPlayer must be non-null here. The position is picked up by the next playSong, which
        // seeks to it and starts playback because pendingAutoPlay is set.
        this.savedStopTime = this.mediaPlayer.getCurrentPosition();
        this.pendingAutoPlay = true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshSongList() {
        ((SongAdapter) this.musicAdapter.getValue()).notifyDataSetChanged();
    }

    public final void resetPlayback() {
        // Zeroing seekMaxSet lets the next onSongPrepared set the seek bar maximum to the new
        // track's length.
        this.seekMaxSet = 0;
        this.duration = 0;
        this.currentPosition = 0;
    }

    /**
     * Reads duration and position from the prepared player, sizes the seek bar once per song,
     * shows the now-playing title and moves the seek bar to the current position. currentSongIndex
     * must point into songs.
     */
    public final void onSongPrepared(MediaPlayer player) {
        this.duration = player.getDuration();
        this.currentPosition = player.getCurrentPosition();
        if (this.seekMaxSet == 0) {
            PlayerBinding binding = this.binding;
            SeekBar seekBar = binding != null ? binding.seekBar : null;
            if (seekBar != null) {
                seekBar.setMax(this.duration);
            }

            this.seekMaxSet = 1;
        }

        PlayerBinding binding = this.binding;
        TextView songTitle = binding != null ? binding.songTitle : null;
        if (songTitle != null) {
            songTitle.setText(this.getString(com.quavelia.R.string.now_playing) + " " + this.songs.get(this.currentSongIndex).name);
        }

        binding = this.binding;
        SeekBar seekBar = binding != null ? binding.seekBar : null;
        if (seekBar != null) {
            seekBar.setClickable(true);
        }

        binding = this.binding;
        seekBar = binding != null ? binding.seekBar : null;
        if (seekBar != null) {
            seekBar.setProgress(this.currentPosition);
        }

    }

    /**
     * Minutes are not wrapped at the hour: a duration of 3725000 ms is 62 minutes and 5 seconds,
     * shown as "62:05".
     */
    public final void updateTimeLabels() {
        PlayerBinding binding = this.binding;
        TextView totalTime = binding != null ? binding.totalTime : null;
        if (totalTime != null) {
            Object[] args = new Object[]{ TimeUnit.MILLISECONDS.toMinutes((long) this.duration), TimeUnit.MILLISECONDS.toSeconds((long) this.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) this.duration)) };
            String text = String.format("%02d:%02d", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
            totalTime.setText(text);
        }

        binding = this.binding;
        TextView currentTime = binding != null ? binding.currentTime : null;
        if (currentTime != null) {
            Object[] args = new Object[]{ TimeUnit.MILLISECONDS.toMinutes((long) this.currentPosition), TimeUnit.MILLISECONDS.toSeconds((long) this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) this.currentPosition)) };
            String text = String.format("%02d:%02d", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
            currentTime.setText(text);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void playNextSong(final MediaPlayer player) {
        if (!this.songs.isEmpty()) {
            PlayerBinding binding = this.binding;
            if (binding != null) {
                ImageView playIcon = binding.playButton;
                if (playIcon != null) {
                    playIcon.setImageResource(com.quavelia.R.drawable.play_btn);
                }
            }

            this.visualizerHelper.stop();
            player.reset();
            this.resetPlayback();
            this.stopUpdates();

            try {
                if (this.shuffleEnabled) {
                    // The upper bound is exclusive, so any index from 0 to size - 1 can be picked,
                    // the current track included.
                    int random = Random.Default.nextInt(0, this.songs.size());
                    this.shuffleHistory.add(Integer.valueOf(random));
                    Logger.tree.debug("LAST: -> " + this.shuffleHistory.get(this.shuffleHistory.size() - 1).intValue());
                    // The pick is read back from the end of the history, so it equals random.
                    Integer index = this.shuffleHistory.get(this.shuffleHistory.size() - 1);

                    this.currentSongIndex = index.intValue();
                    Song song = this.songs.get(this.currentSongIndex);
                    player.setDataSource(song.path);
                } else {
                    this.currentSongIndex += 1;
                    if (this.currentSongIndex > this.songs.size() - 1) {
                        player.setDataSource(this.songs.get(0).path);
                        this.currentSongIndex = 0;
                    } else {
                        Song song = this.songs.get(this.currentSongIndex);
                        player.setDataSource(song.path);
                    }
                }

                // Prepare comes before onSongPrepared because the duration read there needs a
                // prepared player.
                player.prepare();
                this.onSongPrepared(player);
                this.updateTimeLabels();
                player.start();
                this.visualizerHelper.start();
                this.startUpdates();
                binding = this.binding;
                if (binding != null) {
                    ImageView pauseIcon = binding.playButton;
                    if (pauseIcon != null) {
                        pauseIcon.setImageResource(com.quavelia.R.drawable.pause_btn);
                    }
                }
            } catch (Exception e) {
                Logger.tree.info("ERROR: -> " + e);
            }
        }
    }

    /**
     * Each of the three buttons gets its drawable loaded fresh and tinted with the given color.
     * The fragment must be attached, because the null check on getContext throws otherwise.
     */
    public final void applyIconTint(int color) {
        Context context = this.getContext();
        Intrinsics.checkNotNull(context);
        Drawable drawable = AppCompatResources.getDrawable(
                context,
                com.quavelia.R.drawable.play_btn
        );
        Intrinsics.checkNotNull(drawable);
        DrawableCompat.setTint(drawable, color);
        PlayerBinding binding = this.binding;
        ImageView icon;
        if (binding != null) {
            icon = binding.playButton;
            if (icon != null) {
                icon.setImageDrawable(drawable);
            }
        }

        context = this.getContext();
        Intrinsics.checkNotNull(context);
        drawable = AppCompatResources.getDrawable(context, com.quavelia.R.drawable.skip_btn);
        Intrinsics.checkNotNull(drawable);
        DrawableCompat.setTint(drawable, color);
        binding = this.binding;
        if (binding != null) {
            icon = binding.skipButton;
            if (icon != null) {
                icon.setImageDrawable(drawable);
            }
        }

        context = this.getContext();
        Intrinsics.checkNotNull(context);
        drawable = AppCompatResources.getDrawable(context, com.quavelia.R.drawable.next_btn);
        Intrinsics.checkNotNull(drawable);
        DrawableCompat.setTint(drawable, color);
        binding = this.binding;
        if (binding != null) {
            icon = binding.nextButton;
            if (icon != null) {
                icon.setImageDrawable(drawable);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stores the saved bundle, binds the view model, wires the color list, color boxes, slider
        // and control button, and records which permissions are held; loading songs waits for
        // onResume.
        Intrinsics.checkNotNullParameter(view, "view");
        Logger.tree.debug("Music-Fragment onViewCreated");

        // Kept so restoreSavedSong can read the "song" name that onSaveInstanceState wrote.
        this.savedState = savedInstanceState;

        PlayerBinding binding = this.binding;
        if (binding != null) {
            // Gives the layout's data bindings the shared view model, and this fragment as the
            // lifecycle owner, so bound LiveData can update the views.
            binding.setViewModel(this.getViewModel());
            binding.setLifecycleOwner(this);
        }

        binding = this.binding;
        if (binding != null) {
            RecyclerView favoriteList = binding.favoriteColorsList;
            if (favoriteList != null) {
                favoriteList.setAdapter(this.getColorAdapter());
                // Favorite colors scroll horizontally in a single row.
                favoriteList.setLayoutManager(new LinearLayoutManager(this.requireContext(), RecyclerView.HORIZONTAL, false));
                favoriteList.setNestedScrollingEnabled(true);
            }
        }

        binding = this.binding;
        if (binding != null) {
            ImageView controlButton = binding.controlButton;
            if (controlButton != null) {
                controlButton.setOnClickListener(new PlayerControlClickListener(this, 3));
            }
        }

        binding = this.binding;
        ConstraintLayout background;
        if (binding != null) {
            background = binding.colorBoxes;
        } else {
            background = null;
        }

        // The same colorBoxes layout, which may be null, is passed to both box buttons.
        this.updateSelectedCountText();
        binding = this.binding;
        ImageButton boxButton;
        if (binding != null) {
            boxButton = binding.colorBoxActionButton;
            if (boxButton != null) {
                boxButton.setOnClickListener(new MusicButtonClickListener(this, background, 4));
            }
        }

        binding = this.binding;
        if (binding != null) {
            boxButton = binding.colorBoxEditButton;
            if (boxButton != null) {
                boxButton.setOnClickListener(new ClearColorBoxesClickListener(this, background, 2));
            }
        }

        // Up to ten boxes get a click listener carrying their position; getChildAt returns null
        // past the last child, so a layout with fewer boxes simply skips the rest.
        for (int index = 0; index < 10; ++index) {
            binding = this.binding;
            if (binding != null) {
                ViewGroup boxes = binding.colorBoxes;
                if (boxes != null) {
                    View box = boxes.getChildAt(index);
                    if (box != null) {
                        box.setOnClickListener(new ColorItemClickListener(this, index));
                    }
                }
            }
        }

        this.updateControls();
        binding = this.binding;
        if (binding != null) {
            Slider slider = binding.effectSlider;
            if (slider != null) {
                slider.addOnSliderTouchListener(new SliderValueListener(this));
            }
        }

        // Only the flags are set here; hasPermissions and onResume act on them later.
        if (PermissionUtils.hasPermission(this.requireContext(), this.storagePermission)) {
            this.mediaPermissionGranted = true;
        }

        if (PermissionUtils.hasPermission(this.requireContext(), "android.permission.RECORD_AUDIO")) {
            this.recordPermissionGranted = true;
        }

        LiveData state = this.getViewModel().pageLiveData;
        LifecycleOwner owner = this.getViewLifecycleOwner();
        if (owner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        // pageLiveData is observed with the view's lifecycle owner, so the observer is removed
        // when the view is destroyed, even if the fragment lives on.
        state.observe(owner, new MediaFragmentCallbacks(this));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "savedInstanceState");

        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            // Read back in onCreateView ("musicIsPlaying", "stopTime") and, through
            // savedState, in restoreSavedSong ("song").
            outState.putBoolean("musicIsPlaying", player.isPlaying());
            outState.putInt("stopTime", player.getCurrentPosition());
        }

        // The track is saved by name, and restoreSavedSong looks it up by that name after songs
        // are reloaded.
        if (!this.songs.isEmpty()) {
            outState.putString("song", this.songs.get(this.currentSongIndex).name);
        }

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        Logger.Tree log = Logger.tree;
        log.debug("MusicModeFragment onResume ...");
        this.getColorAdapter().notifyDataSetChanged();
        PlayerBinding binding = this.binding;
        ColorPickerView picker;
        if (binding != null) {
            picker = binding.colorPicker;
            if (picker != null) {
                int color;
                // initialColor 0 falls back to the last selected color.
                if (this.initialColor == 0) {
                    color = CollectionsKt.last(this.getViewModel().randomColors).color;
                } else {
                    color = this.initialColor;
                }
                picker.setInitialColor(color);
            }
        }

        View layout = LayoutInflater.from(this.getContext()).inflate(
                com.quavelia.R.layout.pop_up_layout,
                null);

        View playView = layout.findViewById(com.quavelia.R.id.play_from_list);
        Intrinsics.checkNotNullExpressionValue(playView, "layout.findViewById(R.id.play_from_list)");
        this.playButton = (Button) playView;

        View shuffleView = layout.findViewById(com.quavelia.R.id.shuffle_btn);
        Intrinsics.checkNotNullExpressionValue(shuffleView, "layout.findViewById(R.id.shuffle_btn)");
        this.shuffleButton = (Button) shuffleView;
        // A new popup window and layout are built on every resume, and the list button is given
        // the new layout.
        this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding = this.binding;
        if (binding != null) {
            ImageView listButton = binding.musicListButton;
            if (listButton != null) {
                listButton.setOnClickListener(new MusicButtonClickListener(this, layout, 3));
            }
        }

        RecyclerView musicList = (RecyclerView) layout.findViewById(com.quavelia.R.id.music_list);
        musicList.setAdapter((SongAdapter) this.musicAdapter.getValue());
        musicList.setLayoutManager(new LinearLayoutManager(musicList.getContext(), RecyclerView.VERTICAL, false));
        TextView closeView = (TextView) layout.findViewById(com.quavelia.R.id.close);
        closeView.setOnClickListener(new PopupActionClickListener(this, 0));
        // Enablement reflects songs as they stand now, before the loadSongs call near the end of
        // this method, so it shows what the previous load found.
        this.playButton.setEnabled(!this.songs.isEmpty());
        this.playButton.setOnClickListener(new PlayerControlClickListener(this, 1));
        this.shuffleButton.setEnabled(!this.songs.isEmpty());
        this.shuffleButton.setOnClickListener(new PopupActionClickListener(this, 1));

        log.debug("Color-Set-toString-M: -> " + this.getViewModel().randomColors.size() + " --- " + this.getViewModel().randomColors);
        log.debug("Color-Set-Prefs-M: -> " + Analytics.getPreferences().getColors());
        String savedColors = Analytics.getPreferences().getColors();
        // A null or empty preference counts as "nothing saved", and the view model's current
        // colors are written out as JSON.
        boolean noSavedColors = savedColors == null || savedColors.length() == 0;
        Preferences settings = Analytics.getPreferences();
        if (noSavedColors) {
            settings.setColors(new Gson().toJson(this.getViewModel().randomColors));
            binding = this.binding;
            if (binding != null) {
                TextView selectedColor = binding.selectedColor;
                if (selectedColor != null) {
                    selectedColor.setBackgroundColor(CollectionsKt.last(this.getViewModel().randomColors).color);
                }
            }

            binding = this.binding;
            if (binding != null) {
                picker = binding.colorPicker;
                if (picker != null) {
                    picker.setInitialColor(CollectionsKt.last(this.getViewModel().randomColors).color);
                }
            }
        } else {
            JsonArray colorArray = JsonParser.parseString(settings.getColors()).getAsJsonArray();
            // Cleared before parsing, so the saved list replaces the selected colors instead of
            // being appended to them. A saved empty array leaves the list empty, and the last()
            // call below then throws.
            this.getViewModel().randomColors.clear();

            for (JsonElement element : colorArray) {
                List selected = this.getViewModel().randomColors;
                // Each array element is read as a FavoriteColor; its index and color fields drive
                // the boxes below.
                Object item = new Gson().fromJson(element, FavoriteColor.class);
                Intrinsics.checkNotNullExpressionValue(item, "Gson().fromJson(item, ColorBoxItem::class.java)");
                selected.add(item);
            }

            binding = this.binding;
            if (binding != null) {
                TextView selectedColor = binding.selectedColor;
                if (selectedColor != null) {
                    selectedColor.setBackgroundColor(CollectionsKt.last(this.getViewModel().randomColors).color);
                }
            }

            binding = this.binding;
            if (binding != null) {
                picker = binding.colorPicker;
                if (picker != null) {
                    picker.setInitialColor(CollectionsKt.last(this.getViewModel().randomColors).color);
                }
            }
        }

        this.colorLiveData.setValue(CollectionsKt.last(this.getViewModel().randomColors).index);
        // The instance is kept in colorListener, so onPause can unsubscribe this same observer.
        ColorPickerObserver swatch = (ColorPickerObserver) (this.colorListener = new ColorPickerObserver(this, 1));
        binding = this.binding;
        if (binding != null) {
            picker = binding.colorPicker;
            if (picker != null) {
                picker.subscribe(swatch);
            }
        }

        int size = this.getViewModel().randomColors.size();

        // Each selected color's position picks the box child, so positions must be valid child
        // indexes of colorBoxes. Matching boxes are made visible and painted.
        for (int index = 0; index < size; ++index) {
            View boxItem;
            PlayerBinding boxBinding = this.binding;
            ViewGroup boxes;
            if (boxBinding != null && (boxes = boxBinding.colorBoxes) != null) {
                // The color's stored index picks the box child; getChildAt returns null for an
                // index outside the children, and that color is then skipped.
                boxItem = boxes.getChildAt(
                        this.getViewModel().randomColors.get(index).index
                );
            } else {
                boxItem = null;
            }

            if (boxItem != null) {
                boxItem.setVisibility(View.VISIBLE);
            }

            if (boxItem != null) {
                boxItem.setBackgroundColor(
                        this.getViewModel().randomColors.get(index).color
                );
            }
        }

        this.updateSelectedCountText();
        this.colorLiveData.setValue(this.getViewModel().randomColors.get(this.getViewModel().randomColors.size() - 1).index);
        binding = this.binding;
        if (binding != null) {
            TextView selectedColor = binding.selectedColor;
            if (selectedColor != null) {
                selectedColor.setBackgroundColor(CollectionsKt.last(this.getViewModel().randomColors).color);
            }
        }

        binding = this.binding;
        if (binding != null) {
            picker = binding.colorPicker;
            if (picker != null) {
                picker.setInitialColor(CollectionsKt.last(this.getViewModel().randomColors).color);
            }
        }

        if (PermissionUtils.hasPermission(this.requireContext(), this.storagePermission)) {
            this.mediaPermissionGranted = true;
        }

        if (PermissionUtils.hasPermission(this.requireContext(), "android.permission.RECORD_AUDIO")) {
            this.recordPermissionGranted = true;
        }

        // Both permissions are needed before songs are loaded; otherwise the list is emptied and
        // updateControls grays the icons.
        if (this.mediaPermissionGranted && this.recordPermissionGranted) {
            this.loadSongs();
            this.setupMediaPlayer();
            this.updateControls();
            if (!this.songRestored) {
                this.restoreSavedSong();
            }
        } else {
            this.songs.clear();
            this.updateControls();
        }

    }

    @Override
    public void onDestroy() {
        this.getViewModel().musicModeActive = false;
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            Analytics.getPreferences().setStopTime(String.valueOf(player.getCurrentPosition()));
            player.stop();
            player.release();
            // Nulling the field lets setupMediaPlayer build a new player later, and makes a
            // pending progressRunnable stop without touching the released player.
            this.mediaPlayer = null;
        }

        VisualizerHelper helper = this.visualizerHelper;
        Visualizer visualizer = helper.visualizer;
        if (visualizer != null) {
            // The visualizer is disabled before it is released.
            visualizer.setEnabled(false);
            Visualizer current = helper.visualizer;
            Intrinsics.checkNotNull(current);
            current.release();
        }

        this.stopUpdates();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.tree.debug("MusicModeFragment onPause ...");
        PlayerBinding binding = this.binding;

        if (binding != null) {
            ColorPickerView picker = binding.colorPicker;
            if (picker != null) {
                // Removes the listener added in onResume, so listeners do not stack across repeated
                // calls.
                picker.unsubscribe(this.colorListener);
            }
        }

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated without attaching it to the container, because the fragment
        // manager adds the returned root itself.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        PlayerBinding playerBinding = (PlayerBinding) ViewDataBinding.inflateInternal(inflater, com.quavelia.R.layout.fragment_music_mode, container, false, null);
        Intrinsics.checkNotNullExpressionValue(playerBinding, "inflate(inflater, container, false)");
        this.binding = playerBinding;
        // Bundle getters return false and 0 for missing keys, so a bundle without player state
        // means no auto-play and a start at 0.
        if (savedInstanceState != null) {
            this.pendingAutoPlay = savedInstanceState.getBoolean("musicIsPlaying");
            this.savedStopTime = savedInstanceState.getInt("stopTime");
        }

        View root = playerBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "fragmentBinding.root");
        return root;
    }

    /**
     * The first call resolves the activity-scoped view model; later calls return the same
     * instance.
     */
    public final LedColorViewModel getViewModel() {
        return (LedColorViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Also triggers building the adapter the first time it is called, from onViewCreated or
     * onResume.
     */
    public final ColorAdapter getColorAdapter() {
        return (ColorAdapter) this.colorAdapter.getValue();
    }

}
