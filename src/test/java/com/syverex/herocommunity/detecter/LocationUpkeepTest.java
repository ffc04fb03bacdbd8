/*
 * Checks one upload round of DetectService. After a new fix, the test backdates Collector's
 * private lastTimeCollect by reflection so the next collection is due. It then waits for the
 * device model to show one contributed minute. It asserts the new latitude, the postal code, and a
 * coolGal of 8 that replaced the 3 set locally, both in DeviceDataModel and in the "device"
 * SharedPreferences.
 */
package com.syverex.herocommunity.detecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.syverex.herocommunity.detecter.dataDepository.Collector;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.herocommunity.device.ui.DeviceDetailActivityTest;
import com.syverex.herocommunity.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LocationUpkeepTest {

    @Test
    public void theServiceTakesAFixAndUploadsItMergingTheAnswerIntoTheSettings() throws Exception {
        Application application = DeviceDetailActivityTest.signedInAfterTheRequirementCheck();
        DetectService service = DetectServiceTest.startDetectService(application);
        // The phone has moved: the bound LocationService, asked for a fix as the service started, takes it.
        for (int i = 0; i < 100 && LocationService.locationData.currentLatitude != 24.15; i++) {
            Thread.sleep(50);
            DeviceDetailActivityTest.fix(application, 24.15, 120.67);
        }
        // Setting 3 here means the later value of 8 can only have come from the upload's answer.
        DeviceDataModel.getInstance().setCoolGal(3f);

        // A minute has passed since the last upload.
        Field lastTimeCollect = Collector.class.getDeclaredField("lastTimeCollect");
        lastTimeCollect.setAccessible(true);
        // Zero makes the last collection look as old as the epoch, so a minute has passed on the
        // next check.
        lastTimeCollect.setLong(service.collector, 0L);
        // Integer.valueOf(1).equals stays false while getContributedMinutes returns null, so a
        // missing value keeps the loop waiting.
        for (int i = 0; i < 100 && !Integer.valueOf(1).equals(DeviceDataModel.getInstance().getContributedMinutes()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        DeviceDataModel device = DeviceDataModel.getInstance();
        assertEquals(Integer.valueOf(1), device.getContributedMinutes());
        assertEquals(24.15f, device.getLatitude(), 1e-6);
        assertEquals("242-1207", device.getPostalCode().get(0));
        assertEquals(8f, device.getCoolGal(), 0);
        SharedPreferences stored = application.getSharedPreferences("device", Context.MODE_PRIVATE);
        assertEquals(8f, stored.getFloat("coolGal", 0), 0);
        assertTrue(stored.getStringSet("postalCode", null).contains("242-1207"));
    }
}
