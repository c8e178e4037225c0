/*
 * Runs the solid-colour page. onCreateView inflates the layout and keeps the binding, and
 * onViewCreated wires the favourites grid, the add button, the brightness slider and the slider's
 * stored value. onResume refreshes the favourites and subscribes the picker observer, which sends
 * every colour to the LEDs; onPause unsubscribes it. The view model and the adapter are built
 * lazily, the adapter over the view model's favourites list.
 */
package app.ui.colorpicker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.R;

import adapters.ColorAdapter;
import app.analytics.Analytics;
import app.databinding.ColorBinding;
import app.led.LedColorViewModel;
import app.ui.ActionClickListener;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import top.defaults.colorpicker.ColorObserver;
import utils.BleUtils;

/**
 * The solid-colour page: the picker and the brightness slider send one colour to the LEDs; the
 * favourites list below them.
 */
public final class ColorModeFragment extends Fragment {
    /**
     * Set in onCreateView; every later step reads views through it.
     */
    public ColorBinding binding;

    /** The page's root view, over which the "favourite added" popup shows. */
    public View fragmentColorRoot;

    /** The picker's colour, the one a new favourite takes. */
    public int savedColor;

    /**
     * Kept as one instance, so the unsubscribe in onPause removes exactly what onResume added.
     */
    public final ColorObserver colorListener = new ColorPickerObserver(this, 2);

    /**
     * Built on the first getViewModel call, from the store and factory that the two suppliers
     * give.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(LedColorViewModel.class),
            new ViewModelStoreSupplier(this),
            new DefaultFactorySupplier(this)
    );

    /**
     * Built on the first getAdapter call and holds the view model's favourites list itself, so
     * changes to that list show once the adapter is notified.
     */
    public final Lazy adapterLazy = BleUtils.lazy(() -> new ColorAdapter(
            getViewModel().favoriteColors, new ApplyFavoriteColorAlt(this), new ShowDeleteColorDialogAlt(this)));

    public final LedColorViewModel getViewModel() {
        return (LedColorViewModel) viewModel.getValue();
    }

    public final ColorAdapter getAdapter() {
        return (ColorAdapter) adapterLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ViewDataBinding.inflateInternal(inflater, R.layout.fragment_color_mode, container, false, null);
        fragmentColorRoot = binding.getRoot();
        return fragmentColorRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.setViewModel(getViewModel());
        binding.setLifecycleOwner(this);
        binding.recyclerView.setAdapter(getAdapter());
        // Two rows that scroll sideways, with each column filled top to bottom.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false));
        binding.addButton.setOnClickListener(new ActionClickListener(this, 1));
        binding.slider.addOnSliderTouchListener(new SliderChangeListener(this));
        // Brightness is kept as text, and an empty string means none was saved. A saved value must
        // parse as a float that the slider accepts.
        String brightness = Analytics.getPreferences().sharedPreferences.getString(Analytics.getPreferences().brightnessKey, "");
        if (brightness != null && !brightness.isEmpty()) {
            binding.slider.setValue(Float.parseFloat(brightness));
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        // The favourites are shared with the other pages, which may have changed them.
        getAdapter().notifyDataSetChanged();
        // solidColors holds red, green and blue at indexes 0 to 2, and the picker starts from that
        // colour.
        Integer[] rgb = getViewModel().solidColors;
        binding.colorPickerView.subscribe(colorListener);
        binding.colorPickerView.setInitialColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
    }

    @Override
    public void onPause() {
        binding.colorPickerView.unsubscribe(colorListener);
        super.onPause();
    }
}
