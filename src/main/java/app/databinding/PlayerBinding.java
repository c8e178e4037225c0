/*
 * Holds the music page's views, each looked up by id once in the constructor from the inflated
 * root. The view model is set afterwards through setViewModel. MusicButtonClickListener and
 * ColorPickerObserver use the colour-box views together: a box in colorBoxes is shown and painted
 * by slot, selectedColor mirrors the selected box, and selectedCountText is refreshed with the
 * count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.quavelia.R;

import app.led.LedColorViewModel;
import top.defaults.colorpicker.ColorPickerView;

/** Binding for fragment_music_mode (the music page). */
public class PlayerBinding extends ViewDataBinding {

    public final ColorPickerView colorPicker;
    public final ImageView playButton;
    /**
     * Its background takes the new box's colour when a box is added. It takes the picked colour
     * when the user recolours the selected box.
     */
    public final TextView selectedColor;
    public final TextView currentTime;
    public final TextView totalTime;
    public final TextView songTitle;
    /**
     * Refreshed through the fragment's updateSelectedCountText after a box is added or the boxes
     * are cleared.
     */
    public final TextView selectedCountText;
    public final SeekBar seekBar;
    /** Favourite colours. */
    public final RecyclerView favoriteColorsList;
    /** Adds the current colour to the favourites. */
    public final ImageView controlButton;
    /** Holds the ten colour boxes, children 0 to 9. */
    public final ConstraintLayout colorBoxes;
    public final ImageButton colorBoxActionButton;
    public final ImageButton colorBoxEditButton;
    /** Effect, 0 to 10. */
    public final Slider effectSlider;
    public final ImageView musicListButton;
    public final ImageView nextButton;
    public final ImageView skipButton;

    /**
     * Null until setViewModel is called.
     */
    public LedColorViewModel viewModel;

    public PlayerBinding(View root) {
        super(root);
        colorPicker = root.findViewById(R.id.color_picker);
        playButton = root.findViewById(R.id.play_button);
        selectedColor = root.findViewById(R.id.selected_color);
        currentTime = root.findViewById(R.id.current_time);
        totalTime = root.findViewById(R.id.total_time);
        songTitle = root.findViewById(R.id.song_title);
        selectedCountText = root.findViewById(R.id.selected_count_text);
        seekBar = root.findViewById(R.id.seek_bar);
        favoriteColorsList = root.findViewById(R.id.favorite_colors_list);
        controlButton = root.findViewById(R.id.control_button);
        colorBoxes = root.findViewById(R.id.color_boxes);
        colorBoxActionButton = root.findViewById(R.id.color_box_action_button);
        colorBoxEditButton = root.findViewById(R.id.color_box_edit_button);
        effectSlider = root.findViewById(R.id.effect_slider);
        musicListButton = root.findViewById(R.id.music_list_button);
        nextButton = root.findViewById(R.id.next_button);
        skipButton = root.findViewById(R.id.skip_button);
    }

    public void setViewModel(LedColorViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
