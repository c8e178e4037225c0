package app.ui.colorpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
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

import androidx.appcompat.app.AlertController;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.j0_2;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import adapters.ColorAdapter;
import adapters.ConstraintActionListener;
import adapters.SongAdapter;
import adapters.ViewActionListener;
import analytics.Analytics;
import app.led.ColorBoxItem;
import app.led.ColorEntry;
import app.led.LedColorViewModel;
import app.led.VisualizerCaptureListener;
import app.led.VisualizerHelper;
import databinding.PlayerBinding;
import app.ui.ScanDialogButtonListener;
import helpers.AppHelpers;
import permissions.RecordPermissionCallback;
import storage.Preferences;

import top.defaults.colorpicker.ColorPickerView;

import utils.BleUtils;

public final class MusicModeFragment extends androidx.fragment.app.n {
    public final androidx.activity.result.c_2<String> mediaPermissionLauncher;
    public final androidx.activity.result.c_2<String> recordPermissionLauncher;
    public final m4.b_2 viewModelLazy;
    public VisualizerHelper visualizerHelper;
    public PlayerBinding binding;
    public i5.d colorListener;
    public Handler progressHandler;
    public Handler effectHandler;
    public PopupWindow popupWindow;
    public MediaPlayer mediaPlayer;
    public Button playButton;
    public Button shuffleButton;
    public boolean mediaPermissionGranted;
    public boolean recordPermissionGranted;
    public int initialColor;
    public int effectScale;
    public int duration;
    public int currentPosition;
    public int seekMaxSet;
    public androidx.lifecycle.p_2<Integer> colorLiveData;
    public boolean shuffleEnabled;
    public List<ColorEntry> songs;
    public final String storagePermission;
    public boolean songRestored;
    public Bundle savedState;
    public int savedStopTime;
    public boolean pendingAutoPlay;
    public List<Integer> shuffleHistory;
    public int currentSongIndex;
    public Runnable progressRunnable;
    public Runnable effectRunnable;
    public final m4.b_2 musicAdapter;
    public final m4.b_2 colorAdapter;
    public static final int DEFAULT_MODE;


    public MusicModeFragment() {
        // The view model is resolved lazily on the first getViewModel call.
        this.viewModelLazy = new androidx.lifecycle.y_2<>(v4.f_2.a(LedColorViewModel.class), new u4.a_2() {
            @Override
            public Object c() {
                androidx.lifecycle.e0_2 store = MusicModeFragment.this.Q().i();
                s.a_2.d(store, "requireActivity().viewModelStore");
                return store;
            }
        }, new u4.a_2() {
            @Override
            public Object c() {
                androidx.lifecycle.a0_2 factory = MusicModeFragment.this.Q().n();
                s.a_2.d(factory, "requireActivity().defaultViewModelProviderFactory");
                return factory;
            }
        });
        this.visualizerHelper = new VisualizerHelper();
        this.progressHandler = new Handler(Looper.getMainLooper());
        this.effectHandler = new Handler(Looper.getMainLooper());
        this.effectScale = 100;
        this.colorLiveData = new androidx.lifecycle.p_2<>(Integer.valueOf(0));
        this.shuffleHistory = new ArrayList<>();
        this.songs = new ArrayList<>();

        // From API 33, audio files need READ_MEDIA_AUDIO; older versions use
        // READ_EXTERNAL_STORAGE.
        this.storagePermission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE";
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
                        // Seconds are the remainder after whole minutes, so 125000 ms shows
                        // "02:05". Minutes do not wrap at an hour, so 3725000 ms shows "62:05".
                        Object[] args = new Object[]{ TimeUnit.MILLISECONDS.toMinutes((long) MusicModeFragment.this.currentPosition), TimeUnit.MILLISECONDS.toSeconds((long) MusicModeFragment.this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) MusicModeFragment.this.currentPosition)) };
                        String text = String.format(format, Arrays.copyOf(args, 2));
                        s.a_2.d(text, "format(format, *args)");
                        currentTime.setText(text);
                    }

                    PlayerBinding seekBinding = MusicModeFragment.this.binding;
                    SeekBar seekBar = seekBinding != null ? seekBinding.seekBar : null;
                    if (seekBar != null) {
                        seekBar.setProgress(MusicModeFragment.this.currentPosition);
                    }

                    // The runnable reposts itself only while a player exists. Once mediaPlayer is
                    // set to null, the next run ends the loop without posting again.
                    MusicModeFragment.this.progressHandler.postDelayed(this, 100L);
                }

            }
        };
        this.effectRunnable = new Runnable() {
            @Override
            public void run() {
                // Scale the visualizer level into the 0..100 range.
                int scale = Math.abs((int) (MusicModeFragment.this.visualizerHelper.level * (double) 100 * (double) MusicModeFragment.this.effectScale - (double) 100));
                int level;
                if (scale < 100) {
                    level = scale;
                } else {
                    level = 100;
                }

                MusicModeFragment.this.getViewModel().setMusicLevel(level);
                MusicModeFragment.this.effectHandler.postDelayed(this, 100L);
            }
        };
        // The adapter holds the songs list itself, so songs must be refilled in place rather than
        // reassigned. loadSongs clears and refills it.
        this.musicAdapter = BleUtils.lazy(new u4.a_2() {
            @Override
            public Object c() {
                return new SongAdapter(MusicModeFragment.this.songs, new PopupItemSelected(MusicModeFragment.this));
            }
        });
        this.colorAdapter = BleUtils.lazy(new u4.a_2() {
            @Override
            public Object c() {
                int defaultMode = MusicModeFragment.DEFAULT_MODE;
                List favoriteColors = MusicModeFragment.this.getViewModel().favoriteColors;
                ApplyFavoriteColor applyListener = new ApplyFavoriteColor(MusicModeFragment.this);
                ShowDeleteColorDialog deleteListener = new ShowDeleteColorDialog(MusicModeFragment.this);
                return new ColorAdapter(favoriteColors, applyListener, deleteListener);
            }
        });
        this.mediaPermissionLauncher = P(new c.c_2(), new MediaFragmentCallbacks(this));
        this.recordPermissionLauncher = P(new c.c_2(), new RecordPermissionCallback(this));

    }

    /**
     * At most one permission is requested per call, media first. The result is true only when both
     * flags are already set.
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

    public final void showMediaPermissionRationale(String message) {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.R());
        builder.f(com.quavelia.R.string.permission_required);
        AlertController.b_2 params = builder.a;
        params.f = message;
        params.k = false;
        builder.d(com.quavelia.R.string.ok, new AppSettingsClickListener(this, 1));
        builder.b(com.quavelia.R.string.cancel, ScanDialogButtonListener.FIFTH_BUTTON);
        builder.g();
    }

    public final void showRecordPermissionRationale(String message) {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.R());
        builder.f(com.quavelia.R.string.permission_record_audio);
        AlertController.b_2 params = builder.a;
        params.f = message;
        params.k = false;
        builder.d(com.quavelia.R.string.ok, new AppSettingsClickListener(this, 0));
        builder.b(com.quavelia.R.string.cancel, ScanDialogButtonListener.FOURTH_BUTTON);
        builder.g();
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectedCountText() {
        final String noun;
        // The noun follows colorItems, while the counts follow selectedColors. With more than one
        // color item, maxColors 5 and 2 selected, the text is "2 - Colors Selected, can add 3 more
        // Colors".
        if (this.getViewModel().colorItems.size() > 1) {
            noun = "Colors";
        } else {
            noun = "Color";
        }

        final PlayerBinding binding = this.binding;
        TextView countText = binding != null ? binding.selectedCountText : null;
        if (countText != null) {
            countText.setText(
                    this.getViewModel().selectedColors.size()
                    + " - " + noun
                    + " Selected, can add " + (this.getViewModel().maxColors - this.getViewModel().selectedColors.size())
                    + " more " + noun
            );
        }

    }

    @SuppressLint("Range")
    public final void loadSongs() {
        // The list is cleared first so repeated loads do not duplicate rows. With no host or
        // resolver, it stays empty.
        this.songs.clear();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        androidx.fragment.app.u_2 host = this.v;
        Cursor cursor = null;
        Activity activity = host != null ? (androidx.fragment.app.q_2) host.e : null;
        if (activity != null) {
            ContentResolver resolver = activity.getContentResolver();
            if (resolver != null) {
                cursor = resolver.query(
                        uri,
                        null,
                        null,
                        null,
                        "is_music != 0"
                );
            }
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    s.a_2.d(displayName, "cursor.getString(cursor.\u2026udio.Media.DISPLAY_NAME))");
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    s.a_2.d(path, "cursor.getString(cursor.\u2026aStore.Audio.Media.DATA))");
                    String songDuration = cursor.getString(cursor.getColumnIndex("duration"));
                    s.a_2.d(songDuration, "cursor.getString(cursor.\u2026re.Audio.Media.DURATION))");
                    if (c5.f_2.u0(displayName, ".mp3", false)
                            && Integer.parseInt(songDuration) >= 3500) {
                        this.songs.add(new ColorEntry(displayName, id, path, songDuration));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

    }

    public final void checkMediaPermission() {
        if (z0.a_2.a(
                this.R(),
                this.storagePermission
        ) == 0) {
            h5.a_2.a.b("MediaPermission Granted");
            this.mediaPermissionGranted = true;
            // The record check follows only while record permission is still missing, so both
            // permissions are asked for in turn.
            if (!this.recordPermissionGranted) {
                this.songs.clear();
                this.updateControls();
                this.checkRecordPermission();
            }
        } else {
            androidx.fragment.app.u_2 host = this.v;
            // When a rationale should be shown, the dialog takes the place of the system prompt
            // and the launcher is not called on this pass. Songs are cleared and the controls show
            // the empty state until permission is granted.
            if (host != null ? host.v(this.storagePermission) : false) {

                final String message = this.q(com.quavelia.R.string.permission_media_message);
                s.a_2.d(message, "getString(R.string.permission_media_message)");
                this.showMediaPermissionRationale(message);
                this.songs.clear();
                this.updateControls();
            } else {
                this.mediaPermissionLauncher.a(this.storagePermission, null);
            }
        }
    }

    public final void checkRecordPermission() {
        if (z0.a_2.a(
                this.R(),
                "android.permission.RECORD_AUDIO"
        ) == 0) {
            h5.a_2.a.b("Record AudioPermission Granted");
            this.recordPermissionGranted = true;
            // Songs are loaded and the player built only once both permissions are held.
            this.loadSongs();
            this.setupMediaPlayer();
            this.updateControls();
            if (!this.songRestored) {
                this.restoreSavedSong();
            }
        } else {
            androidx.fragment.app.u_2 host = this.v;
            if (host != null ? host.v("android.permission.RECORD_AUDIO") : false) {

                final String message = this.q(com.quavelia.R.string.permission_record_audio_message);
                s.a_2.d(message, "getString(R.string.permi\u2026ion_record_audio_message)");
                this.showRecordPermissionRationale(message);
                this.songs.clear();
                this.updateControls();
            } else {
                this.recordPermissionLauncher.a("android.permission.RECORD_AUDIO", null);
            }
        }

    }

    public final void restoreSavedSong() {
        // Restoring runs at most once per fragment instance, because songRestored is set first,
        // even when nothing is restored.
        this.songRestored = true;
        Bundle state = this.savedState;
        if (state != null && state.getString("song") != null) {
            Iterator<ColorEntry> iterator = this.songs.iterator();

            ColorEntry song;
            do {
                if (!iterator.hasNext()) {
                    // If no loaded song has the saved name, this throws out of restoreSavedSong.
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }

                song = iterator.next();
            } while (!s.a_2.b(song.name, state.getString("song")));

            this.playSong(song);
        }

    }

    @SuppressLint("SetTextI18n")
    public final void playSong(ColorEntry item) {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            if (!this.songs.isEmpty()) {
                h5.a_2.a_3 logger = h5.a_2.a;
                logger.c(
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
                // reset must come before setDataSource. MediaPlayer accepts a new source only in
                // the idle state, and reset returns it there from any state.
                player.reset();
                this.visualizerHelper.stop();
                this.resetPlayback();

                // Updates are stopped before the new source is prepared, so the progress loop does
                // not read positions while the player is being reset and prepared.
                this.stopUpdates();

                try {
                    player.setDataSource(item.path);
                    player.prepare();
                    logger.b("Current Time: " + player.getCurrentPosition());
                    int position;

                    // A stored stop time takes precedence over savedStopTime from the bundle. It
                    // is a decimal string of milliseconds written by A.
                    CharSequence stopTime = Analytics.preferences().getStopTime();
                    if (stopTime == null || stopTime.length() == 0) {
                        position = this.savedStopTime;
                    } else {
                        logger.b("Start Time: " + Analytics.preferences().getStopTime());
                        String savedTime = Analytics.preferences().getStopTime();
                        s.a_2.c(savedTime);
                        position = Integer.parseInt(savedTime);
                    }

                    player.seekTo(position);
                    logger.b("Current Time 01: " + player.getCurrentPosition());
                    // pendingAutoPlay is consumed once, so only the first song prepared after
                    // restoring starts by itself. Later calls leave the player paused at the start
                    // position.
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

                    // Both saved positions are cleared after the first seek, so the next song
                    // played starts from 0.
                    Analytics.preferences().setStopTime("");
                    this.savedStopTime = 0;
                    this.onSongPrepared(player);
                    this.updateTimeLabels();
                    this.getViewModel().musicPlaying = player.isPlaying();
                } catch (Exception e) {
                    h5.a_2.a.b("ERROR: -> " + e);
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateControls() {
        // With an empty list, only the tint changes. The play, seek, next and skip listeners are
        // attached only when songs exist, and the completion listener only when a player exists.
        if (!this.songs.isEmpty()) {
            this.applyIconTint(s.a_2.b("brandOne", "brandTwo") ? -1 : -16777216);
            MediaPlayer player = this.mediaPlayer;
            PlayerBinding binding;
            ImageView icon;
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
            this.applyIconTint(-7829368);
        }

    }

    public final void setupMediaPlayer() {
        try {
            // The player is built once. Later calls do nothing until A sets mediaPlayer back to
            // null.
            if (this.mediaPlayer == null) {
                MediaPlayer player = new MediaPlayer();
                // The literals are the framework's music content type, music stream and media
                // usage.
                AudioAttributes attrs = (new AudioAttributes.Builder())
                        .setContentType(2)
                        .setLegacyStreamType(3)
                        .setUsage(1)
                        .build();
                player.setAudioAttributes(attrs);
                // With no songs, the player is prepared from a fixed string resource. Otherwise
                // currentSongIndex must be a valid index into songs.
                String url = this.songs.isEmpty() ? this.q(com.quavelia.R.string.media_url_mp3) : this.songs.get(this.currentSongIndex).path;
                player.setDataSource(url);
                // prepare is synchronous and blocks the calling thread until the source is ready.
                player.prepare();
                // mediaPlayer is assigned only after prepare succeeds, so a failed setup leaves it
                // null and the next call tries again.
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
                s.a_2.c(visualizer);
                // Only FFT data is captured (waveform false, fft true), at half the maximum
                // capture rate.
                visualizer.setDataCaptureListener(
                        captureListener,
                        Visualizer.getMaxCaptureRate() / 2,
                        false,
                        true
                );
                visualizer = helper.visualizer;
                s.a_2.c(visualizer);
                visualizer.setEnabled(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    public final void startUpdates() {
        // Both loops run on the main looper every 100 ms. Call stopUpdates first if they may
        // already be posted, since posting twice runs two loops.
        this.progressHandler.postDelayed(this.progressRunnable, 100L);
        this.effectHandler.postDelayed(this.effectRunnable, 100L);
    }

    public final void stopUpdates() {
        // This removes every pending post of each runnable, so one call stops a loop however often
        // it was started.
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.effectHandler.removeCallbacks(this.effectRunnable);
    }

    public final void resetPlayback() {
        // A seekMaxSet of 0 lets the next onSongPrepared set the seek bar maximum to the new
        // duration.
        this.seekMaxSet = 0;
        this.duration = 0;
        this.currentPosition = 0;
    }

    public final void onSongPrepared(MediaPlayer player) {
        this.duration = player.getDuration();
        this.currentPosition = player.getCurrentPosition();
        // This is a one-shot per song: the maximum is set once after each resetPlayback.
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
            // currentSongIndex must index into songs here.
            songTitle.setText(this.q(com.quavelia.R.string.now_playing) + " " + this.songs.get(this.currentSongIndex).name);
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

    public final void updateTimeLabels() {
        PlayerBinding binding = this.binding;
        TextView totalTime = binding != null ? binding.totalTime : null;
        if (totalTime != null) {
            Object[] args = new Object[]{ TimeUnit.MILLISECONDS.toMinutes((long) this.duration), TimeUnit.MILLISECONDS.toSeconds((long) this.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) this.duration)) };
            String text = String.format("%02d:%02d", Arrays.copyOf(args, 2));
            s.a_2.d(text, "format(format, *args)");
            totalTime.setText(text);
        }

        binding = this.binding;
        TextView currentTime = binding != null ? binding.currentTime : null;
        if (currentTime != null) {
            Object[] args = new Object[]{ TimeUnit.MILLISECONDS.toMinutes((long) this.currentPosition), TimeUnit.MILLISECONDS.toSeconds((long) this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) this.currentPosition)) };
            String text = String.format("%02d:%02d", Arrays.copyOf(args, 2));
            s.a_2.d(text, "format(format, *args)");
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

            // Unlike playSong, this always starts playback once the next source is prepared.
            this.visualizerHelper.stop();
            player.reset();
            this.resetPlayback();
            this.stopUpdates();

            try {
                if (this.shuffleEnabled) {
                    // Every shuffle pick is appended to shuffleHistory and only the last entry is
                    // read, so the list grows by one per shuffled track.
                    int random = x4.c_2.d.d(0, this.songs.size());
                    this.shuffleHistory.add(Integer.valueOf(random));
                    h5.a_2.a.c("LAST: -> " + this.shuffleHistory.get(this.shuffleHistory.size() - 1).intValue());
                    Integer index = this.shuffleHistory.get(this.shuffleHistory.size() - 1);

                    this.currentSongIndex = index.intValue();
                    ColorEntry song = this.songs.get(this.currentSongIndex);
                    player.setDataSource(song.path);
                } else {
                    this.currentSongIndex += 1;
                    // Sequential play wraps around. With 3 songs, index 2 moves to 3, which is
                    // past the end, so song 0 plays and the index becomes 0.
                    if (this.currentSongIndex > this.songs.size() - 1) {
                        player.setDataSource(this.songs.get(0).path);
                        this.currentSongIndex = 0;
                    } else {
                        ColorEntry song = this.songs.get(this.currentSongIndex);
                        player.setDataSource(song.path);
                    }
                }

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
                h5.a_2.a.b("ERROR: -> " + e);
            }
        }
    }

    /**
     * The same tint is applied to the play, skip and next icons, each loaded as a fresh drawable.
     */
    public final void applyIconTint(int color) {
        Context context = this.g();
        s.a_2.c(context);
        Drawable drawable = f.a_2.b(
                context,
                com.quavelia.R.drawable.play_btn
        );
        s.a_2.c(drawable);
        c1.a_2.b_2.g(drawable, color);
        PlayerBinding binding = this.binding;
        ImageView icon;
        if (binding != null) {
            icon = binding.playButton;
            if (icon != null) {
                icon.setImageDrawable(drawable);
            }
        }

        context = this.g();
        s.a_2.c(context);
        drawable = f.a_2.b(context, com.quavelia.R.drawable.skip_btn);
        s.a_2.c(drawable);
        c1.a_2.b_2.g(drawable, color);
        binding = this.binding;
        if (binding != null) {
            icon = binding.skipButton;
            if (icon != null) {
                icon.setImageDrawable(drawable);
            }
        }

        context = this.g();
        s.a_2.c(context);
        drawable = f.a_2.b(context, com.quavelia.R.drawable.next_btn);
        s.a_2.c(drawable);
        c1.a_2.b_2.g(drawable, color);
        binding = this.binding;
        if (binding != null) {
            icon = binding.nextButton;
            if (icon != null) {
                icon.setImageDrawable(drawable);
            }
        }

    }

    @Override
    public void K(View view, Bundle savedLedMode) {
        s.a_2.e(view, "view");
        h5.a_2.a.c("Music-Fragment onViewCreated");

        // The bundle is kept so restoreSavedSong can read the "song" name written by H.
        this.savedState = savedLedMode;

        PlayerBinding binding = this.binding;
        if (binding != null) {
            binding.setViewModel(this.getViewModel());
            binding.h0(this);
        }

        binding = this.binding;
        if (binding != null) {
            RecyclerView favoriteList = binding.favoriteColorsList;
            if (favoriteList != null) {
                favoriteList.setAdapter(this.getColorAdapter());
                this.R();
                favoriteList.setLayoutManager(new LinearLayoutManager(0, false));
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

        this.updateSelectedCountText();
        binding = this.binding;
        ImageButton boxButton;
        if (binding != null) {
            boxButton = binding.colorBoxActionButton;
            if (boxButton != null) {
                boxButton.setOnClickListener(new ViewActionListener(this, background, 4));
            }
        }

        binding = this.binding;
        if (binding != null) {
            boxButton = binding.colorBoxEditButton;
            if (boxButton != null) {
                boxButton.setOnClickListener(new ConstraintActionListener(this, background, 2));
            }
        }

        // The ten boxes are children 0 to 9 of colorBoxes. Each listener gets its child index, and
        // missing children are skipped.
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
            q3.c_2 slider = binding.effectSlider;
            if (slider != null) {
                slider.p.add(new SliderValueListener(this));
            }
        }

        // The permission flags are only ever set to true here, never cleared.
        if (AppHelpers.hasPermission(this.R(), this.storagePermission)) {
            this.mediaPermissionGranted = true;
        }

        if (AppHelpers.hasPermission(this.R(), "android.permission.RECORD_AUDIO")) {
            this.recordPermissionGranted = true;
        }

        LiveData state = this.getViewModel().state;
        j0_2 owner = this.Q;
        if (owner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        state.e(owner, new MediaFragmentCallbacks(this));

    }

    @Override
    public void H(Bundle outState) {
        s.a_2.e(outState, "savedInstanceState");

        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            // These keys are read back in z ("musicIsPlaying", "stopTime") and, through
            // savedState, in restoreSavedSong ("song").
            outState.putBoolean("musicIsPlaying", player.isPlaying());
            outState.putInt("stopTime", player.getCurrentPosition());
        }

        // currentSongIndex must be valid whenever songs is non-empty.
        if (!this.songs.isEmpty()) {
            outState.putString("song", this.songs.get(this.currentSongIndex).name);
        }

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void G() {
        this.F = true;
        h5.a_2.a_3 log = h5.a_2.a;
        log.c("MusicModeFragment onResume ...");
        this.getColorAdapter().a.b();
        PlayerBinding binding = this.binding;
        ColorPickerView picker;
        if (binding != null) {
            picker = binding.colorPicker;
            if (picker != null) {
                int color;
                // When initialColor is 0, the picker starts from the selected colors instead.
                if (this.initialColor == 0) {
                    color = n4.h_2.y0(this.getViewModel().selectedColors).color;
                } else {
                    color = this.initialColor;
                }
                picker.setInitialColor(color);
            }
        }

        // The popup and its buttons are rebuilt on every call, replacing the previous ones.
        View layout = LayoutInflater.from(this.g()).inflate(
                com.quavelia.R.layout.pop_up_layout,
                null);

        View playView = layout.findViewById(com.quavelia.R.id.play_from_list);
        s.a_2.d(playView, "layout.findViewById(R.id.play_from_list)");
        this.playButton = (Button) playView;

        View shuffleView = layout.findViewById(com.quavelia.R.id.shuffle_btn);
        s.a_2.d(shuffleView, "layout.findViewById(R.id.shuffle_btn)");
        this.shuffleButton = (Button) shuffleView;
        this.popupWindow = new PopupWindow(layout, -1, -1);
        binding = this.binding;
        if (binding != null) {
            ImageView listButton = binding.musicListButton;
            if (listButton != null) {
                listButton.setOnClickListener(new ViewActionListener(this, layout, 3));
            }
        }

        RecyclerView musicList = (RecyclerView) layout.findViewById(com.quavelia.R.id.music_list);
        musicList.setAdapter((SongAdapter) this.musicAdapter.getValue());
        musicList.getContext();
        musicList.setLayoutManager(new LinearLayoutManager(1, false));
        TextView closeView = (TextView) layout.findViewById(com.quavelia.R.id.close);
        closeView.setOnClickListener(new PopupActionClickListener(this, 0));
        this.playButton.setEnabled(!this.songs.isEmpty());
        this.playButton.setOnClickListener(new PlayerControlClickListener(this, 1));
        this.shuffleButton.setEnabled(!this.songs.isEmpty());
        this.shuffleButton.setOnClickListener(new PopupActionClickListener(this, 1));

        log.c("Color-Set-toString-M: -> " + this.getViewModel().selectedColors.size() + " --- " + this.getViewModel().selectedColors);
        log.c("Color-Set-Prefs-M: -> " + Analytics.preferences().getColors());
        String savedColors = Analytics.preferences().getColors();
        // When no colors are stored, the current selection is saved. Otherwise the stored list
        // replaces the selection.
        boolean noSavedColors = savedColors == null || savedColors.length() == 0;
        Preferences settings = Analytics.preferences();
        if (noSavedColors) {
            settings.setColors(new e4.h_2().f(this.getViewModel().selectedColors));
            binding = this.binding;
            if (binding != null) {
                TextView selectedColor = binding.selectedColor;
                if (selectedColor != null) {
                    selectedColor.setBackgroundColor(n4.h_2.y0(this.getViewModel().selectedColors).color);
                }
            }

            binding = this.binding;
            if (binding != null) {
                picker = binding.colorPicker;
                if (picker != null) {
                    picker.setInitialColor(n4.h_2.y0(this.getViewModel().selectedColors).color);
                }
            }
        } else {
            e4.j_2 colorArray = AppHelpers.parseJson(settings.getColors()).a();
            // The selection is cleared and refilled in place, one item per stored JSON element.
            this.getViewModel().selectedColors.clear();

            for (e4.m_2 element : colorArray) {
                List selected = this.getViewModel().selectedColors;
                Object item = new e4.h_2().b(element, ColorBoxItem.class);
                s.a_2.d(item, "Gson().fromJson(item, ColorBoxItem::class.java)");
                selected.add(item);
            }

            binding = this.binding;
            if (binding != null) {
                TextView selectedColor = binding.selectedColor;
                if (selectedColor != null) {
                    selectedColor.setBackgroundColor(n4.h_2.y0(this.getViewModel().selectedColors).color);
                }
            }

            binding = this.binding;
            if (binding != null) {
                picker = binding.colorPicker;
                if (picker != null) {
                    picker.setInitialColor(n4.h_2.y0(this.getViewModel().selectedColors).color);
                }
            }
        }

        this.colorLiveData.j(n4.h_2.y0(this.getViewModel().selectedColors).position);
        ColorSwatch swatch = (ColorSwatch) (this.colorListener = new ColorSwatch(this, 1));
        binding = this.binding;
        if (binding != null) {
            picker = binding.colorPicker;
            if (picker != null) {
                picker.b(swatch);
            }
        }

        int size = this.getViewModel().selectedColors.size();

        // Each selected color's position picks the box child, so positions must be valid child
        // indexes of colorBoxes. Matching boxes are made visible (0 is View.VISIBLE) and painted.
        for (int index = 0; index < size; ++index) {
            View boxItem;
            PlayerBinding boxBinding = this.binding;
            ViewGroup boxes;
            if (boxBinding != null && (boxes = boxBinding.colorBoxes) != null) {
                boxItem = boxes.getChildAt(
                        this.getViewModel().selectedColors.get(index).position
                );
            } else {
                boxItem = null;
            }

            if (boxItem != null) {
                boxItem.setVisibility(0);
            }

            if (boxItem != null) {
                boxItem.setBackgroundColor(
                        this.getViewModel().selectedColors.get(index).color
                );
            }
        }

        // This requires at least one selected color; an empty selection throws here.
        this.colorLiveData.j(this.getViewModel().selectedColors.get(this.getViewModel().selectedColors.size() - 1).position);
        binding = this.binding;
        if (binding != null) {
            TextView selectedColor = binding.selectedColor;
            if (selectedColor != null) {
                selectedColor.setBackgroundColor(n4.h_2.y0(this.getViewModel().selectedColors).color);
            }
        }

        binding = this.binding;
        if (binding != null) {
            picker = binding.colorPicker;
            if (picker != null) {
                picker.setInitialColor(n4.h_2.y0(this.getViewModel().selectedColors).color);
            }
        }

        if (AppHelpers.hasPermission(this.R(), this.storagePermission)) {
            this.mediaPermissionGranted = true;
        }

        if (AppHelpers.hasPermission(this.R(), "android.permission.RECORD_AUDIO")) {
            this.recordPermissionGranted = true;
        }

        // Songs load only with both permissions. Otherwise the list is emptied, so the controls
        // show the empty state.
        if (this.mediaPermissionGranted && this.recordPermissionGranted) {
            this.loadSongs();
            this.setupMediaPlayer();
            this.updateControls();
            // songRestored limits restoring to once per fragment instance, even across repeated
            // calls here.
            if (!this.songRestored) {
                this.restoreSavedSong();
            }
        } else {
            this.songs.clear();
            this.updateControls();
        }

    }

    @Override
    public void A() {
        this.getViewModel().musicModeActive = false;
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            // The position is stored as a decimal string of milliseconds. playSong seeks to it the
            // next time a song is prepared.
            Analytics.preferences().setStopTime(String.valueOf(player.getCurrentPosition()));
            player.stop();
            // Clearing the reference ends the progress loop and lets setupMediaPlayer build a new
            // player.
            this.mediaPlayer = null;
        }

        VisualizerHelper helper = this.visualizerHelper;
        Visualizer visualizer = helper.visualizer;
        if (visualizer != null) {
            // The visualizer is disabled before it is released.
            visualizer.setEnabled(false);
            Visualizer current = helper.visualizer;
            s.a_2.c(current);
            current.release();
        }

        this.stopUpdates();
        this.F = true;
    }

    @Override
    public void F() {
        h5.a_2.a.c("MusicModeFragment onPause ...");
        PlayerBinding binding = this.binding;

        if (binding != null) {
            ColorPickerView picker = binding.colorPicker;
            if (picker != null) {
                // This removes the listener added in G, so listeners do not stack across repeated
                // calls.
                picker.c(this.colorListener);
            }
        }

        this.F = true;
    }

    @Override
    public View z(LayoutInflater inflater, ViewGroup container, Bundle savedLedMode) {
        s.a_2.e(inflater, "inflater");
        PlayerBinding playerBinding = (PlayerBinding) ViewDataBinding.b0(inflater, com.quavelia.R.layout.fragment_music_mode, container, false, null);
        s.a_2.d(playerBinding, "inflate(inflater, container, false)");
        this.binding = playerBinding;
        if (savedLedMode != null) {
            // Absent keys read as false and 0, so a fresh start neither autoplays nor seeks.
            this.pendingAutoPlay = savedLedMode.getBoolean("musicIsPlaying");
            this.savedStopTime = savedLedMode.getInt("stopTime");
        }

        View root = playerBinding.i0;
        s.a_2.d(root, "fragmentBinding.root");
        return root;
    }

    public final LedColorViewModel getViewModel() {
        return (LedColorViewModel) this.viewModelLazy.getValue();
    }

    public final ColorAdapter getColorAdapter() {
        return (ColorAdapter) this.colorAdapter.getValue();
    }

    // Rethrows checked exceptions from the player setup without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        DEFAULT_MODE = 0;
    }

}
