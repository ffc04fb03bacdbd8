/*
 * Classifies a shake after a fixed delay. add appends each sample pair to queue. start clears it
 * and schedules a one-shot timer that, delay milliseconds later, copies the queue and runs
 * CheckIsNoiseTask on the copy. The task reports human cause if any gyroscope value exceeds
 * gyroThreshold, otherwise noise if isNoise holds for the accelerometer samples, otherwise an
 * earthquake together with the highest-gal sample. The result reaches OnFinish from onPostExecute,
 * so start must be called again to classify another shake.
 */
package com.syverex.herocommunity.detecter.detector;

import android.os.AsyncTask;

import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class ShakeHandlerDetecor implements Detector{
    /**
     * Created in the constructor so the first init has a Timer to cancel; a cancelled Timer cannot
     * schedule again, which is why setTimerTask builds a new one.
     */
    Timer timer;
    SensorDataQueue queue;
    OnFinish onFinish;

    double gyroThreshold = 0.4;
    /**
     * Milliseconds between start and the classification.
     */
    long delay = 1000;

    public ShakeHandlerDetecor(OnFinish onFinish) {
        this.onFinish = onFinish;
        this.queue = new SensorDataQueue();
        timer = new Timer();
    }

    @Override
    public void add(AccelerometerSensorDataModel accelerometerData, SensorDataModel gyroscopeData) {
        queue.add(accelerometerData, gyroscopeData);
    }

    @Override
    public void init() {
        queue.clear();
        // Cancelling drops a pending classification, so calling start again before delay has
        // passed restarts the wait and only the later run reports.
        timer.cancel();
        timer.purge();
    }

    @Override
    public void start() {
        init();
        setTimerTask();
    }

    /**
     * Same rule as in ContinuedDetector: true when any gyroscope value is strictly above
     * gyroThreshold, compared signed, and false for an empty list.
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

    /**
     * Noise means no sample moves away from the trimmed mean on two or more axes by more than
     * 0.03. An empty list counts as noise.
     */
    boolean isNoise(ArrayList<AccelerometerSensorDataModel> list) {
        // Axis values are copied into separate lists because each axis is sorted on its own for
        // its trimmed mean.
        ArrayList<Float> xList = new ArrayList<>();
        ArrayList<Float> yList = new ArrayList<>();
        ArrayList<Float> zList = new ArrayList<>();

        for (AccelerometerSensorDataModel i : list) {
            xList.add(i.getX());
            yList.add(i.getY());
            zList.add(i.getZ());
        }

        int length = xList.size();
        // Trim bounds, e.g. 20 samples give percentile10 2 and percentile90 18 (exclusive): the
        // mean is taken over the 16 samples that count holds.
        int percentile10 = Math.round(length * 0.1f);
        int percentile90 = length - percentile10;

        Collections.sort(xList);
        Collections.sort(yList);
        Collections.sort(zList);

        float xSum = 0;
        float ySum = 0;
        float zSum = 0;
        for (Float i : xList.subList(percentile10, percentile90)) {
            xSum += i;
        }
        for (Float i : yList.subList(percentile10, percentile90)) {
            ySum += i;
        }
        for (Float i : zList.subList(percentile10, percentile90)) {
            zSum += i;
        }

        // Equals the sub-list size above; with 5 samples, Math.round(0.5f) gives 1, so each mean
        // covers the middle 3 values.
        float count = xList.size() - (percentile10 * 2);
        double xMean = xSum / count;
        double yMean = ySum / count;
        double zMean = zSum / count;

        boolean isNoise = true;
        // The check walks list in its original order, comparing each raw sample to the per-axis
        // means.
        for (int i = 0; i < length; i++) {
            double xValue = list.get(i).getX();
            double yValue = list.get(i).getY();
            double zValue = list.get(i).getZ();

            double diffX = Math.abs(xValue - xMean);
            double diffY = Math.abs(yValue - yMean);
            double diffZ = Math.abs(zValue - zMean);
            int outlyingAxes = 0;
            if (diffX > 0.03) outlyingAxes += 1;
            if (diffY > 0.03) outlyingAxes += 1;
            if (diffZ > 0.03) outlyingAxes += 1;

            // One sample with two or three outlying axes settles the result as false; the loop
            // still runs to the end but cannot turn it back.
            if (outlyingAxes > 1) isNoise = false;
        }

        return isNoise;
    }

    private void setTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cloned so samples added after the delay do not change the data the background
                // task examines.
                SensorDataQueue tempQueue = queue.clone();
                CheckIsNoiseTask checkIsNoiseTask = new CheckIsNoiseTask();
                checkIsNoiseTask.execute(tempQueue);
            }
        }, delay);
    }

    /**
     * Runs the classification off the main thread; highestGal and highestGalSensorData are filled
     * during doInBackground and read in onPostExecute.
     */
    private class CheckIsNoiseTask extends AsyncTask<SensorDataQueue, Integer, ShakeResult> {

        SensorDataQueue sensorDataQueue = null;
        /**
         * Starts at 0, so if no sample has gal above 0, highestGalSensorData stays null and
         * isEarthquake receives null.
         */
        Float highestGal = 0f;
        AccelerometerSensorDataModel highestGalSensorData = null;

        @Override
        protected ShakeResult doInBackground(SensorDataQueue... sensorDataQueues) {
            sensorDataQueue = sensorDataQueues[0];

            ArrayList<SensorDataModel> gyroscopeDataQueue = sensorDataQueue.getGyroQueue();
            ArrayList<AccelerometerSensorDataModel> accelerometerDataQueue = sensorDataQueue.getQueue();

            // The gyroscope check comes first, so a shake with strong rotation is reported as
            // human cause even when the accelerometer data would also count as noise.
            if (ShakeHandlerDetecor.this.isHumanCouse(gyroscopeDataQueue)) {
                return ShakeResult.humanCause;
            } else if (ShakeHandlerDetecor.this.isNoise(accelerometerDataQueue) ) {
                return ShakeResult.noise;
            }

            for (AccelerometerSensorDataModel s: accelerometerDataQueue) {
                // Strictly greater keeps the first sample among equal peaks.
                if (s.getGal() > highestGal) {
                    highestGal = s.getGal();
                    highestGalSensorData = s;
                }
            }

            return ShakeResult.earthquake;
        }

        @Override
        protected void onPostExecute(ShakeResult shakeResult) {
            super.onPostExecute(shakeResult);
            // Each ShakeResult value maps to exactly one OnFinish method.
            switch (shakeResult) {
                case noise:
                    ShakeHandlerDetecor.this.onFinish.isNoise();
                    break;
                case humanCause:
                    ShakeHandlerDetecor.this.onFinish.isHumanCause();
                    break;
                case earthquake:
                    ShakeHandlerDetecor.this.onFinish.isEarthquake(highestGalSensorData);
                    break;
            }
        }
    }

    enum ShakeResult {
        humanCause,
        noise,
        earthquake
    }

    public interface OnFinish {
        void isNoise();
        void isEarthquake(AccelerometerSensorDataModel e);
        void isHumanCause();
    }

}
