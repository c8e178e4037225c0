/*
 * Enables or disables the visualizer, if one is set, and keeps the last level it measured.
 */
package app.led;

import android.media.audiofx.Visualizer;

/**
 * The music's visualizer and the level it last measured, 0 to 1.
 */
public final class VisualizerHelper {
    public Visualizer visualizer;
    public double level;

    public void start() {
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }
    }

    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
        // Reset even when no visualizer is set, so no stale level survives a stop.
        level = 0;
    }
}
