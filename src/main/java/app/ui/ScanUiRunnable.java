/*
 * Runs scan-screen UI steps chosen by kind. Kind 0 stops the radar animation and the scan, posts
 * kind 1 on the main looper to show the device list 100 ms later, and colours the action bar,
 * status bar and navigation bar. Any other kind clears the scan results and refreshes the results
 * adapter. It then shows the device-not-found text and opens a disconnected alert that cannot be
 * cancelled, whose OK button dismisses it.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;

import com.quavelia.R;
import com.quavelia.activity.RadarView;
import com.quavelia.activity.ScanActivity;

public final class ScanUiRunnable implements Runnable {
    public final int kind;
    public final ScanActivity activity;

    public ScanUiRunnable(ScanActivity scanActivity, int n) {
        this.kind = n;
        this.activity = scanActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RadarView radarView = this.activity.radarView;
                if (radarView != null) {
                    // Removing the frame runnable stops the radar redraw loop; a missing radar
                    // view is skipped.
                    radarView.handler.removeCallbacks(radarView.frameRunnable);
                }
                this.activity.stopScanning();
                Handler handler = new Handler(Looper.getMainLooper());
                // A new runnable of kind 1 is posted instead of calling showDeviceList here, so
                // the list appears 100 ms after the scan stops.
                handler.postDelayed(new ScanUiRunnable(this.activity, 1), 100L);
                // Both branches fill these two, so the single call after the branches sets the
                // navigation bar from whichever branch ran.
                Window window;
                int navigationColor;
                // build flavour check
                if ("clubCar".equals("voxx")) {
                    ActionBar actionBar = this.activity.getSupportActionBar();
                    if (actionBar != null) {
                        int color = ContextCompat.getColor(this.activity, R.color.voxx_color);
                        ColorDrawable drawable = new ColorDrawable(color);
                        ((WindowDecorActionBar) actionBar).setBackgroundDrawable(drawable);
                    }
                    // The window needs this flag before a status bar colour applies.
                    this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    Window statusWindow = this.activity.getWindow();
                    statusWindow.setStatusBarColor(ContextCompat.getColor(this.activity, R.color.voxx_color));
                    window = this.activity.getWindow();
                    navigationColor = R.color.nav_bar_bckgr;
                } else {
                    ActionBar actionBar = this.activity.getSupportActionBar();
                    navigationColor = R.color.voxx_back;
                    if (actionBar != null) {
                        int color = ContextCompat.getColor(this.activity, R.color.voxx_back);
                        // The cast that follows expects the support action bar to be a
                        // WindowDecorActionBar; any other implementation throws
                        // ClassCastException.
                        ColorDrawable drawable = new ColorDrawable(color);
                        ((WindowDecorActionBar) actionBar).setBackgroundDrawable(drawable);
                    }
                    Window statusWindow = this.activity.getWindow();
                    statusWindow.setStatusBarColor(ContextCompat.getColor(this.activity, R.color.voxx_back));
                    window = this.activity.getWindow();
                }
                window.setNavigationBarColor(ContextCompat.getColor(this.activity, navigationColor));
                return;
            }
            // Kind 1 is what case 0 posts after stopping the scan.
            case 1: {
                this.activity.showDeviceList();
                return;
            }
            default: {
                // The list is emptied and the adapter told before the "device not found" text is
                // shown.
                this.activity.scanResults.clear();
                this.activity.getResultsAdapter().notifyDataSetChanged();
                ((TextView) this.activity.findViewById(R.id.device_not_found)).setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                String string = this.activity.getString(R.string.disconnected);
                builder.setTitle(string);
                builder.setMessage(this.activity.getString(R.string.disconnected_from_device));
                builder.setCancelable(false);
                // Uses the shared listener of kind 1, which dismisses the dialog.
                builder.setPositiveButton(this.activity.getString(R.string.ok), DialogDismissListener.DISMISS_SECOND);
                builder.create().show();
                return;
            }
        }
    }
}
