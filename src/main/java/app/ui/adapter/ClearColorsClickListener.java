/*
 * Empties the breath colours, hides every swatch and drops the selection, then refreshes the
 * fragment's count text.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.ui.colorpicker.BreathModeFragment;

/**
 * The breath page's clear button: the breath colours and their swatches go. The stored colours
 * stay until a colour is added again.
 */
public final class ClearColorsClickListener implements View.OnClickListener {
    public final BreathModeFragment fragment;
    public final ViewGroup container;
    public final int kind;

    public ClearColorsClickListener(BreathModeFragment fragment, ViewGroup container, int kind) {
        this.fragment = fragment;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getViewModel().breathColors.clear();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            this.container.getChildAt(i).setVisibility(View.GONE);
        }
        // Added colours take slots from 0, so -1 matches none of them. The picker's observer
        // therefore recolours nothing until a colour is added.
        this.fragment.savedIndex = -1;
        this.fragment.updateSelectionText();
    }
}
