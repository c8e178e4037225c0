/*
 * Drives the launch path by hand, because Robolectric records started activities instead of
 * starting them. The test builds the launcher's activity from the launch intent, advances the main
 * looper by 2600 ms, builds whatever activity the splash then started, and draws its decor view
 * into an ARGB bitmap saved as PNG. main lets the same test run from a plain command line.
 */
package com.quavelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the launcher does, runs the clock past the splash and
 * writes the screen then showing to the PNG file named by the property "screen" (screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    public static void main(String[] args) {
        // The exit status is 0 when the test passed and 1 otherwise, so a calling script can check
        // the result.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        // The launch intent names its activity only by class name, but buildActivity needs the
        // Class object itself.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quavelia");
        Activity splash = Robolectric.buildActivity(activityOf(launch), launch).setup().get();
        // Runs the clock past the splash's delayed handoff, which StartTest places between 2400
        // and 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(activityOf(next), next).setup().get();
        // Lets the work posted during setup run before the view's size is read for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
