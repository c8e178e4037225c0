/*
 * Holds the breath page's views, each looked up by id once in the constructor from the inflated
 * root. The view model is set separately, only through setViewModel. findViewById yields null for
 * an id the layout lacks, so such a field would be null.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.quavelia.R;

import app.led.LedColorViewModel;
import top.defaults.colorpicker.ColorPickerView;

/** Binding for fragment_breath_mode (the breath page). */
public class BreathModeBinding extends ViewDataBinding {

    /** Favourite colours. */
    public final RecyclerView recyclerView;
    /** Adds the current colour to the favourites. */
    public final ImageView backButton;
    /** Holds the ten breath colour swatches, children 0 to 9. */
    public final ConstraintLayout swatchContainer;
    public final ImageButton addButton;
    public final ImageButton clearButton;
    /** Breath speed, 1 to 10. */
    public final Slider slider;
    public final TextView countText;
    /**
     * BreathItemClickListener sets its initial colour from the swatch that is clicked.
     */
    public final ColorPickerView colorPicker;
    /**
     * Its background shows the selected breath colour. It is set when a colour is added, when a
     * swatch is clicked, or when a user pick recolours the selected swatch.
     */
    public final TextView colorPreview;

    /**
     * Null until setViewModel is called.
     */
    public LedColorViewModel viewModel;

    public BreathModeBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
        backButton = root.findViewById(R.id.back_button);
        swatchContainer = root.findViewById(R.id.swatch_container);
        addButton = root.findViewById(R.id.add_button);
        clearButton = root.findViewById(R.id.clear_button);
        slider = root.findViewById(R.id.slider);
        countText = root.findViewById(R.id.count_text);
        colorPicker = root.findViewById(R.id.color_picker);
        colorPreview = root.findViewById(R.id.color_preview);
    }

    public void setViewModel(LedColorViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
