/*
 * Checks that the splash screen opens PermissionActivity after its animation, no sooner than 3700
 * ms of looper time, and then finishes.
 */
package com.syverex.herocommunity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.syverex.herocommunity.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void splashOpensThePermissionScreenAfterItsAnimation() {
        // Uptime is read before setup, so the measured delay includes the creation of the
        // activity.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next;
        // idleFor moves the looper clock forward 50 ms per round, so the wait costs no real time;
        // the 10000 ms cap stops a splash screen that never moves on.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            assertTrue(SystemClock.uptimeMillis() - start < 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // At least 3700 ms of looper time must pass before the next screen is started.
        assertTrue(SystemClock.uptimeMillis() - start >= 3700);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
