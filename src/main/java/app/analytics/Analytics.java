/*
 * Creates the shared Preferences once, when the application starts, and hands it out through a
 * static getter.
 */
package app.analytics;

import android.app.Application;

import app.prefs.Preferences;

/**
 * The application: it opens the app's preferences when the app starts, for every screen to share.
 */
public final class Analytics extends Application {
    private static Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(this);
    }

    public static Preferences getPreferences() {
        // Returns null until onCreate has run.
        return preferences;
    }
}
