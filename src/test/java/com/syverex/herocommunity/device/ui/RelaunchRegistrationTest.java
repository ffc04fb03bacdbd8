/*
 * Checks that a fix which arrived before the requirement check screen was opened again is not used
 * to register the phone. No device id is stored until the next fix, and the postal code set then
 * holds only the code for that newer fix.
 */
package com.syverex.herocommunity.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.syverex.herocommunity.requirementCheck.ui.RequirementCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RelaunchRegistrationTest {

    @Test
    public void aRelaunchedCheckMakesRegistrationWaitForTheNextFix() {
        Application application = DeviceDetailActivityTest.signedInAfterTheRequirementCheck();
        // This first fix comes before the relaunched check and before any device screen exists.
        DeviceDetailActivityTest.fix(application, 25.04, 121.51);
        Robolectric.buildActivity(RequirementCheckActivity.class).setup();
        Robolectric.buildActivity(DeviceDetailActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences device = application.getSharedPreferences("device", Context.MODE_PRIVATE);
        // Even though a fix was seen earlier, no id is stored yet, so registration is still
        // waiting.
        assertNull(device.getString("id", null));

        DeviceDetailActivityTest.fix(application, 25.03, 121.56);
        // A singleton set proves that only this fix's postal code was stored, with nothing left
        // from the fix at 25.04, 121.51.
        assertEquals(Collections.singleton("250-1216"), device.getStringSet("postalCode", null));
    }
}
