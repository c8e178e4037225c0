/*
 * Removes one favourite colour from the shared favourites list of the colour page or the breath
 * page. It then saves the remaining list as JSON, tells that page's adapter which row went, and
 * shows a toast.
 */
package app.ui.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import adapters.ColorAdapter;
import app.analytics.Analytics;
import app.led.FavoriteColor;

/**
 * The delete dialog's confirm button: kind 1 on the colour page, other kinds on the breath page.
 * The favourite leaves the list and the store, and its row goes.
 */
public final class DeleteFavoriteLambda implements DialogInterface.OnClickListener {
    public final Object fragment;
    public final FavoriteColor item;
    public final int kind;

    public DeleteFavoriteLambda(Object fragment, FavoriteColor item, int kind) {
        this.fragment = fragment;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<FavoriteColor> favorites;
        ColorAdapter adapter;
        Context context;
        if (this.kind == 1) {
            ColorModeFragment colorFragment = (ColorModeFragment) this.fragment;
            favorites = colorFragment.getViewModel().favoriteColors;
            adapter = colorFragment.getAdapter();
            context = colorFragment.requireContext();
        } else {
            BreathModeFragment breathFragment = (BreathModeFragment) this.fragment;
            favorites = breathFragment.getViewModel().favoriteColors;
            adapter = breathFragment.getAdapter();
            context = breathFragment.requireContext();
        }
        // The position is read before removal, because notifyItemRemoved needs the row's old
        // place.
        int position = favorites.indexOf(this.item);
        // FavoriteColor does not override equals, so this removes the very object the adapter
        // bound, not another entry with the same colour and slot.
        favorites.remove(this.item);
        // The whole list is rewritten, so the store matches what remains.
        Analytics.getPreferences().saveFavorites(new Gson().toJson(favorites));
        adapter.notifyItemRemoved(position);
        Toast.makeText(context, "Color deleted from Favorites", Toast.LENGTH_SHORT).show();
    }
}
