/*
 * Appends the breath page's current picker colour to the view model's breath colours. It then
 * reveals and paints the matching swatch, selects it, and saves the whole list as JSON.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.List;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import app.ui.colorpicker.BreathModeFragment;

/**
 * The breath page's add button: the picker's colour joins the breath colours, up to
 * maxColorCount, in the next swatch, which becomes the selected one.
 */
public final class AddColorClickListener implements View.OnClickListener {
    public final BreathModeFragment fragment;
    public final ViewGroup container;
    public final int kind;

    public AddColorClickListener(BreathModeFragment fragment, ViewGroup container, int kind) {
        this.fragment = fragment;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        List<FavoriteColor> colors = this.fragment.getViewModel().breathColors;
        // At maxColorCount the click does nothing. The container needs that many children, because
        // getChildAt returns null past the last one.
        if (colors.size() >= this.fragment.getViewModel().maxColorCount) {
            return;
        }
        // The slot equals the list size, so slots run up from 0 and match child indexes. With two
        // colours held, the new one takes slot 2 and swatch 2.
        int index = colors.size();
        colors.add(new FavoriteColor(this.fragment.savedColor, index));
        View swatch = this.container.getChildAt(index);
        swatch.setVisibility(View.VISIBLE);
        swatch.setBackgroundColor(this.fragment.savedColor);
        this.fragment.savedIndex = index;
        this.fragment.binding.colorPreview.setBackgroundColor(this.fragment.savedColor);
        this.fragment.updateSelectionText();
        Analytics.getPreferences().saveColors(new Gson().toJson(colors));
    }
}
