/*
 * Checks that DeviceDataModel.update merges a map of answers into the singleton's current values
 * and leaves fields the map lacks unchanged. It also checks that saveToStorage followed by
 * readFromStorage on a new instance brings those values back. The second round checks that a
 * fractional Double threshold is kept as a float, and that the later name replaces the stored one.
 */
package com.syverex.herocommunity.device.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataModelTest {

    @Test
    public void answersAreMergedIntoTheSettingsAndSurviveARestart() {
        Application application = RuntimeEnvironment.getApplication();
        // The setters return the model, so the defaults can be chained; coolGal 5 must outlast the
        // first answer, which has no coolGal key.
        DeviceDataModel device = DeviceDataModel.getInstance().setDeviceId("d1").setCoolGal(5f).setTriggerGal(9f);
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("name", "客廳");
        answer.put("contributedMinutes", 3);
        answer.put("postalCode", new ArrayList<>(List.of("250-1216")));
        // triggerGal arrives as Integer 12 and is read back as 12f, so update turns a boxed whole
        // number into the float setting.
        answer.put("triggerGal", 12);
        device.update(answer);
        assertEquals(5f, device.getCoolGal(), 0);
        assertEquals(12f, device.getTriggerGal(), 0);
        device.saveToStorage(application);

        // getNewInstance gives an instance apart from the one filled above, so every value
        // asserted on it must come from storage.
        DeviceDataModel restarted = DeviceDataModel.getNewInstance();
        restarted.readFromStorage(application);
        assertEquals("d1", restarted.getDeviceId());
        assertEquals("客廳", restarted.getDeviceName());
        assertEquals(List.of("250-1216"), restarted.getPostalCode());
        assertEquals(5f, restarted.getCoolGal(), 0);
        assertEquals(12f, restarted.getTriggerGal(), 0);

        // A fractional threshold is taken, and an answer without postal codes is saved too.
        HashMap<String, Object> later = new HashMap<>();
        later.put("name", "書房");
        // 6.5 is a Double here, and 6.5f is exact in float, so the comparison can use a delta of
        // 0.
        later.put("coolGal", 6.5);
        device.update(later);
        assertEquals(6.5f, device.getCoolGal(), 0);
        device.saveToStorage(application);
        restarted.readFromStorage(application);
        assertEquals("書房", restarted.getDeviceName());
        assertEquals(6.5f, restarted.getCoolGal(), 0);
    }
}
