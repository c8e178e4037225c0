/*
 * Handles two music page buttons, chosen by kind. The song-list kind reloads the song list before
 * showing the popup, so the popup opens with a current list. The colour-box kind appends the
 * picker's colour to the view model's box colours, reveals and paints the matching box, selects
 * it, and saves the whole list as JSON.
 */
package adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.List;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import app.ui.colorpicker.MusicModeFragment;

/**
 * Music page buttons by kind: 3, the song-list button, opens the song popup; other kinds, the
 * colour-box button, add the picker's colour as the next colour box, up to maxColorCount.
 */
public final class MusicButtonClickListener implements View.OnClickListener {
    public final MusicModeFragment fragment;
    public final View view;
    public final int kind;

    public MusicButtonClickListener(MusicModeFragment fragment, View view, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View clicked) {
        switch (this.kind) {
            case 3: {
                this.fragment.refreshSongList();
                this.fragment.popupWindow.showAtLocation(this.fragment.getView(), Gravity.CENTER, 0, 0);
                return;
            }
            default: {
                List<FavoriteColor> colors = this.fragment.getViewModel().randomColors;
                // The container must have at least maxColorCount children, because getChildAt
                // returns null past the last one.
                if (colors.size() >= this.fragment.getViewModel().maxColorCount) {
                    return;
                }
                // The slot follows the list size. With three colours held, the new one takes slot
                // 3, box 3 is shown, and colorLiveData becomes 3, so the picker's next user pick
                // recolours that box.
                int index = colors.size();
                colors.add(new FavoriteColor(this.fragment.initialColor, index));
                View box = ((ViewGroup) this.view).getChildAt(index);
                box.setVisibility(View.VISIBLE);
                box.setBackgroundColor(this.fragment.initialColor);
                this.fragment.colorLiveData.setValue(index);
                this.fragment.binding.selectedColor.setBackgroundColor(this.fragment.initialColor);
                this.fragment.updateSelectedCountText();
                Analytics.getPreferences().setColors(new Gson().toJson(colors));
                return;
            }
        }
    }
}
