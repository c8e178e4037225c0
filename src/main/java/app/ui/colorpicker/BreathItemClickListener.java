/*
 * Selects one breath swatch by its slot and shows its colour in the preview and the picker.
 */
package app.ui.colorpicker;

import android.view.View;

import app.led.FavoriteColor;

/**
 * A breath swatch's click: the swatch becomes the selected one and the picker shows its colour.
 */
public final class BreathItemClickListener implements View.OnClickListener {
    public final BreathModeFragment fragment;
    public final int index;

    public BreathItemClickListener(BreathModeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        for (FavoriteColor item : this.fragment.getViewModel().breathColors) {
            // Matched by slot, not by list position; if no colour holds the slot, nothing changes.
            if (item.index == this.index) {
                // The slot becomes savedIndex, so the picker's next user pick recolours this
                // swatch.
                this.fragment.savedIndex = this.index;
                this.fragment.binding.colorPreview.setBackgroundColor(item.color);
                this.fragment.binding.colorPicker.setInitialColor(item.color);
            }
        }
    }
}
