/*
 * Routes the picker's colours to one of the three pages, chosen by kind. The breath and music
 * kinds remember every colour for the next add. On a user pick they recolour the selected slot in
 * the list, its view and the preview, then save the list. The colour kind sends each colour to the
 * LEDs at once.
 */
package app.ui.colorpicker;


import com.google.gson.Gson;

import java.util.List;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import top.defaults.colorpicker.ColorObserver;

/**
 * The colour picker's observer. Kind 0, the breath page: the picked colour recolours the selected
 * swatch. Kind 1, the music page: it recolours the selected colour box. Kind 2, the colour page:
 * every colour it shows, touched or a favourite, goes to the LEDs at the slider's brightness.
 */
public final class ColorPickerObserver implements ColorObserver {
    /**
     * Cast by kind on each call, so a fragment of the wrong page throws on the first colour.
     */
    public final Object fragment;
    public final int kind;

    public ColorPickerObserver(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
        switch (this.kind) {
            case 0: {
                BreathModeFragment breath = (BreathModeFragment) this.fragment;
                breath.savedColor = color;
                // Only user picks recolour. With savedIndex -1, or a slot that no colour holds,
                // recolor returns false and nothing is shown or saved.
                if (fromUser && recolor(breath.getViewModel().breathColors, breath.savedIndex, color)) {
                    // The child index equals the slot, so with slot 2 selected, swatch 2 changes.
                    breath.binding.swatchContainer.getChildAt(breath.savedIndex).setBackgroundColor(color);
                    breath.binding.colorPreview.setBackgroundColor(color);
                    Analytics.getPreferences().saveColors(new Gson().toJson(breath.getViewModel().breathColors));
                }
                return;
            }
            case 1: {
                MusicModeFragment music = (MusicModeFragment) this.fragment;
                music.initialColor = color;
                // May be null when no box is selected, in which case nothing is recoloured.
                Integer selected = music.colorLiveData.getValue();
                if (fromUser && selected != null && recolor(music.getViewModel().randomColors, selected, color)) {
                    music.binding.colorBoxes.getChildAt(selected).setBackgroundColor(color);
                    music.binding.selectedColor.setBackgroundColor(color);
                    Analytics.getPreferences().setColors(new Gson().toJson(music.getViewModel().randomColors));
                }
                return;
            }
            default: {
                ColorModeFragment solid = (ColorModeFragment) this.fragment;
                solid.savedColor = color;
                List<Integer> rgb = solid.getViewModel().splitRgb(color);
                // Sent for every colour, whether the user picked it or not, at the slider's
                // brightness cut to an int, so 57.8 sends 57.
                solid.getViewModel().sendSolidColor(rgb.toArray(new Integer[0]), (int) solid.binding.slider.getValue());
                return;
            }
        }
    }

    /** Gives the colour in slot index the new colour; false when no colour holds that slot. */
    private static boolean recolor(List<FavoriteColor> colors, int index, int color) {
        for (FavoriteColor item : colors) {
            if (item.index == index) {
                item.color = color;
                return true;
            }
        }
        return false;
    }
}
