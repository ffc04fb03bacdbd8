/*
 * A single JUnit test under Robolectric that builds WelcomeActivity and advances the main looper's
 * clock so its delayed work runs. It then builds the next screen from the captured Intent via
 * classOf and prints that screen's content tree with print. It also lists any further activities
 * that screen started and the permissions it requested. Nothing is asserted, so the test fails
 * only on an exception. For example, if no activity was started in time, intent is null and
 * getComponent throws.
 */
package com.syverex.herocommunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syverex.herocommunity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would: launches the launcher activity, lets its 3.7 s
 * pass, opens the activity it started and prints what that screen shows. Run it with the README's
 * start command; it grants, types and clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves Robolectric's clock forward 3,700 ms and runs every main-looper task due by then,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity started " + intent.getComponent().getClassName()
                + (welcome.isFinishing() ? " and closed itself" : ""));

        // Passing the intent lets the new screen read its extras as if the system had started it.
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + " ==");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
        Intent asked;
        while ((asked = shadowOf(screen).getNextStartedActivity()) != null) {
            System.out.println("it opened: " + asked);
        }
        // Null when the screen asked for nothing, which prints as an empty list.
        String[] permissions = shadowOf(screen).getLastRequestedPermission() == null ? new String[0]
                : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        System.out.println("it asks for: " + String.join(", ", permissions));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Needs an explicit intent, whose component is set; the cast assumes the class is an
            // Activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so fields and buttons print too, marked ", off"
        // when disabled.
        if (view instanceof TextView) {
            System.out.println("[" + view.getClass().getSimpleName() + (view.isEnabled() ? "" : ", off") + "] "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
