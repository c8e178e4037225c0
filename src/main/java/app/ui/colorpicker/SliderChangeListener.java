/*
 * Applies and saves the color screen's brightness slider when the user lets go of it.
 */
package app.ui.colorpicker;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import app.led.LedColorViewModel;
import app.analytics.Analytics;
import app.prefs.Preferences;

public final class SliderChangeListener implements Slider.OnSliderTouchListener {
    public final ColorModeFragment fragment;

    public SliderChangeListener(ColorModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(@NonNull Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(@NonNull Slider slider) {
        if (this.fragment.getViewModel().solidModeEnabled) {
            LedColorViewModel viewModel = this.fragment.getViewModel();
            // The color is resent only in solid mode, and the value is truncated, so 75.6 sends
            // 75.
            viewModel.sendSolidColor(viewModel.solidColors, (int) slider.getValue());
        }
        Preferences preferences = Analytics.getPreferences();
        String valueOf = String.valueOf(slider.getValue());
        // The value is saved in every mode as the float's text, such as "75.0", not as the
        // truncated int.
        preferences.sharedPreferences.edit().putString(preferences.brightnessKey, valueOf).apply();
    }
}
