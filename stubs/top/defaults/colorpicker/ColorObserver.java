// Stand-in for top.defaults.colorpicker.ColorObserver from the colour picker library
// (com.github.duanhong169:colorpicker), which Maven Central does not serve.
package top.defaults.colorpicker;

/** Told of each colour the picker takes. */
public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
