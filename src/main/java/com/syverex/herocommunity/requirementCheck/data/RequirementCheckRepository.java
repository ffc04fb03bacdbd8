/*
 * Runs the device requirement check: it registers three titled entries, sets the accelerometer
 * result at once, and sets the network and GPS results later from a timer and a location listener.
 * Each change goes to the same callback with the same shared RequirementListMap object, not
 * separate snapshots. One instance is kept per process, holding the Context from its first
 * creation.
 */
package com.syverex.herocommunity.requirementCheck.data;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.syverex.herocommunity.location.LocationData;
import com.syverex.herocommunity.location.LocationService;
import com.syverex.tool.NetworkHandler;
import com.syverex.tool.TimerTool;

public class RequirementCheckRepository {
    private static RequirementCheckRepository requirementCheckRepository = null;
    private RequirementListMap list = new RequirementListMap();
    Context context;

    public static RequirementCheckRepository getInstance(Context context){
        if(requirementCheckRepository==null) {
            requirementCheckRepository = new RequirementCheckRepository();
            requirementCheckRepository.context = context;
        }
        return requirementCheckRepository;
    }

    public void check(onDataReadyCallback callback){
        // Re-adding a title replaces its entry with a new PENDING one, so each check restarts all
        // statuses.
        list.addRequirement("加速度感應器");
        list.addRequirement("網路連線");
        list.addRequirement("GPS");

        // First report, with every entry still pending.
        callback.onDataReady(this.list);

        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        Sensor sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        list.setRequirement("加速度感應器", sensorAccelerometer != null);
        callback.onDataReady(this.list);

        Sensor sensorGyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        list.setRequirement("陀螺儀", sensorGyro != null);
        callback.onDataReady(this.list);

        // Returns at once; the network entry stays PENDING, so the list is not ready, until a poll
        // finds a connection.
        checkNetwork(callback);

        // The first fix, or the provider being turned off, sets the GPS entry and reports again.
        LocationService locationService = new LocationService(context, new LocationService.OnLocationChanged() {
            @Override
            public void callback(LocationData locationData) {
                list.setRequirement("GPS", locationData.hasLocation);
                callback.onDataReady(list);
            }
        });
        locationService.registerListener();
    }

    // Polls every second until a network connection is available
    public void checkNetwork(onDataReadyCallback callback){
        TimerTool.setTimeout(new Runnable() {
            @Override
            public void run() {
                boolean connected = NetworkHandler.isConnected(context);
                // Each failed poll schedules another, with no limit, and reports nothing while
                // offline.
                if(!connected) checkNetwork(callback);
                else{
                    list.setRequirement("網路連線", connected);
                    callback.onDataReady(list);
                }
            }
        }, 1000);
    }

    public interface onDataReadyCallback{
        void onDataReady(RequirementListMap data);
    }
}
