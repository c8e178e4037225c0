package app.ui.colorpicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.R;
import com.google.android.material.slider.Slider;

import java.util.List;

import top.defaults.colorpicker.ColorPickerView;

import app.analytics.Analytics;
import app.databinding.BreathModeBinding;
import app.led.FavoriteColor;
import app.led.LedColorViewModel;
import app.prefs.Preferences;
import app.ui.WelcomeClickListener;
import adapters.ColorAdapter;
import app.ui.adapter.AddColorClickListener;
import app.ui.adapter.ClearColorsClickListener;
import utils.BleUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import logging.Logger;
import top.defaults.colorpicker.ColorObserver;

/**
 * BreathModeFragment lets users pick the colors the breath effect cycles through
 * and set the breath speed via a Slider.
 */
public final class BreathModeFragment extends Fragment {

    /** Data‑binding holder for fragment_breath_mode.xml */
    public BreathModeBinding binding;

    /** Activity‑scoped ViewModel containing favoriteColors and breathColors lists */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(LedColorViewModel.class),
            new ViewModelStoreSupplier(this),
            new DefaultFactorySupplier(this)
    );

    public String currentLabel = "";

    /** Color picker callback */
    public ColorObserver colorListener;

    /** Initial picker color; 0 means the last breath color is used */
    public int savedColor;

    /** Index of the last breath color */
    public int savedIndex = -1;

    /** Lazily‑initialized adapter for the favorites RecyclerView */
    public final Lazy adapterLazy;

    public int columnCount = 4;

    /**
     * Building the adapter waits until the first getAdapter() call, so getViewModel() is never
     * called from the constructor.
     */
    public BreathModeFragment() {
        // Builds the favorites adapter on first use
        final class AdapterFactory extends Lambda implements Function0 {
            AdapterFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                List<FavoriteColor> favorites = getViewModel().favoriteColors;
                return new ColorAdapter(
                        favorites,
                        new FavoriteColorClickCallback(BreathModeFragment.this),
                        new FavoriteColorLongClickCallback(BreathModeFragment.this)
                );
            }
        }
        adapterLazy = BleUtils.lazy(new AdapterFactory());
    }

    /** Expose the lazily‑initialized RecyclerView adapter */
    public final ColorAdapter getAdapter() {
        return (ColorAdapter) adapterLazy.getValue();
    }

    /** Expose the shared view‑model */
    public final LedColorViewModel getViewModel() {
        return (LedColorViewModel) viewModel.getValue();
    }

    /**
     * Inflates the fragment_breath_mode layout, keeps the binding
     * and returns the binding’s root view.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment host adds the returned root to the
        // container itself. Attaching it here as well would give the view two parents.
        BreathModeBinding b = (BreathModeBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.fragment_breath_mode,
                container,
                false,
                null
        );
        Intrinsics.checkNotNullExpressionValue(b, "inflate(inflater, container, false)");
        binding = b;
        View root = b.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "fragmentBinding.root");
        return root;
    }

    /**
     * Sets up data binding, RecyclerViews, click listeners, color swatches,
     * and the Slider listener.
     */
    @Override
    @SuppressLint("ResourceType")
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Every binding access below is null-guarded, so a missing binding skips that piece of
        // setup instead of throwing.
        if (binding != null) {
            binding.setViewModel(getViewModel());
            // Lets LiveData used in the layout's binding expressions update the views while this
            // fragment is active.
            binding.setLifecycleOwner(this);
        }

        RecyclerView recyclerView = binding != null ? binding.recyclerView : null;
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
            // Span count 2, horizontal, lays favorites out in two rows that
            // scroll sideways. For example, 7 favorites fill four columns.
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false));
            // Keeps this list out of the enclosing container's nested scrolling.
            recyclerView.setNestedScrollingEnabled(false);
        }

        ImageView backButton = binding != null ? binding.backButton : null;
        if (backButton != null) {
            backButton.setOnClickListener(new WelcomeClickListener(this, 1));
        }

        ConstraintLayout colorContainer = binding != null ? binding.swatchContainer : null;

        // Runs after the binding is set, so countText exists and shows breathColors as the view
        // model holds them now.
        updateSelectionText();

        ImageButton addColorsButton = binding != null ? binding.addButton : null;
        if (addColorsButton != null) {
            addColorsButton.setOnClickListener(new AddColorClickListener(this, colorContainer, 2));
        }
        ImageButton clearColorsButton = binding != null ? binding.clearButton : null;
        if (clearColorsButton != null) {
            clearColorsButton.setOnClickListener(new ClearColorsClickListener(this, colorContainer, 1));
        }

        // updates the breath speed and persists the new value
        Slider speedSlider = binding != null ? binding.slider : null;
        if (speedSlider != null) {
            // BreathSpeedSliderListener acts only in onStopTrackingTouch; its start callback does
            // nothing.
            speedSlider.addOnSliderTouchListener(new BreathSpeedSliderListener(this));
        }

        // There are ten swatch slots, and each listener is bound to a fixed child position.
        // getChildAt returns null past the last child, so any slot the container lacks is left
        // unbound.
        for (int i = 0; i < 10; i++) {
            ViewGroup swatchContainer = binding != null ? binding.swatchContainer : null;
            View swatchView = swatchContainer != null ? swatchContainer.getChildAt(i) : null;
            if (swatchView != null) {
                swatchView.setOnClickListener(new BreathItemClickListener(this, i));
            }
        }
    }

    /**
     * Updates the label showing how many colors are selected and how many more can be added.
     */
    @SuppressLint("SetTextI18n")
    public final void updateSelectionText() {
        int selected = getViewModel().breathColors.size();
        int remaining = getViewModel().maxColorCount - selected;
        String singular = "Color";
        String plural = "Colors";
        // A selected count of 0 or 1 takes the singular, and the same noun is reused for the
        // remaining count. For example, 3 selected with maxColorCount 5 shows "3 - Colors
        // Selected, can add 2 more Colors". remaining goes negative if selected exceeds
        // maxColorCount.
        String label = selected <= 1 ? singular : plural;
        TextView countText = binding != null ? binding.countText : null;
        if (countText != null) {
            countText.setText(
                    selected + " - " + label + " Selected, can add " + remaining + " more " + label
            );
        }
    }

    /**
     * Re‑applies the saved color, slider value, and swatch colors to UI on resume.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        Logger.tree.debug("BreathModeFragment onResume ...");

        // Refresh the list of favorites
        getAdapter().notifyDataSetChanged();

        // Restore picker to last saved color
        ColorPickerView picker = binding != null ? binding.colorPicker : null;
        if (picker != null) {
            int pickColor = savedColor;
            // A savedColor of 0 falls back to the last breath color, so a real color value of 0
            // (transparent black) does too.
            if (pickColor == 0) {
                pickColor = CollectionsKt.last(getViewModel().breathColors).color;
            }
            picker.setInitialColor(pickColor);
        }

        // Send the slider's breath speed
        Slider slider = binding != null ? binding.slider : null;
        if (slider != null) {
            // The float value is truncated, so 3.8 becomes speed 3. This reads the slider before
            // any stored value is applied to it below.
            int speed = (int) slider.getValue();
            getViewModel().sendBreathColors(speed);
        }

        // If no slider value stored, save current slider
        String storedSlider = Analytics.getPreferences().getSliderValue();
        // With no stored speed yet, the slider value is saved as an int, which the handshake reads.
        // BreathSpeedSliderListener writes the int form, e.g. "5", and both parse with
        // Float.parseFloat.
        if (storedSlider == null || storedSlider.length() == 0) {
            Preferences sliderPreferences = Analytics.getPreferences();
            Float value = slider != null ? slider.getValue() : null;
            // putString with null removes the key, so without a slider the next resume lands in
            // this branch again.
            sliderPreferences.sharedPreferences.edit()
                    .putString(sliderPreferences.sliderValueKey, value != null ? String.valueOf(value.intValue()) : null)
                    .apply();
        } else if (slider != null) {
            String stored = Analytics.getPreferences().getSliderValue();
            Intrinsics.checkNotNull(stored);
            // Material Slider rejects a value outside valueFrom..valueTo or off its step size, so
            // the stored string has to fit this slider's range.
            slider.setValue(Float.parseFloat(stored));
        }

        // Initialize colors list if nothing was saved
        Preferences colorPreferences = Analytics.getPreferences();
        String savedColors = colorPreferences.sharedPreferences.getString(colorPreferences.colorsKey, "");
        // A missing or empty colors entry marks a first run, and storage is seeded from the view
        // model below.
        boolean noSavedColors = savedColors == null || savedColors.length() == 0;
        Preferences preferences = Analytics.getPreferences();
        if (noSavedColors) {
            String colorsJson = new Gson().toJson(getViewModel().breathColors);
            preferences.saveColors(colorsJson);

            TextView previewBox = binding != null ? binding.colorPreview : null;
            if (previewBox != null) {
                previewBox.setBackgroundColor(CollectionsKt.last(getViewModel().breathColors).color);
            }
            ColorPickerView picker2 = binding != null ? binding.colorPicker : null;
            if (picker2 != null) {
                picker2.setInitialColor(CollectionsKt.last(getViewModel().breathColors).color);
            }

            // Send initial solid colors
            Slider slider2 = binding != null ? binding.slider : null;
            if (slider2 != null) {
                int idx = (int) slider2.getValue();
                getViewModel().sendSolidColor(getViewModel().solidColors, idx);
            }
            // savedIndex follows the swatch index stored in the last breath color, not its list
            // position.
            savedIndex = CollectionsKt.last(getViewModel().breathColors).index;

        } else {
            JsonArray arr = JsonParser.parseString(
                    preferences.sharedPreferences.getString(preferences.colorsKey, "")
            ).getAsJsonArray();
            // The list is cleared first so each resume replaces it rather than appending the
            // stored entries again.
            getViewModel().breathColors.clear();
            for (JsonElement elem : arr) {
                getViewModel().breathColors.add(
                        new Gson().fromJson(elem, FavoriteColor.class)
                );
            }
            // Update preview and picker
            TextView previewBox2 = binding != null ? binding.colorPreview : null;
            if (previewBox2 != null) {
                previewBox2.setBackgroundColor(CollectionsKt.last(getViewModel().breathColors).color);
            }
            ColorPickerView picker2 = binding != null ? binding.colorPicker : null;
            if (picker2 != null) {
                picker2.setInitialColor(CollectionsKt.last(getViewModel().breathColors).color);
            }
            savedIndex = CollectionsKt.last(getViewModel().breathColors).index;

            // Reapply saved speed
            String sliderVal = Analytics.getPreferences().getSliderValue();
            if (sliderVal != null) {
                float f = Float.parseFloat(sliderVal);
                // The stored value may be "5" or "5.0". It is parsed as a float and truncated to
                // int, as the slider listener does.
                getViewModel().sendBreathColors((int) f);
            }
        }

        // Create the color listener
        colorListener = new ColorPickerObserver(this, 0);

        // Attach listener after initialization
        ColorPickerView listenerPicker = binding != null ? binding.colorPicker : null;
        // A new listener is created on every resume, and the pause handler detaches this same
        // instance. The field must therefore keep pointing at the attached listener until then.
        if (listenerPicker != null) {
            listenerPicker.subscribe(colorListener);
        }

        // Re-display each breath color swatch
        for (int i = 0; i < getViewModel().breathColors.size(); i++) {

            ViewGroup container = binding != null ? binding.swatchContainer : null;
            // The swatch is looked up by the entry's stored index, not by i. An index past the
            // container's children gives null, and that entry is skipped.
            View swatch = container != null ? container.getChildAt(getViewModel().breathColors.get(i).index) : null;

            if (swatch != null) {
                swatch.setVisibility(View.VISIBLE);
            }
            if (swatch != null) {
                swatch.setBackgroundColor(getViewModel().breathColors.get(i).color);
            }
        }

        // Copy the last saved color into the preview box and color picker
        TextView previewBox = binding != null ? binding.colorPreview : null;
        if (previewBox != null) {
            // List.get(size - 1) throws IndexOutOfBoundsException on an empty list, so resuming
            // requires at least one breath color.
            previewBox.setBackgroundColor(
                    getViewModel().breathColors.get(getViewModel().breathColors.size() - 1).color
            );
        }
        ColorPickerView colorPicker = binding != null ? binding.colorPicker : null;
        if (colorPicker != null) {
            colorPicker.setInitialColor(
                    getViewModel().breathColors.get(getViewModel().breathColors.size() - 1).color
            );
        }
        // The count follows the colours this resume restored.
        updateSelectionText();
    }

    /**
     * Called when the fragment is paused. Detaches the colorListener to avoid callbacks.
     */
    @Override
    public void onPause() {
        Logger.tree.debug("BreathModeFragment onPause ...");
        ColorPickerView picker = binding != null ? binding.colorPicker : null;
        if (picker != null) {
            picker.unsubscribe(colorListener);
        }
        super.onPause();
    }
}
