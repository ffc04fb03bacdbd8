/*
 * Grants location permissions, adds an accelerometer and simulates a GPS fix, then waits for the
 * requirement check to pass. All three items must show green, and the next button opens
 * LoginActivity. A later launch must go straight to the sign-in screen and finish, because the
 * pass is remembered.
 */
package com.syverex.herocommunity.requirementCheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class RequirementCheckActivityTest {

    @Test
    public void passesOnceAccelerometerNetworkAndGpsAreThereAndIsRemembered() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The permissions are granted before setup so that the GPS item can listen for a fix.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Adding an accelerometer meets that requirement; the failing test leaves it out.
        shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        RequirementCheckActivity activity = Robolectric.buildActivity(RequirementCheckActivity.class).setup().get();
        TextView line = activity.findViewById(R.id.textView);
        // While the checks run, the line starts with "檢測中" and the next button stays disabled.
        assertTrue(line.getText().toString().startsWith("檢測中"));
        assertFalse(activity.nextBtn.isEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.03);
        fix.setLongitude(121.56);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // At most 100 rounds of 50 ms, about 5 seconds, so a check that never passes ends the test
        // instead of hanging it; the real sleep lets wall-clock time pass, and idle then runs
        // whatever was posted to the main looper.
        for (int i = 0; i < 100 && !activity.nextBtn.isEnabled(); i++) {
            Thread.sleep(50); // the network is checked on a timer, once a second
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("檢測通過", line.getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        // Three items are listed: accelerometer, network and GPS.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            TextView item = (TextView) list.getAdapter().getView(i, null, list);
            // The item's text is the assertion message, so a failure names the item that is not
            // green.
            assertEquals(item.getText().toString(), activity.getColor(R.color.green), item.getCurrentTextColor());
        }
        assertTrue(activity.nextBtn.isEnabled());
        activity.nextBtn.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new screen moves on to sign-in at once and finishes, because the earlier pass was
        // stored.
        RequirementCheckActivity later = Robolectric.buildActivity(RequirementCheckActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
