/*
 * Stores the app's settings as strings in one private shared-preferences file. Each setter writes
 * through put under its own key, and each getter returns an empty string when its key was never
 * written. Breath colours are saved under colorsKey and music box colours under musicColorsKey.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the screens keep between runs, one key each.
 */
public final class Preferences {
    public final SharedPreferences sharedPreferences;
    public final String favoriteColorsKey = "favoriteColors";
    public final String colorsKey = "breathColors";
    public final String musicColorsKey = "musicColors";
    public final String sliderValueKey = "breathSpeed";
    public final String brightnessKey = "brightness";
    public final String speedKey = "musicEffectSpeed";
    public final String currentSongKey = "currentSong";
    public final String ledNameKey = "ledName";
    public final String stopTimeKey = "stopTime";

    public Preferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences("led_preferences", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later get sees the new value straight away.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void saveFavorites(String json) {
        put(favoriteColorsKey, json);
    }

    public void saveColors(String json) {
        put(colorsKey, json);
    }

    public String getColors() {
        // Reads the music box colours, which setColors writes, not the breath colours that
        // saveColors writes.
        return sharedPreferences.getString(musicColorsKey, "");
    }

    public void setColors(String json) {
        put(musicColorsKey, json);
    }

    /** The breath speed, as the speed slider stores it. */
    public String getSliderValue() {
        return sharedPreferences.getString(sliderValueKey, "");
    }

    /** The breath speed the controller is given when it comes back in breath mode. */
    public String getBreathSpeed() {
        // Returns the same stored value as getSliderValue.
        return getSliderValue();
    }

    public void setCurrentSong(String song) {
        put(currentSongKey, song);
    }

    public void setLedName(String name) {
        put(ledNameKey, name);
    }

    public String getStopTime() {
        return sharedPreferences.getString(stopTimeKey, "");
    }

    public void setStopTime(String stopTime) {
        put(stopTimeKey, stopTime);
    }
}
