/*
 * Clears the music page's colour boxes. The view model's box colours are emptied, every child of
 * the container is hidden, and the fragment's count text is refreshed.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import app.ui.colorpicker.MusicModeFragment;

/**
 * The music page's colour-box edit button: the colour boxes are cleared. The stored colours stay
 * until a box is added again.
 */
public final class ClearColorBoxesClickListener implements View.OnClickListener {
    public final MusicModeFragment fragment;
    public final ViewGroup container;
    public final int kind;

    public ClearColorBoxesClickListener(MusicModeFragment fragment, ViewGroup container, int kind) {
        this.fragment = fragment;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getViewModel().randomColors.clear();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            // Hiding the children rather than removing them keeps them in place, so
            // MusicButtonClickListener can show box 0 again for the next colour added.
            this.container.getChildAt(i).setVisibility(View.GONE);
        }
        this.fragment.updateSelectedCountText();
    }
}
