package app.ui.colorpicker;

import android.content.DialogInterface;
import android.widget.Toast;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import com.google.gson.Gson;

/**
 * Confirms the deletion of a previously saved favorite color.
 *
 * Removes it from the ViewModel and SharedPreferences,
 * updates the RecyclerView, and shows a toast.
 */
public final class DeleteFavoriteClickListener implements android.content.DialogInterface.OnClickListener {
    /** The MusicModeFragment host instance for UI and data operations. */
    public final MusicModeFragment host;

    /** The specific favorite color to delete. */
    public final FavoriteColor item;

    /** Callback for the confirming button in the delete dialog.
     *
     *  - Removes this item from the saved favorites list.
     *  - Persists the updated list to SharedPreferences.
     *  - Animates its removal and tells the user via Toast.
     */

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Order matters. The item leaves favoriteColors before the list is saved, so storage never
        // keeps it. The adapter is then told of the removal at the item's own index, which has to
        // match its current position for the right row to go.
        // Remove this favorite item from the list
        host.getViewModel().favoriteColors.remove(item);

        // Persist updated favorites list to SharedPreferences
        Analytics.getPreferences().saveFavorites(
                new Gson().toJson(host.getViewModel().favoriteColors)
        );

        // Notify RecyclerView to remove the corresponding item
        host.getColorAdapter().notifyItemRangeRemoved(item.index, 1);

        // Show a confirmation message
        Toast.makeText(
                host.requireContext(),
                "Color deleted from Favorites",
                Toast.LENGTH_SHORT
        ).show();
    }

    public DeleteFavoriteClickListener(MusicModeFragment host, FavoriteColor item) {
        this.host = host;
        this.item = item;
    }
}
