/*
 * Handles a tap on one entry of the fragment's random colour list. It records the entry's position
 * in colorLiveData, then shows that colour in the preview box and sets it as the picker's starting
 * colour.
 */
package app.ui.colorpicker;

import android.view.View;
import android.widget.TextView;

import top.defaults.colorpicker.ColorPickerView;

import app.databinding.PlayerBinding;

public final class ColorItemClickListener implements android.view.View.OnClickListener {
    public final MusicModeFragment host;
    /**
     * Index into the view model's randomColors; it must still be in range when the tap arrives, or
     * get() throws.
     */
    public final int position;

    /** Click listener for each random color item in the RecyclerView.
     * Highlights the selected color and updates the color preview box and picker.
     */

    @Override
    public final void onClick(View view) {
        // setValue has to run on the main thread, which is where click callbacks arrive.
        host.colorLiveData.setValue(position);

        PlayerBinding playerBinding = host.binding;
        if (playerBinding != null) {
            TextView colorPreview = playerBinding.selectedColor;
            if (colorPreview != null) {
                colorPreview.setBackgroundColor(host.getViewModel().randomColors.get(position).color);
            }
        }

        PlayerBinding playerBinding2 = host.binding;
        if (playerBinding2 != null) {
            ColorPickerView colorPicker = playerBinding2.colorPicker;
            if (colorPicker != null) {
                colorPicker.setInitialColor(host.getViewModel().randomColors.get(position).color);
            }
        }
    }

    public ColorItemClickListener(MusicModeFragment host, int position) {
        this.host = host;
        this.position = position;
    }
}
