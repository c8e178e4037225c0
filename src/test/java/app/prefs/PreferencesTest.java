/*
 * Checks which preference key each accessor uses. The breath speed is read back from the slider
 * key, and saveColors and setColors write separate keys. Favourites saved as Gson JSON are exactly
 * what a new LedColorViewModel loads.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.led.FavoriteColor;
import app.led.LedColorViewModel;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Test
    public void eachStoredValueReadsBackFromItsOwnKey() {
        Preferences p = Analytics.getPreferences();
        // as BreathSpeedSliderListener stores the speed
        p.sharedPreferences.edit().putString(p.sliderValueKey, "7").apply();
        // The last two assertions read different values for these two calls, so saveColors fills
        // colorsKey and setColors fills the key that getColors reads.
        p.saveColors("[\"breath\"]");
        p.setColors("[\"music\"]");
        assertEquals("7", p.getBreathSpeed());
        assertEquals("[\"music\"]", p.getColors());
        assertEquals("[\"breath\"]", p.sharedPreferences.getString(p.colorsKey, ""));
    }

    @Test
    public void favouritesGoThroughJsonAndBackIntoTheViewModel() {
        List<FavoriteColor> saved = new ArrayList<>(new LedColorViewModel().favoriteColors);
        saved.add(new FavoriteColor(0xFF123456, 10));
        Analytics.getPreferences().saveFavorites(new Gson().toJson(saved));
        assertEquals(saved.toString(), new LedColorViewModel().favoriteColors.toString());
    }
}
