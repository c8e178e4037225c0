/*
 * Callback for a chosen favorite color on the music screen: it moves the color picker to that
 * color.
 */
package app.ui.colorpicker;

import top.defaults.colorpicker.ColorPickerView;

import app.led.FavoriteColor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.databinding.PlayerBinding;

public final class ApplyFavoriteColor extends Lambda implements Function1 {
    public final MusicModeFragment fragment;

    public ApplyFavoriteColor(MusicModeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast fails for anything that is not a FavoriteColor, and a null item throws from the
        // null check.
        FavoriteColor favoriteColor = (FavoriteColor) obj;
        Intrinsics.checkNotNullParameter(favoriteColor, "item");
        PlayerBinding binding = fragment.binding;
        // The binding or the picker may be null, for example once the view is gone. The choice is
        // then ignored, and Unit is still returned.
        if (binding != null) {
            ColorPickerView colorPickerView = binding.colorPicker;
            if (colorPickerView != null) {
                colorPickerView.setInitialColor(favoriteColor.color);
            }
        }
        return Unit.INSTANCE;
    }
}
