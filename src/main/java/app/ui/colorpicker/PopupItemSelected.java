/*
 * Handles a song picked from the popup list. It clears the saved LED name, marks autoplay as
 * pending, starts the song and closes the popup.
 */
package app.ui.colorpicker;

import android.widget.PopupWindow;

import app.led.Song;
import app.analytics.Analytics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.prefs.Preferences;

public final class PopupItemSelected extends Lambda implements Function1 {
    public final MusicModeFragment fragment;

    public PopupItemSelected(MusicModeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Song song = (Song) obj;
        Intrinsics.checkNotNullParameter(song, "item");
        Preferences preferences = Analytics.getPreferences();
        preferences.setLedName("");
        // The flag is set before playSong runs, and MediaFragmentCallbacks reads it later to
        // replay the current song when the music page returns.
        this.fragment.pendingAutoPlay = true;
        this.fragment.playSong(song);
        PopupWindow popupWindow = this.fragment.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
            return Unit.INSTANCE;
        }
        // A null popup throws an uninitialized-property exception naming popUpWindow, and by then
        // the song has already started.
        Intrinsics.throwUninitializedPropertyAccessException("popUpWindow");
        throw null;
    }
}
