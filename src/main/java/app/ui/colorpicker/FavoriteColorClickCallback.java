/*
 * A one-argument function object: invoked with a FavoriteColor, it makes that color the picker's
 * initial color and returns Unit.
 */
package app.ui.colorpicker;

import app.led.FavoriteColor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Loads a tapped favorite color into the color picker of the breath page.
 */
public final class FavoriteColorClickCallback extends Lambda implements Function1 {
    public final BreathModeFragment fragment;

    public FavoriteColorClickCallback(BreathModeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        // With a null binding the call does nothing and still returns Unit; the argument is cast
        // only when binding is present.
        if (this.fragment.binding != null) {
            this.fragment.binding.colorPicker.setInitialColor(((FavoriteColor) obj).color);
        }
        return Unit.INSTANCE;
    }
}
