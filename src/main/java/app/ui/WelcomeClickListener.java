/*
 * Click handler whose kind picks the target type: kind 0 casts the target to WelcomeActivity and
 * opens the scan screen. Any other kind casts it to BreathModeFragment and saves that fragment's
 * current colour as a favourite, and a target of the wrong type fails at the cast. The favourite
 * path matches the colour-mode one: append with the pre-add size as index, pass the whole list as
 * JSON to saveFavorites, notify the adapter of the last row, and show a centred popup that is
 * closed four seconds later.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import app.led.FavoriteColor;
import app.analytics.Analytics;
import app.ui.colorpicker.BreathModeFragment;
import app.ui.colorpicker.DismissWindowRunnable;

import com.quavelia.R;
import com.quavelia.activity.ScanActivity;
import com.quavelia.activity.WelcomeActivity;

public final class WelcomeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public WelcomeClickListener(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                WelcomeActivity activity = (WelcomeActivity) this.target;
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
            }
            default: {
                BreathModeFragment fragment = (BreathModeFragment) this.target;
                // With two saved favourites, the new one gets index 2, which is its position after
                // the add.
                fragment.getViewModel().favoriteColors.add(new FavoriteColor(fragment.savedColor, fragment.getViewModel().favoriteColors.size()));
                Analytics.getPreferences().saveFavorites(new Gson().toJson(fragment.getViewModel().favoriteColors));
                fragment.getAdapter().notifyItemInserted(fragment.getViewModel().favoriteColors.size() - 1);
                View popupView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.favorite_added_pupup, null);
                // true lets the popup take focus.
                PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                window.setElevation(20.0f);
                window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
                new Handler(Looper.getMainLooper()).postDelayed(new DismissWindowRunnable(window, 0), 4000L);
                return;
            }
        }
    }
}
