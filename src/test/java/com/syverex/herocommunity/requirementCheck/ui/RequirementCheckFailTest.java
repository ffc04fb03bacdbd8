/*
 * With location permissions granted but no accelerometer added, and the GPS provider turned off,
 * the requirement check must fail. It must show "缺乏必要條件: 1/3" with two red items. The next button
 * must stay disabled, and the "checked" flag in the "requirement" preferences must stay false.
 */
package com.syverex.herocommunity.requirementCheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syverex.herocommunity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequirementCheckFailTest {

    @Test
    public void aMissingAccelerometerAndGpsTurnedOffFailTheCheck() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RequirementCheckActivity activity = Robolectric.buildActivity(RequirementCheckActivity.class).setup().get();

        // GPS is turned off after setup, so the check sees the provider disabled while it is
        // running.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TextView line = activity.findViewById(R.id.textView);
        // The wait is bounded like the passing test, at about 5 seconds, and stops at the failure
        // prefix "缺乏" instead of at an enabled button.
        for (int i = 0; i < 100 && !line.getText().toString().startsWith("缺乏"); i++) {
            Thread.sleep(50); // the network is checked on a timer, once a second
            shadowOf(Looper.getMainLooper()).idle();
        }

        // "1/3" with two red items means that one of the three requirements passed.
        assertEquals("缺乏必要條件: 1/3", line.getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        int red = 0;
        // Red items are counted over the adapter's own count rather than a fixed three, so the
        // number of rows is not assumed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView item = (TextView) list.getAdapter().getView(i, null, list);
            red += item.getCurrentTextColor() == activity.getColor(R.color.red) ? 1 : 0;
        }
        assertEquals(2, red);
        assertFalse(activity.nextBtn.isEnabled());
        // The flag stays false, so a failed check is not remembered as passed.
        assertFalse(activity.getSharedPreferences("requirement", Context.MODE_PRIVATE).getBoolean("checked", false));
    }
}
