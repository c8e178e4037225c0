/*
 * Shared, stateless dialog button listeners: kinds 0, 3 and 4 dismiss the dialog. Kinds 1, 2, 5
 * and any other value return without acting and leave the dialog's own button handling in charge.
 */
package app.ui;

import android.content.DialogInterface;

public final class ScanDialogButtonListener implements DialogInterface.OnClickListener {
    public static final ScanDialogButtonListener FIRST_BUTTON = new ScanDialogButtonListener(0);
    public static final ScanDialogButtonListener SECOND_BUTTON = new ScanDialogButtonListener(1);
    public static final ScanDialogButtonListener THIRD_BUTTON = new ScanDialogButtonListener(2);
    public static final ScanDialogButtonListener FOURTH_BUTTON = new ScanDialogButtonListener(3);
    public static final ScanDialogButtonListener FIFTH_BUTTON = new ScanDialogButtonListener(4);
    public static final ScanDialogButtonListener SIXTH_BUTTON = new ScanDialogButtonListener(5);
    public final int kind;

    public ScanDialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            // FIRST_BUTTON, FOURTH_BUTTON and FIFTH_BUTTON map to the dismissing cases; the others
            // end in plain returns.
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            default:
                return;
        }
    }
}
