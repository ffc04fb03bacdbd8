/*
 * Checks that PermissionActivity asks for the battery optimisation exemption and for the runtime
 * permissions not yet held. It moves on to RequirementCheckActivity only once both are in place,
 * and it checks this again on each resume.
 */
package com.syverex.herocommunity.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.syverex.herocommunity.requirementCheck.ui.RequirementCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void asksForPermissionsThenOpensTheRequirementCheckOnceAllAreGiven() {
        Application application = RuntimeEnvironment.getApplication();
        // WAKE_LOCK is granted up front to check that a permission already held is left out of the
        // request.
        shadowOf(application).grantPermissions(Manifest.permission.WAKE_LOCK);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();

        // The exemption is requested by starting the settings action, which is the activity
        // started first.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Five permissions are asked for in a single request.
        assertEquals(5, asked.length);
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.WAKE_LOCK));
        assertFalse(activity.isFinishing());

        // Coming back with only the permissions given is not enough: the exemption is missing.
        shadowOf(application).grantPermissions(asked);
        // Pausing and resuming stands for coming back from the dialogs, which makes the activity
        // check again.
        controller.pause().resume();
        assertFalse(activity.isFinishing());

        // Setting the exemption on the PowerManager shadow means the next resume finds both
        // conditions met.
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(application.getPackageName(), true);
        controller.pause().resume();
        assertEquals(RequirementCheckActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
