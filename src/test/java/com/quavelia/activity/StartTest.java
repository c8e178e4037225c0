/*
 * Walks the first-run screens in order. MainActivity, the splash, starts RootActivity between 2400
 * and 2600 ms and finishes. RootActivity's agree button starts WelcomeActivity, and that screen's
 * next button starts ScanActivity. Each following activity is built by hand from the recorded
 * intent.
 */
package com.quavelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.quavelia.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOnToTermsThenWelcomeThenScan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A result with no permissions and no grants must show no toast.
        main.onRequestPermissionsResult(44, new String[0], new int[0]); // an interrupted request
        assertEquals(null, ShadowToast.getLatestToast());
        // Nothing has started at 2400 ms; 200 ms later, RootActivity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), terms.getComponent().getClassName());
        // The splash finishes when it hands off to the next screen.
        assertTrue(main.isFinishing());

        RootActivity root = Robolectric.buildActivity(RootActivity.class, terms).setup().get();
        root.findViewById(R.id.btn_agree).performClick();
        Intent welcome = shadowOf(root).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        welcomeActivity.findViewById(R.id.btn_next).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(welcomeActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
