/*
 * Android bound service that listens to the linear-acceleration and gyroscope sensors and keeps
 * their latest readings in public arrays. Binding registers one shared listener for both sensors.
 * Gyroscope events are copied into gyroData, and other events pass through lowpass into
 * accelerometerData. Clients reach the arrays through the binder's getService, and the listener is
 * removed in onDestroy.
 */
package com.syverex.herocommunity.detecter.sensor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class SensorService extends Service {

    public float[] accelerometerData = new float[3];
    public float[] gyroData = new float[3];

    public float[] gravity = new float[3];
    /**
     * Time of the previous event from either sensor; currentSensorRate holds the milliseconds
     * between the two most recent events.
     */
    long lastTimeFetchData = System.currentTimeMillis();

    public float alpha =0.8f;

    static SensorManager sensorManager;

    int suggestSensorRate = 50;

    long currentSensorRate = 0;

    private SensorServiceBinder binder = new SensorServiceBinder();

    /**
     * Writes into the same arrays on every event, so readers see values overwritten in place
     * rather than a copy per event.
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null){
                return;
            }
            long currentTime = System.currentTimeMillis();
            currentSensorRate = currentTime -lastTimeFetchData;
            lastTimeFetchData = currentTime;
            if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
                setValue(gyroData, event.values[0],event.values[1], event.values[2]);
            }else {
                lowpass(event.values[0], event.values[1], event.values[2]);
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(this.getClass().toString(),"onBind");
        lastTimeFetchData = System.currentTimeMillis();
        try {
            // A device without one of these sensors skips it in registerSensor, and that sensor's
            // array stays at zeros.
            registerSensor(Sensor.TYPE_LINEAR_ACCELERATION, sensorEventListener, suggestSensorRate);
            registerSensor(Sensor.TYPE_GYROSCOPE, sensorEventListener, suggestSensorRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binder;
    }

    private void registerSensor(int sensorType,SensorEventListener sensorEventListener,int suggestSensorRate) {
        sensorManager =(SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor s = sensorManager.getDefaultSensor(sensorType);
        if (s != null){
            sensorManager.registerListener(
                    sensorEventListener,
                    s,
                    suggestSensorRate);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(this.getClass().toString(),"onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Removes the listener from every sensor it was registered for; onUnbind leaves it
        // registered.
        sensorManager.unregisterListener(sensorEventListener);
        Log.i(this.getClass().toString(),"onDestroy");
        super.onDestroy();
    }

    public void setValue(float[] arr, float v1, float v2, float v3) {
        arr[0] = v1;
        arr[1] = v2;
        arr[2] = v3;
    }

    // Low-pass filter estimates gravity; the remainder is stored as acceleration
    public void lowpass(float a,float b,float c){
        // With alpha 0.8 and gravity starting at zero, a steady input of 10 gives gravity 2 and
        // then 3.6, while the stored value goes 8 and then 6.4, decaying toward zero as gravity
        // approaches 10.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * a;
        gravity[1] = alpha * gravity[1] + (1 - alpha) * b;
        gravity[2] = alpha * gravity[2] + (1 - alpha) * c;

        accelerometerData[0] = a - gravity[0];
        accelerometerData[1] = b - gravity[1];
        accelerometerData[2] = c - gravity[2];
    }

    /**
     * Returned from onBind, so a bound client can call getService and read the arrays of this
     * running instance.
     */
    public class SensorServiceBinder extends Binder {
        public SensorService getService(){
            return SensorService.this;
        }
    }
}
