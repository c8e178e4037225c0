/*
 * Shared, stateless dialog button listeners: kinds 0 and 1 dismiss the dialog, and every other
 * kind returns without acting. Each constant is a single instance reused across dialogs, such as
 * the disconnect alerts built in DisconnectRunnable and ScanUiRunnable.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener DISMISS_FIRST = new DialogDismissListener(0);
    public static final DialogDismissListener DISMISS_SECOND = new DialogDismissListener(1);
    /**
     * The ACK constants, kinds 2 to 4, reach the default branch.
     */
    public static final DialogDismissListener ACK_SECOND = new DialogDismissListener(2);
    public static final DialogDismissListener ACK_THIRD = new DialogDismissListener(3);
    public static final DialogDismissListener ACK_FOURTH = new DialogDismissListener(4);
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            case 0: {
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                return;
            }
            default: {
                // the acknowledge buttons do nothing beyond the dialog's own handling
                return;
            }
        }
    }
}
