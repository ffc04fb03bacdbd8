/*
 * Follows a shake after it has started, judging it in rounds of continueTime milliseconds. Each
 * sample is queued and may raise the round's peak. When a round ends, a new overall peak either
 * ends tracking, if any queued gyroscope value exceeds gyroThreshold, or is reported through
 * onHigherGalDetected and a new round starts. A round peak that is not higher but still reaches
 * the device cool gal also starts a new round, and anything lower ends tracking through
 * onContinuedDetectFinish. init, run by the constructor and by start, resets the queue, both peaks
 * and the round start time.
 */
package com.syverex.herocommunity.detecter.detector;

import android.util.Log;

import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataQueue;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.tool.TimeUtil;

import java.util.ArrayList;

public class ContinuedDetector implements Detector {
    /**
     * Only replaced in init, not per round, so the gyro check and the queue handed to
     * onContinuedDetectFinish cover every sample added since the last init.
     */
    SensorDataQueue sensorDataQueue;
    AccelerometerSensorDataModel highestGal;
    AccelerometerSensorDataModel currentRoundHighestGal;

    /**
     * Static, so the round length is shared by all instances.
     */
    static long continueTime = 1000;

    boolean keepGoing = false;
    DeviceDataModel device = DeviceDataModel.getInstance();

    long startTime;
    double gyroThreshold = 0.4;

    EventHandler eventHandler;

    public ContinuedDetector(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
        init();
    }

    @Override
    public void add(AccelerometerSensorDataModel accelerometerData, SensorDataModel gyroscopeData) {
        sensorDataQueue.add(accelerometerData, gyroscopeData);
        if (accelerometerData.getGal() > currentRoundHighestGal.getGal()) {
            // Cloned because currentRoundHighestGal has its gal set to 0 at each round end;
            // holding the caller's object would also zero the sample stored in the queue.
            currentRoundHighestGal = accelerometerData.clone();
        }

        long now = TimeUtil.getTime();

        // Example with highestGal 5 and cool gal 3: a round peak of 7 becomes the new peak, one of
        // 4 starts another round, one of 2 ends tracking. A round only ends when a sample arrives
        // after continueTime has run out.
        if (now - startTime > ContinuedDetector.continueTime) {
            if (currentRoundHighestGal.getGal() > highestGal.getGal()) {
                Log.i(this.getClass().toString(), "有更大gal," + highestGal.getGal() + "->" + currentRoundHighestGal.getGal());
                // Cloned so the gal reset at the round end leaves the overall peak intact.
                highestGal = currentRoundHighestGal.clone();
                if (isHumanCouse(sensorDataQueue.cloneGyroDataList())) {
                    Log.i(this.getClass().toString(), "有更大gal,isHumanCouse");
                    eventHandler.onContinuedDetectFinish(sensorDataQueue);
                } else {
                    eventHandler.onHigherGalDetected(highestGal);

                    startTime = now;
                }
            } else if (currentRoundHighestGal.getGal() >= device.getCoolGal()) {
                startTime = now;
            } else {
                // startTime is not advanced here or on the human-cause path, so until init or
                // start runs again, every later sample ends a round at once and repeats these
                // checks.
                eventHandler.onContinuedDetectFinish(sensorDataQueue);
            }
            // Only the gal of the round peak is reset, so the first sample in the next round with
            // gal above 0 becomes its new peak.
            currentRoundHighestGal.setGal(0f);
        }
    }

    /**
     * True when any gyroscope sample has an x, y or z value strictly above gyroThreshold; values
     * are compared signed, so large negative rotations never count. An empty list gives false.
     */
    public boolean isHumanCouse(ArrayList<SensorDataModel> queue) {
        if (queue.size() == 0) return false;

        for (SensorDataModel sensorData : queue) {
            if (sensorData.getX() > gyroThreshold || sensorData.getY() > gyroThreshold || sensorData.getZ() > gyroThreshold) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void init() {
        sensorDataQueue = new SensorDataQueue();
        Float defaultVal = 0f;
        highestGal = new AccelerometerSensorDataModel(defaultVal, defaultVal, defaultVal).setGal(defaultVal);
        currentRoundHighestGal = new AccelerometerSensorDataModel(defaultVal, defaultVal, defaultVal).setGal(defaultVal);

        startTime = TimeUtil.getTime();
    }

    @Override
    public void start() {
        init();
    }

    /**
     * Seeds the overall peak, so a later round counts as higher only if its peak exceeds startGal;
     * call it after start, since init replaces highestGal with a zero-gal model.
     */
    public void setStartAccelerometerData(float startGal) {
        this.highestGal.setGal(startGal);
    }


    public interface EventHandler {
        void onContinuedDetectFinish(SensorDataQueue sensorDataQueue);

        void onHigherGalDetected(AccelerometerSensorDataModel accelerometerData);
    }
}
