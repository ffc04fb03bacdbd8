/*
 * Waits for the motion to stay quiet. Any sample above the device cool gal restarts a cooldownTime
 * timer, measured with System.currentTimeMillis, and once that time passes without such a sample,
 * onCooldownFinish is called.
 */
package com.syverex.herocommunity.detecter.detector;

import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;
import com.syverex.herocommunity.device.model.DeviceDataModel;

public class CooldownDetector implements Detector{

    DeviceDataModel device = DeviceDataModel.getInstance();
    OnCooldownFinish onCooldownFinish;
    long cooldownStartTime;
    long cooldownTime = 1000;


    public CooldownDetector(OnCooldownFinish onCooldownFinish) {
        this.onCooldownFinish = onCooldownFinish;
        init();
    }

    @Override
    public void add(AccelerometerSensorDataModel accelerometerData, SensorDataModel gyroscopeData) {
        // A gal equal to the cool gal counts as quiet.
        if (accelerometerData.getGal() > device.getCoolGal()) {
            init();
        } else if (System.currentTimeMillis() - cooldownStartTime >= this.cooldownTime) {
            onCooldownFinish.call();
        }
    }

    @Override
    public void init() {
        cooldownStartTime = System.currentTimeMillis();
    }

    @Override
    public void start() {
        init();
    }

    /**
     * Returns this for chaining; the new length also applies to the running timer, since it is
     * read on each add.
     */
    public CooldownDetector setCooldownTime(long cooldownTime) {
        this.cooldownTime = cooldownTime;
        return this;
    }

    public interface OnCooldownFinish {
        void call();
    }
}
