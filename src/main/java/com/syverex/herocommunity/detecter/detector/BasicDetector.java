/*
 * Fires onShakeDetected whenever one accelerometer sample reaches the device trigger gal, handing
 * over the samples that came just before it. A SensorDataQueue capped at 20 entries keeps the
 * recent accelerometer and gyroscope pairs; start and init only empty it.
 */
package com.syverex.herocommunity.detecter.detector;

import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataQueue;
import com.syverex.herocommunity.device.model.DeviceDataModel;

import java.util.ArrayList;

public class BasicDetector implements Detector {
    OnShakeDetected onShakeDetected;
    DeviceDataModel device = DeviceDataModel.getInstance();
    SensorDataQueue preDataQueue;

    public BasicDetector(OnShakeDetected onShakeDetected) {
        this.onShakeDetected = onShakeDetected;
        this.preDataQueue = new SensorDataQueue().setMaxLength(20);
        init();
    }

    @Override
    public void add(AccelerometerSensorDataModel accelerometerData, SensorDataModel gyroscopeData) {
        // Checked before the sample is queued, so preQueue holds up to 20 earlier samples but not
        // the triggering one. A gal equal to the trigger value also fires, and every later sample
        // at or above it fires again.
        if (accelerometerData.getGal() >= device.getTriggerGal()) {
            onShakeDetected.shake(preDataQueue.cloneAccelerometerDataList(), accelerometerData, gyroscopeData);
        }
        preDataQueue.add(accelerometerData, gyroscopeData);
    }

    @Override
    public void init() {
        preDataQueue.clear();
    }

    @Override
    public void start() {
        init();
    }

    public interface OnShakeDetected {
        void shake(ArrayList<AccelerometerSensorDataModel> preQueue, AccelerometerSensorDataModel acc, SensorDataModel gyroscopeData);
    }
}
