/*
 * Buffers accelerometer samples, each with an optional gyroscope sample, in two lists. Every add
 * goes to an Adder strategy: the unlimited one only appends, and the limited one also drops the
 * oldest entries once maxLength is exceeded. The Integer constructor or setMaxLength picks the
 * strategy. Adds, clear and the copy methods lock on this queue, while getQueue and getGyroQueue
 * hand out the live lists without the lock.
 */
package com.syverex.herocommunity.detecter.sensor;

import java.util.ArrayList;

public class SensorDataQueue {
    interface Adder {
        void add(AccelerometerSensorDataModel accelerometerSensorDataModel, SensorDataModel sensorDataModel);
    }

    class UnlimitedAdder implements Adder{
        @Override
        public void add(AccelerometerSensorDataModel accelerometerSensorDataModel, SensorDataModel sensorDataModel) {
            SensorDataQueue.this.queue.add(accelerometerSensorDataModel);
            if(sensorDataModel != null)
                SensorDataQueue.this.gyroQueue.add(sensorDataModel);
        }
    }

    /**
     * Trims one entry per add, e.g. with maxLength 3 the fourth add makes size 4 and index 0 is
     * removed. Gyro samples are optional, so the gyro list may be shorter; it is trimmed only when
     * non-empty, and its entries need not line up with the accelerometer ones by index.
     */
    class LimitedAdder implements Adder{
        @Override
        public void add(AccelerometerSensorDataModel accelerometerSensorDataModel, SensorDataModel sensorDataModel) {
            SensorDataQueue.this.queue.add(accelerometerSensorDataModel);
            if(sensorDataModel != null)
                SensorDataQueue.this.gyroQueue.add(sensorDataModel);
            if (maxLength!=null && queue.size() > maxLength){
                queue.remove(0);
                if (!gyroQueue.isEmpty())
                    gyroQueue.remove(0);
            }

        }
    }

    Integer maxLength = null;
    volatile ArrayList<AccelerometerSensorDataModel> queue;
    volatile ArrayList<SensorDataModel> gyroQueue;
    Adder adder;

    /**
     * Uses the given lists directly without copying and never limits their length; clone relies on
     * this, passing freshly copied lists.
     */
    public SensorDataQueue(ArrayList<AccelerometerSensorDataModel> queue , ArrayList<SensorDataModel> gyroQueue){
        this.queue = queue;
        this.gyroQueue = gyroQueue;
        adder = new UnlimitedAdder();
    }

    public SensorDataQueue() {
        queue = new ArrayList<>();
        gyroQueue = new ArrayList<>();
        adder = new UnlimitedAdder();
    }

    public SensorDataQueue(Integer maxLength) {
        queue = new ArrayList<>();
        gyroQueue = new ArrayList<>();
        if (maxLength != null) {
            this.maxLength = maxLength;
            adder = new LimitedAdder();
        }else{
            adder = new UnlimitedAdder();
        }
    }

    /**
     * Null switches to unlimited adding but leaves any earlier maxLength value in the field;
     * returns this for chaining.
     */
    public SensorDataQueue setMaxLength(Integer maxLength) {
        if (maxLength != null) {
            this.maxLength = maxLength;
            adder = new LimitedAdder();
        }else{
            adder = new UnlimitedAdder();
        }
        return this;
    }

    public void add(AccelerometerSensorDataModel accelerometerSensorDataModel,SensorDataModel sensorDataModel) {
        synchronized (this) {
            adder.add(accelerometerSensorDataModel, sensorDataModel);
        }
    }

    public void add(AccelerometerSensorDataModel accelerometerSensorDataModel) {
        synchronized (this) {
            adder.add(accelerometerSensorDataModel, null);
        }
    }

    public void clear() {
        synchronized (this) {
            queue.clear();
            gyroQueue.clear();
        }
    }

    /**
     * Each sample is copied with clone while the lock is held, so the caller gets a snapshot it
     * can read while adds continue.
     */
    public ArrayList<AccelerometerSensorDataModel> cloneAccelerometerDataList() {
        synchronized (this){
            ArrayList<AccelerometerSensorDataModel> t = new ArrayList<AccelerometerSensorDataModel>(queue.size());
            for (AccelerometerSensorDataModel a : queue) {
                t.add(a.clone());
            }
            return t;
        }


    }
    public ArrayList<SensorDataModel> cloneGyroDataList() {
        synchronized (this) {
            ArrayList<SensorDataModel> t = new ArrayList<SensorDataModel>(queue.size());
            for (SensorDataModel a : gyroQueue) {
                t.add(a.clone());
            }
            return t;
        }
    }
    /**
     * The copy always uses the unlimited adder, whatever this queue's maxLength is.
     */
    public SensorDataQueue clone() {
        return new SensorDataQueue(cloneAccelerometerDataList(), cloneGyroDataList());
    }

    public ArrayList<SensorDataModel> getGyroQueue() {
        return gyroQueue;
    }

    public ArrayList<AccelerometerSensorDataModel> getQueue() {
        return queue;
    }
}
