/*
 * Runs DetectService end to end under Robolectric, with its event posts going to a local
 * MockWebServer. startDetectService prepares the signed-in device and the fake sensors, then
 * starts the service. shake feeds alternating accelerometer readings until a condition holds. The
 * test then checks the two POSTs that arrive: the first event, and a later report of a higher
 * peak. LocationOffAndOnTest and LocationUpkeepTest reuse startDetectService and sensors, so
 * changing their steps changes those tests too.
 */
package com.syverex.herocommunity.detecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syverex.herocommunity.detecter.sensor.SensorService;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.herocommunity.device.ui.DeviceDetailActivityTest;
import com.syverex.herocommunity.device.viewModel.DeviceDataViewModel;
import com.syverex.herocommunity.location.LocationService;
import com.syverex.herocommunity.login.data.model.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DetectServiceTest {
    /**
     * shake sends its events from this same Sensor object, so it must be the one added to the
     * sensor manager.
     */
    static Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);

    /**
     * Registers this phone after sign-in and the requirement check, then starts DetectService as
     * the device screen does, the host handing it the binders of the services it binds.
     */
    static DetectService startDetectService(Application application) {
        // A fix at 25.03, 121.56 is set before registering, and the test's latitude and zone
        // checks depend on it.
        DeviceDetailActivityTest.fix(application, 25.03, 121.56);
        DeviceDataViewModel.getInstance().registerDevice(application, LoggedInUser.getInstance().getUid());
        // Runs the registration's main-thread callbacks before the service starts.
        shadowOf(Looper.getMainLooper()).idle();
        sensors(application).addSensor(accelerometer);
        sensors(application).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Maps each bind intent to the binder of a freshly created service of that class, so
        // DetectService's bindService calls connect under Robolectric.
        for (Class<? extends Service> bound : Arrays.asList(SensorService.class, LocationService.class)) {
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(application, bound),
                    new ComponentName(application, bound), Robolectric.buildService(bound).create().get().onBind(null));
        }
        // startCommand(0, 1) passes no flags and start id 1. The idle that follows delivers the
        // pending main-thread work, including the service connections.
        DetectService service = Robolectric.buildService(DetectService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    static ShadowSensorManager sensors(Application application) {
        return shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Shakes the phone back and forth every 50 ms, harder after the first 1.2 s, idling the main
     * thread between readings, until the condition holds or 8 s have passed.
     */
    static void shake(Application application, java.util.function.BooleanSupplier until) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (int i = 0; !until.getAsBoolean() && System.currentTimeMillis() - start < 8000; i++) {
            // Force is 0.3 for the first 1,200 ms, then 0.9, and flips sign on each sample: i=0
            // gives 0.3, i=1 gives -0.3. x and y get the same value and z stays 0.
            float force = (System.currentTimeMillis() - start < 1200 ? 0.3f : 0.9f) * (i % 2 == 0 ? 1 : -1);
            sensors(application).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{force, force, 0}).build());
            // A real 50 ms pause, so the 8 s limit caps the loop at about 160 readings.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anEarthquakeIsSentToTheEventServerAndAHigherPeakAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two queued replies, one for each expected POST.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        DetectService.EVENT_URL = server.url("/").toString();
        Application application = DeviceDetailActivityTest.signedInAfterTheRequirementCheck();
        startDetectService(application);

        // Stops shaking as soon as both requests have arrived, or after 8 s. Each takeRequest
        // below then waits at most 1 s and returns null if a request is missing, which makes the
        // asserts throw.
        shake(application, () -> server.getRequestCount() >= 2);

        RecordedRequest first = server.takeRequest(1, TimeUnit.SECONDS);
        RecordedRequest second = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", first.getMethod());
        JsonObject event = JsonParser.parseString(first.getBody().readUtf8()).getAsJsonObject();
        JsonObject higher = JsonParser.parseString(second.getBody().readUtf8()).getAsJsonObject();
        assertEquals(DeviceDataModel.getInstance().getDeviceId(), event.get("uuid").getAsString());
        assertEquals(25.03, event.get("latitude").getAsDouble(), 1e-9);
        // Depends on the fix set in startDetectService.
        assertEquals("250-1216", event.getAsJsonArray("zone").get(0).getAsString());
        // The first event is sent with updateGal false. The second, a higher peak, is sent with
        // updateGal true and a greater gal.
        assertEquals(false, event.get("updateGal").getAsBoolean());
        assertEquals(true, higher.get("updateGal").getAsBoolean());
        assertTrue(higher.get("gal").getAsFloat() > event.get("gal").getAsFloat());
        // Only reached when every assert passes.
        server.shutdown();
    }
}
