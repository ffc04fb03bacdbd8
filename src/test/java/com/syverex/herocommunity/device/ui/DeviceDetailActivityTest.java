/*
 * Drives DeviceDetailActivity through a first launch and a relaunch, and offers two static helpers
 * that the other device screen tests reuse. One helper signs a new account in and runs the
 * requirement check; the other feeds a GPS fix and drains the main looper. The test checks that
 * the screen starts DetectService and shows the progress bar while it has no fix. When a fix
 * comes, the phone is registered, and its id and postal code are stored in the "device"
 * preferences. After backend changes, a new activity loads the device by that stored id.
 */
package com.syverex.herocommunity.device.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.syverex.herocommunity.detecter.DetectService;
import com.syverex.herocommunity.database.firebase.FirebaseCloudFunction;
import com.syverex.herocommunity.login.data.model.LoggedInUser;
import com.syverex.herocommunity.requirementCheck.data.RequirementCheckRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    /**
     * Signs a new account in as the sign-in screen leaves it, and runs the requirement check,
     * whose LocationService waits for a fix.
     */
    public static Application signedInAfterTheRequirementCheck() {
        Application application = RuntimeEnvironment.getApplication();
        // The location permissions are granted before the check runs, so the location listening
        // that the check starts is permitted.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("hero@example.com", "secret1");
        // Saving the uid to storage leaves it where the screens opened later in a test can find
        // it, as after a real sign-in.
        LoggedInUser.getInstance().setUid(FirebaseAuth.getInstance().getCurrentUser().getUid()).saveToStorage(application);
        // The callback is empty because callers only need the check's side effect, a location
        // service waiting for a fix, and never assert its result.
        RequirementCheckRepository.getInstance(application).check(data -> { });
        return application;
    }

    public static void fix(Application application, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // simulateLocation hands the fix to the registered listeners; idling the main looper then
        // runs the work they posted, so the caller's assertions see the result.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersThePhoneOnALateFixThenLoadsItByItsStoredId() {
        Application application = signedInAfterTheRequirementCheck();
        // setup() takes the activity through create, start and resume, so the fragment exists and
        // the service start is recorded.
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class).setup();
        DeviceDetailFragment fragment = DeviceDetailFragment.getInstance();
        // getNextStartedService takes the earliest recorded start, and it must be DetectService.
        assertEquals(DetectService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals("1.0.04", fragment.versionNameTextView.getText().toString());
        assertEquals("hero@example.com", fragment.displayNameTextView.getText().toString());
        // No fix has arrived yet, so the screen is still waiting and the progress bar shows.
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());

        // This fix comes after the screen is up, so registration is triggered by it and not by
        // creation.
        fix(application, 25.03, 121.56);
        // A freshly registered device shows this default name and zero contributed minutes.
        assertEquals("我的裝置", fragment.deviceNameTextView.getText().toString());
        assertEquals("0分鐘", fragment.contributedMinutesTextView.getText().toString());
        assertTrue(fragment.deviceNameTextView.isEnabled());
        SharedPreferences device = application.getSharedPreferences("device", Context.MODE_PRIVATE);
        String deviceId = device.getString("id", null);
        assertNotNull(deviceId);
        // With the fix at 25.03, 121.56, the stored postal code set ends up containing "250-1216".
        assertTrue(device.getStringSet("postalCode", null).contains("250-1216"));
        // Tearing the first activity down makes the launch below a fresh load instead of a reuse.
        controller.pause().stop().destroy();

        // The name and location are changed straight on the backend, so the next screen can show
        // them only by fetching the device by its stored id.
        FirebaseCloudFunction.getInstance().updateDeviceName(deviceId, "客廳");
        FirebaseCloudFunction.getInstance().updateDeviceLocation(deviceId, "25.03", "121.56");
        // No fix is fed this time; idling lets the backend answer arrive and fill the views.
        Robolectric.buildActivity(DeviceDetailActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = DeviceDetailFragment.getInstance();
        assertEquals("客廳", fragment.deviceNameTextView.getText().toString());
        // The one location report made above moves the minutes shown from 0 to 1.
        assertEquals("1分鐘", fragment.contributedMinutesTextView.getText().toString());
        // The id is unchanged, so the relaunch loaded the device and did not register a new one.
        assertEquals(deviceId, device.getString("id", null));
    }
}
