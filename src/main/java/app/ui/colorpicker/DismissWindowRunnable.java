/*
 * Dismisses its PopupWindow when run, so it can be posted to close the popup later; run never
 * reads kind, so every kind behaves alike.
 */
package app.ui.colorpicker;

import android.widget.PopupWindow;

/**
 * Closes a "favourite added" popup; the kind tells which page showed it (0 breath, 1 music,
 * 2 colour).
 */
public final class DismissWindowRunnable implements Runnable {
    public final PopupWindow window;
    public final int kind;

    public DismissWindowRunnable(PopupWindow window, int kind) {
        this.window = window;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.window.dismiss();
    }
}
