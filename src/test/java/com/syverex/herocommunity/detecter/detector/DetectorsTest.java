/*
 * Unit tests of the detector classes on hand-built samples. The trigger and cool thresholds are
 * set on the shared DeviceDataModel before each detector runs. STILL is a gyroscope reading of
 * zero, and gal builds an accelerometer sample with a given gal and zero axes. Static settings
 * such as ContinuedDetector.continueTime stay changed for later tests in the same JVM.
 */
package com.syverex.herocommunity.detecter.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataQueue;
import com.syverex.herocommunity.device.model.DeviceDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    static final SensorDataModel STILL = new SensorDataModel(0f, 0f, 0f);

    static AccelerometerSensorDataModel gal(float gal) {
        return new AccelerometerSensorDataModel(0f, 0f, 0f, gal);
    }

    @Test
    public void readingsBecomeGalScaledAndRounded() {
        // The expected values fit scaling by 100 and rounding to two places. z is 5.6789 to 5.68,
        // and gal is sqrt(3² + 4² + 5.68²) = sqrt(57.2624) ≈ 7.567, giving 7.57.
        AccelerometerSensorDataModel reading = new AccelerometerSensorDataModel(0.03f, 0.04f, 0.056789f);
        assertEquals(5.68f, reading.getZ(), 0);
        assertEquals(7.57f, reading.getGal(), 0);
    }

    @Test
    public void basicDetectorFiresFromTheTriggerGalOnWithTheTwentySamplesBeforeIt() {
        DeviceDataModel.getInstance().setTriggerGal(8f);
        List<Integer> fired = new ArrayList<>();
        // Records the size of the pre-trigger queue each time the listener fires.
        BasicDetector detector = new BasicDetector((preQueue, acc, gyro) -> fired.add(preQueue.size()));
        for (int i = 0; i < 25; i++) {
            // 25 samples just under the trigger of 8 fill the history without firing.
            detector.add(gal(7.99f), STILL);
        }
        assertTrue(fired.isEmpty());
        // Axes 4.8 and 6.4 have magnitude 8, exactly the trigger; the gal is left null for the
        // model to work out.
        detector.add(new AccelerometerSensorDataModel(4.8f, 6.4f, 0f, null), STILL);
        // It fired once, with 20 earlier samples even though 25 were added.
        assertEquals(List.of(20), fired);
    }

    @Test
    public void continuedDetectorReportsHigherPeaksGoesOnAboveCoolGalAndEndsBelowItOrOnMovement() {
        ContinuedDetector.continueTime = -1; // every sample ends a round
        DeviceDataModel.getInstance().setCoolGal(8f);
        List<Float> higher = new ArrayList<>();
        int[] finished = {0};
        ContinuedDetector detector = new ContinuedDetector(new ContinuedDetector.EventHandler() {
            @Override
            public void onContinuedDetectFinish(SensorDataQueue sensorDataQueue) {
                finished[0]++;
            }

            @Override
            public void onHigherGalDetected(AccelerometerSensorDataModel accelerometerData) {
                higher.add(accelerometerData.getGal());
            }
        });
        // Starting from 20, the 30 sample is reported as higher. 8, equal to coolGal, keeps the
        // round going, and 7.9, below it, ends the round.
        detector.setStartAccelerometerData(20f);
        detector.add(gal(30f), STILL);
        detector.add(gal(8f), STILL);
        assertEquals(List.of(30f), higher);
        assertEquals(0, finished[0]);
        detector.add(gal(7.9f), STILL);
        assertEquals(1, finished[0]);

        // A second round in which a gyroscope y of 0.5 counts as movement. The 30 sample is not
        // reported, and the round ends.
        detector.start();
        detector.setStartAccelerometerData(20f);
        detector.add(gal(30f), new SensorDataModel(0f, 0.5f, 0f));
        assertEquals(List.of(30f), higher);
        assertEquals(2, finished[0]);
    }

    @Test
    public void cooldownEndsOnlyAfterItsTimeWithoutASampleAboveCoolGal() {
        DeviceDataModel.getInstance().setCoolGal(8f);
        int[] finished = {0};
        // With a 60 s cooldown, a quiet sample at 1 does not end it because the time has not
        // passed.
        CooldownDetector detector = new CooldownDetector(() -> finished[0]++).setCooldownTime(60000);
        detector.add(gal(1f), STILL);
        assertEquals(0, finished[0]);
        // With zero time, 8.1, above coolGal, keeps the cooldown going, while 8, not above it,
        // ends it.
        detector.setCooldownTime(0);
        detector.add(gal(8.1f), STILL);
        assertEquals(0, finished[0]);
        detector.add(gal(8f), STILL);
        assertEquals(1, finished[0]);
    }

    @Test
    public void aShakeIsMovementWhenTheGyroscopeTurnsAndNoiseWhenNoSampleStandsOutOnTwoAxes() {
        // The two checks below run without a handler.
        ShakeHandlerDetecor detector = new ShakeHandlerDetecor(null);
        // A gyroscope z of 0.41 counts as human movement; with only STILL left, it does not.
        ArrayList<SensorDataModel> gyro = new ArrayList<>(List.of(STILL, new SensorDataModel(0f, 0f, 0.41f)));
        assertTrue(detector.isHumanCouse(gyro));
        gyro.remove(1);
        assertFalse(detector.isHumanCouse(gyro));

        ArrayList<AccelerometerSensorDataModel> samples = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            samples.add(new AccelerometerSensorDataModel(1f, 2f, 3f, null));
        }
        // One sample that stands out on one axis among 20 equal ones is noise; standing out on
        // both x and y, it is not.
        samples.set(5, new AccelerometerSensorDataModel(1.5f, 2f, 3f, null));
        assertTrue(detector.isNoise(samples));
        samples.set(5, new AccelerometerSensorDataModel(1.5f, 2.5f, 3f, null));
        assertFalse(detector.isNoise(samples));
    }
}
