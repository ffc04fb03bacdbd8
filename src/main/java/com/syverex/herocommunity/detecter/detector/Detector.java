/*
 * Contract shared by the detectors: add feeds one paired accelerometer and gyroscope sample, and
 * in each implementation here, start runs init to reset state.
 */
package com.syverex.herocommunity.detecter.detector;

import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;

public interface Detector {
    void add(AccelerometerSensorDataModel accelerometerData, SensorDataModel gyroscopeData);
    void init();
    void start();
}
