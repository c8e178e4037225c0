/*
 * Invoked with a FavoriteColor, it builds an AlertDialog on the fragment's context and shows it at
 * once. Only a deletable favorite gets a Delete button, whose listener is a DeleteFavoriteLambda
 * holding the fragment, the color and kind 0. Every dialog gets a Cancel button.
 */
package app.ui.colorpicker;

import androidx.appcompat.app.AlertDialog;

import app.led.FavoriteColor;
import app.ui.DialogDismissListener;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shows a delete dialog for one favorite color of the breath page and always returns true. The
 * first ten favorites are built in and cannot be deleted.
 */
public final class FavoriteColorLongClickCallback extends Lambda implements Function1 {
    public final BreathModeFragment fragment;

    public FavoriteColorLongClickCallback(BreathModeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        FavoriteColor favoriteColor = (FavoriteColor) obj;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireContext());
        builder.setTitle("Delete a Color from Favorites");
        // Index 9 gets the "can not be deleted" message and no Delete button; index 10 gets both
        // the warning and the button.
        if (favoriteColor.index > 9) {
            builder.setMessage("This Color will be deleted from the Favorites.");
            builder.setPositiveButton("Delete", new DeleteFavoriteLambda(this.fragment, favoriteColor, 0));
        } else {
            builder.setMessage("This Color can not be deleted from Favorites.");
        }
        builder.setNegativeButton("Cancel", DialogDismissListener.ACK_SECOND);
        builder.create().show();
        return true;
    }
}
