/*
 * Handles a request to delete a favorite color on the color screen by showing a dialog. Favorites
 * with an index above 9 get a Delete button wired to a DeleteFavoriteLambda that holds the
 * fragment and the color. All others get only a Cancel button and a message saying they cannot be
 * deleted.
 */
package app.ui.colorpicker;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import app.led.FavoriteColor;
import app.ui.DialogDismissListener;
import app.ui.ScanDialogButtonListener;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowDeleteColorDialogAlt extends Lambda implements Function1 {
    public final ColorModeFragment fragment;

    public ShowDeleteColorDialogAlt(ColorModeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        FavoriteColor favoriteColor = (FavoriteColor) obj;
        Intrinsics.checkNotNullParameter(favoriteColor, "item");
        Dialog dialog;
        // The first ten favorites are built in and cannot be deleted
        if (favoriteColor.index > 9) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            builder.setTitle("Delete a Color from Favorites");
            builder.setMessage("This Color will be deleted from the Favorites.");
            // Deletion happens only when the user presses Delete, inside this listener; showing
            // the dialog changes nothing.
            DeleteFavoriteLambda deleteListener = new DeleteFavoriteLambda(fragment, favoriteColor, 1);
            builder.setPositiveButton("Delete", deleteListener);
            DialogDismissListener cancelListener = DialogDismissListener.ACK_FOURTH;
            builder.setNegativeButton("Cancel", cancelListener);
            dialog = builder.create();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            builder.setTitle("Delete a Color from Favorites");
            builder.setMessage("This Color can not be deleted from Favorites.");
            ScanDialogButtonListener cancelListener = ScanDialogButtonListener.SIXTH_BUTTON;
            builder.setNegativeButton("Cancel", cancelListener);
            dialog = builder.create();
        }
        dialog.show();
        // Returns true in both branches, whether or not anything is later deleted.
        return true;
    }
}
