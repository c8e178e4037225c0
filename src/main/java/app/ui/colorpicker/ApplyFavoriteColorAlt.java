/*
 * Callback for a chosen favorite color on the color screen: it moves that screen's color picker to
 * the color.
 */
package app.ui.colorpicker;

import top.defaults.colorpicker.ColorPickerView;

import app.led.FavoriteColor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.databinding.ColorBinding;

public final class ApplyFavoriteColorAlt extends Lambda implements Function1 {
    public final ColorModeFragment fragment;

    public ApplyFavoriteColorAlt(ColorModeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast fails for anything that is not a FavoriteColor, and a null item throws from the
        // null check.
        FavoriteColor favoriteColor = (FavoriteColor) obj;
        Intrinsics.checkNotNullParameter(favoriteColor, "item");
        ColorBinding colorBinding = fragment.binding;
        // When the binding or the picker is null the choice is ignored, and Unit is still
        // returned.
        if (colorBinding != null) {
            ColorPickerView colorPickerView = colorBinding.colorPickerView;
            if (colorPickerView != null) {
                colorPickerView.setInitialColor(favoriteColor.color);
            }
        }
        return Unit.INSTANCE;
    }
}
