/*
 * Picks the binding class for one of the three mode layouts. The class cannot be instantiated, so
 * callers reach it only through its static lookup.
 */
package androidx.databinding;

import android.view.View;

import com.quavelia.R;

import app.databinding.BreathModeBinding;
import app.databinding.ColorBinding;
import app.databinding.PlayerBinding;

/** Maps a layout id to the app's binding class for that layout. */
public final class DataBinderMapperImpl {

    /**
     * Private, so no instance is ever made.
     */
    private DataBinderMapperImpl() {
    }

    /** Returns the binding for the inflated root of the layout, or null for a layout without one. */
    static ViewDataBinding getDataBinder(View root, int layoutId) {
        // R ids are not constants here (aapt2 --non-final-ids), so no switch.
        if (layoutId == R.layout.fragment_color_mode) {
            return new ColorBinding(root);
        } else if (layoutId == R.layout.fragment_breath_mode) {
            return new BreathModeBinding(root);
        } else if (layoutId == R.layout.fragment_music_mode) {
            return new PlayerBinding(root);
        }
        // Any other layout gets no binding, so callers must handle null.
        return null;
    }
}
