/*
 * Sets the helper's level from each FFT capture; waveform captures are ignored.
 */
package app.led;

import android.media.audiofx.Visualizer;

/**
 * Turns each FFT capture into the helper's level: the mean magnitude of its frequency bins, over
 * the largest a byte pair can give.
 */
public final class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    public final VisualizerHelper helper;

    public VisualizerCaptureListener(VisualizerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        int bins = fft.length / 2;
        double sum = 0;
        // Starting at 1 skips the first byte pair, which holds the DC and Nyquist parts rather
        // than one bin's real and imaginary parts.
        for (int k = 1; k < bins; k++) {
            sum += Math.hypot(fft[2 * k], fft[2 * k + 1]);
        }
        // With fewer than two bins there is nothing to average, so the level is 0 and no division
        // by zero happens.
        helper.level = bins > 1 ? sum / (bins - 1) / Math.hypot(128, 128) : 0;
    }
}
