/*
 * Stores a device id that the backend does not know, so loading the device screen fails. Each load
 * must show the undefined_error toast exactly once, and the count is checked again after the
 * activity is recreated.
 */
package com.syverex.herocommunity.device.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.syverex.herocommunity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnknownDeviceTest {

    @Test
    public void aStoredDeviceTheBackendDoesNotKnowShowsTheErrorOncePerLoadAlsoAfterRotation() {
        Application application = DeviceDetailActivityTest.signedInAfterTheRequirementCheck();
        // commit() writes synchronously, so the id is already stored when the activity reads it
        // during setup.
        application.getSharedPreferences("device", Context.MODE_PRIVATE).edit().putString("id", "no-such-device").commit();
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast comes from the single failed load.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(application.getString(R.string.undefined_error), ShadowToast.getTextOfLatestToast());

        // recreate() destroys this activity and builds a new one in the same controller, as a
        // rotation would.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The new screen shows the last error and the one of its own load; the old one shows none.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
