/*
 * Saves the music screen's speed slider on release and turns its value into the fragment's effect
 * scale.
 */
package app.ui.colorpicker;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import app.analytics.Analytics;
import app.prefs.Preferences;

public final class SliderValueListener implements Slider.OnSliderTouchListener {
    public final MusicModeFragment fragment;

    public SliderValueListener(MusicModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(@NonNull Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(@NonNull Slider slider) {
        int value = (int) slider.getValue();
        Preferences preferences = Analytics.getPreferences();
        String valueOf = String.valueOf(value);
        // Stored as the integer's text, such as "3", after truncation.
        preferences.sharedPreferences.edit().putString(preferences.speedKey, valueOf).apply();
        // Each step lowers the scale by ten from 100: value 3 gives 70 and value 10 gives 0. A
        // fractional 3.7 is truncated to 3 first.
        this.fragment.effectScale = 100 - (((int) slider.getValue()) * 10);
    }
}
