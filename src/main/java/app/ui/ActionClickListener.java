/*
 * Handles clicks in one of two ways, picked by kind: opening the welcome screen, or saving the
 * fragment's current colour as a favourite. The favourite path appends to the view model's list
 * and hands the whole list, as Gson JSON, to saveFavorites. It then tells the adapter about the
 * new last row and shows a centred popup, which a main-looper Handler dismisses four seconds
 * later.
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
import app.ui.colorpicker.ColorModeFragment;
import app.ui.colorpicker.DismissWindowRunnable;

import com.quavelia.R;
import com.quavelia.activity.RootActivity;
import com.quavelia.activity.WelcomeActivity;

/**
 * Kind 0 expects a RootActivity target and opens WelcomeActivity. Other kinds expect a
 * ColorModeFragment. A target of the wrong type throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                RootActivity activity = (RootActivity) this.target;
                activity.startActivity(new Intent(activity, WelcomeActivity.class));
                return;
            }
            default: {
                ColorModeFragment fragment = (ColorModeFragment) this.target;
                // The new favourite's second argument is the list size before the add. With three
                // favourites it gets 3, the index it lands at.
                fragment.getViewModel().favoriteColors.add(new FavoriteColor(fragment.savedColor, fragment.getViewModel().favoriteColors.size()));
                Analytics.getPreferences().saveFavorites(new Gson().toJson(fragment.getViewModel().favoriteColors));
                // This runs after the add, so size minus one is the position of the item just
                // appended.
                fragment.getAdapter().notifyItemInserted(fragment.getViewModel().favoriteColors.size() - 1);
                View popupView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.favorite_added_pupup, null);
                // true makes the popup focusable.
                PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                window.setElevation(20.0f);
                window.showAtLocation(fragment.fragmentColorRoot, Gravity.CENTER, 0, 0);
                // The dismissal is posted on the main looper so it runs on the UI thread, 4000 ms
                // after the popup is shown.
                new Handler(Looper.getMainLooper()).postDelayed(new DismissWindowRunnable(window, 2), 4000L);
                return;
            }
        }
    }
}
