package app.ui.colorpicker;

import com.google.android.material.slider.Slider;

import app.analytics.Analytics;
import app.prefs.Preferences;
import com.google.gson.Gson;

/**
 * Acts once per drag, when touch tracking stops, so each gesture sends a single speed update.
 */
public final class BreathSpeedSliderListener implements Slider.OnSliderTouchListener {
    public final BreathModeFragment fragment;

    @Override
    public void onStartTrackingTouch(Slider slider) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        // updates the breath speed and persists the new value
        fragment.getViewModel().sendBreathColors((int) slider.getValue());
        // Speed is stored truncated, so 4.7 becomes "4". The colors are saved as well, so the next
        // resume restores both from storage.
        Preferences preferences = Analytics.getPreferences();
        preferences.sharedPreferences.edit()
                .putString(preferences.sliderValueKey, String.valueOf((int) slider.getValue()))
                .apply();

        // Persist the colors list
        // An empty list (after clear) is not stored: resume needs a colour, so the stored ones stay.
        if (!fragment.getViewModel().breathColors.isEmpty()) {
            Analytics.getPreferences().saveColors(new Gson().toJson(fragment.getViewModel().breathColors));
        }
    }

    public BreathSpeedSliderListener(BreathModeFragment fragment) {
        this.fragment = fragment;
    }
}
