/*
 * Checks that DetectService's location timers keep working while providers are switched off and
 * on, and that onDestroy unbinds every service it bound. The test waits for the service to
 * register a GPS listener, then disables all providers and runs two LocationTimerTask instances by
 * hand. It then re-enables GPS, requests again and feeds a fix. Finally it asserts that
 * LocationService's shared data took the new latitude.
 */
package com.syverex.herocommunity.detecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.syverex.herocommunity.device.ui.DeviceDetailActivityTest;
import com.syverex.herocommunity.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationOffAndOnTest {

    @Test
    public void turningLocationOffAndOnKeepsTheFixesComingAndStoppingTheServiceReleasesWhatItBound() throws Exception {
        Application application = DeviceDetailActivityTest.signedInAfterTheRequirementCheck();
        DetectService service = DetectServiceTest.startDetectService(application);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locations = shadowOf(manager);
        // At most 100 waits of 50 ms, about 5 s; the loop ends early once a GPS listener is
        // registered.
        for (int i = 0; i < 100 && locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            Thread.sleep(50); // the location timer asks for a fix as the service starts
        }

        // The user turns location off while the service waits for a fix; its timers stop and ask again.
        for (String provider : manager.getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the tasks directly on the test thread instead of waiting for their timers.
        service.new LocationTimerTask(service.locationService, false).run();
        service.new LocationTimerTask(service.locationService, true).run();

        // Location is on again: the next request brings the fix.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service.new LocationTimerTask(service.locationService, true).run();
        DeviceDetailActivityTest.fix(application, 24.15, 120.67);
        // The fix went through the listener that the last request registered.
        assertEquals(24.15, LocationService.locationData.currentLatitude, 1e-9);

        service.onDestroy();
        // After onDestroy, no ServiceConnection may remain bound.
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
    }
}
