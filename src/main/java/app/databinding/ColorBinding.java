/*
 * Holds the colour page's views, looked up by id once in the constructor. The view model is set
 * afterwards through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.quavelia.R;

import app.led.LedColorViewModel;
import top.defaults.colorpicker.ColorPickerView;

/** Binding for fragment_color_mode (the colour page). */
public class ColorBinding extends ViewDataBinding {

    /**
     * ColorModeFragment subscribes the page's observer to it on resume and unsubscribes it on
     * pause.
     */
    public final ColorPickerView colorPickerView;
    /** Brightness, 0 to 100. */
    public final Slider slider;
    /** Favourite colours. */
    public final RecyclerView recyclerView;
    /** Adds the current colour to the favourites. */
    public final ImageView addButton;

    /**
     * Null until setViewModel is called, which ColorModeFragment does first in onViewCreated.
     */
    public LedColorViewModel viewModel;

    public ColorBinding(View root) {
        super(root);
        colorPickerView = root.findViewById(R.id.color_picker_view);
        slider = root.findViewById(R.id.slider);
        recyclerView = root.findViewById(R.id.recycler_view);
        addButton = root.findViewById(R.id.add_button);
    }

    public void setViewModel(LedColorViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
