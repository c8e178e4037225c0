/*
 * Redraws the radar view and reposts itself, looping until it is removed from the view's handler.
 */
package app.ui;

import com.quavelia.activity.RadarView;

public final class RadarRefreshRunnable implements Runnable {
    public final RadarView view;

    public RadarRefreshRunnable(RadarView radarView) {
        this.view = radarView;
    }

    @Override
    public void run() {
        this.view.invalidate();
        // Integer division: a maxRadius of 50 gives a 20 ms delay. maxRadius must be nonzero.
        this.view.getMHandler().postDelayed(this, 1000 / this.view.maxRadius);
    }
}
