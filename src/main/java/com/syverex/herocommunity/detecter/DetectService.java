/*
 * Runs as a foreground service that polls accelerometer and gyroscope readings from a bound
 * SensorService every 50 ms, feeds each sample both to a Collector and to whichever detector is
 * currently active, and reports shake events to a REST endpoint through Retrofit. The detectors
 * form a state machine held in the shared field detector. BasicDetector hands off to
 * ShakeHandlerDetecor on a shake. That stage routes to CooldownDetector for human or noise causes,
 * or to ContinuedDetector for an earthquake, and both later return control to BasicDetector. A
 * bound LocationService is switched on for 10 seconds in every 30, and events are sent only while
 * a location is known.
 */
package com.syverex.herocommunity.detecter;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.database.EventInterface;
import com.syverex.herocommunity.database.EventResponse;
import com.syverex.herocommunity.detecter.data.ShakeEventDataModel;
import com.syverex.herocommunity.detecter.dataDepository.Collector;
import com.syverex.herocommunity.detecter.detector.BasicDetector;
import com.syverex.herocommunity.detecter.detector.ContinuedDetector;
import com.syverex.herocommunity.detecter.detector.CooldownDetector;
import com.syverex.herocommunity.detecter.detector.Detector;
import com.syverex.herocommunity.detecter.detector.ShakeHandlerDetecor;
import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataModel;
import com.syverex.herocommunity.detecter.sensor.SensorDataQueue;
import com.syverex.herocommunity.detecter.sensor.SensorService;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.herocommunity.location.LocationModel;
import com.syverex.herocommunity.location.LocationService;
import com.syverex.herocommunity.login.data.model.LoggedInUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetectService extends Service {
    /**
     * Tracks whether the SensorService connection is live: set when it connects and cleared when
     * it disconnects.
     */
    boolean mBound = false;
    SensorService sensorService;
    Timer sensorTimer;
    Timer locationServiceTimer;
    Timer locationServiceStopTimer;
    LocationService locationService;

    /**
     * The active stage of the detection state machine. Each polled sample goes to it, and every
     * detector callback below reassigns it and calls start() on the new stage. It is read on the
     * sensor Timer thread in onSensorChange.
     */
    Detector detector;
    BasicDetector basicDetector;
    ShakeHandlerDetecor shakeHandlerDetecor;
    ContinuedDetector continuedDetector;
    CooldownDetector cooldownDetector;
    Collector collector;

    /**
     * Base URL given to Retrofit for every shake event request; Retrofit requires a base URL that
     * ends in a slash.
     */
    static String EVENT_URL = "https://api.detect-service.example:8080/";

    /**
     * Loads the persisted device and user data first, so the postal code, device id and device
     * name are available when event payloads are built. It then binds LocationService, whose
     * connection starts the location polling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DeviceDataModel.getInstance().readFromStorage(this);
        LoggedInUser.getInstance().readFromStorage(this);
        setupLocationService();
        return super.onStartCommand(intent, flags, startId);
    }

    void setupLocationService(){
        Intent locationServiceIntent = new Intent(this, LocationService.class);
        this.bindService(locationServiceIntent, locationServiceConnection, Context.BIND_AUTO_CREATE);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * startForeground comes first because a service launched through startForegroundService must
     * promote itself promptly. The detectors are built before SensorService is bound, so the first
     * polled sample already has an active stage to go to.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        DetectServiceNotificationHandler detectServiceNotificationHandler = new DetectServiceNotificationHandler(this);

        startForeground(this.getBaseContext().getResources().getInteger(R.integer.foreground_service_id),
                detectServiceNotificationHandler.getBuilder().build());

        setDetectors();

        // Receives every polled accelerometer sample through CollectTask; when it reports an
        // update, the callback below merges the returned data into the device model.
        collector = new Collector(60000L, this);

        // Only a map whose "success" entry is Boolean true is applied; a missing or false entry
        // leaves DeviceDataModel and its stored copy untouched. The "data" entry is cast to a
        // String-keyed map, merged, and saved to storage straight away.
        collector.onUpdateFinished = new Collector.OnUpdateFinished(){
            final Context c = DetectService.this;

            @Override
            public void run(HashMap<String, Object> hashMap) {
                Boolean success = (Boolean) hashMap.get("success");
                if(success!=null && success){
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) hashMap.get("data");
                    DeviceDataModel.getInstance().update(dataMap);
                    DeviceDataModel.getInstance().saveToStorage(c);
                }

            }
        };

        Intent intent = new Intent(this, SensorService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        LocationModel locationModel = new LocationModel(this);
    }

    @Override
    public void onDestroy() {
        // Stops the polling timers and unbinds the services bound in onCreate and onStartCommand.
        if(sensorTimer!=null) sensorTimer.cancel();
        if(locationServiceTimer!=null) locationServiceTimer.cancel();
        if(locationServiceStopTimer!=null) locationServiceStopTimer.cancel();
        unbindService(mConnection);
        unbindService(locationServiceConnection);
        super.onDestroy();
    }


    /**
     * Wires the four detectors into a cycle. The anonymous callbacks read the fields only when
     * they fire, so the construction order here does not matter, but all four must exist before
     * the first sample arrives. The cycle starts at basicDetector.
     */
    private void setDetectors(){
        this.continuedDetector  = new ContinuedDetector(new ContinuedDetector.EventHandler() {
            @Override
            public void onHigherGalDetected(AccelerometerSensorDataModel accelerometerSensorDataModel) {

                Log.i(this.getClass().toString(), "onHigherGalDetected , "+ accelerometerSensorDataModel.getGal());
                DeviceDataModel deviceDataModel = DeviceDataModel.getInstance();

                // While ContinuedDetector runs, each higher reading is sent with updateGal true.
                // With no known location the reading is dropped, not queued.
                if(LocationService.locationData.hasLocation){
                    ShakeEventDataModel eventDataModel = prepareShakeEventData(accelerometerSensorDataModel, deviceDataModel, true);
                    sendSingleShakeEvent(eventDataModel);
                }


            }


            // The continued phase ends in cooldown, not directly back in basic detection.
            @Override
            public void onContinuedDetectFinish(SensorDataQueue sensorDataQueue) {
                detector = cooldownDetector;
                detector.start();
                Log.i(this.getClass().toString(), "onContinuedDetectFinish");
            }

        });

        this.cooldownDetector  = new CooldownDetector(new CooldownDetector.OnCooldownFinish() {
            @Override
            public void call() {
                detector = basicDetector;
                detector.start();
                Log.i(this.getClass().toString(), "OnCooldownFinish");
            }
        });

        // On a shake, control passes to ShakeHandlerDetecor. The triggering sample and its gyro
        // reading are fed to it right after start(), so its classification includes the sample
        // that set it off.
        this.basicDetector = new BasicDetector(
                new BasicDetector.OnShakeDetected() {
                    @Override
                    public void shake(ArrayList<AccelerometerSensorDataModel> stack,
                                      AccelerometerSensorDataModel current,
                                      SensorDataModel gyro) {
                        Log.i(this.getClass().toString(), "shake  , "+ current.getGal());
                        Log.i(this.getClass().toString(), "Device postalCodes , "+ DeviceDataModel.getInstance().getPostalCode().toString());
                        detector = shakeHandlerDetecor;
                        detector.start();
                        detector.add(current.clone(),gyro.clone());

                    }
                }
        );

        // Classifies the handed-off shake. Human cause and noise both go to cooldown. An
        // earthquake sends a first event with updateGal false and switches to ContinuedDetector.
        this.shakeHandlerDetecor = new ShakeHandlerDetecor
                (new ShakeHandlerDetecor.OnFinish() {
                    @Override
                    public void isHumanCause() {
                        detector = cooldownDetector;
                        detector.start();
                        Log.i(this.getClass().toString(), "isHumanCause");
                    }

                    @Override
                    public void isNoise() {
                        detector = cooldownDetector;
                        detector.start();
                        Log.i(this.getClass().toString(), "isNoise");
                    }

                    @Override
                    public void isEarthquake(AccelerometerSensorDataModel accelerometerSensorDataModel) {

                        DeviceDataModel deviceDataModel = DeviceDataModel.getInstance();

                        if(LocationService.locationData.hasLocation) {
                            ShakeEventDataModel eventDataModel = prepareShakeEventData(accelerometerSensorDataModel, deviceDataModel, false);
                            sendSingleShakeEvent(eventDataModel);
                        }

                        detector = continuedDetector;
                        detector.start();
                        // Called after start(), giving ContinuedDetector the earthquake reading's
                        // gal as its starting value.
                        continuedDetector.setStartAccelerometerData(accelerometerSensorDataModel.getGal());
                        Log.i(this.getClass().toString(), "isEarthquake "+accelerometerSensorDataModel.getGal());

                    }
                });
        this.detector = basicDetector;   }

    /**
     * Runs on the sensor Timer thread, about 20 times a second. Each sample goes to the Collector
     * through a new CollectTask; AsyncTask.execute() queues these on its shared serial executor,
     * so they run one at a time.
     */
    private void onSensorChange(AccelerometerSensorDataModel accelerometerSensorDataModel,
                                SensorDataModel gyro){

        new CollectTask(accelerometerSensorDataModel).execute();
        if(detector!=null){
            detector.add(accelerometerSensorDataModel,gyro);
        }


    }

    /**
     * Builds the upload payload from the sample, the device model and LocationService's static
     * location data. updateGal separates a follow-up reading from ContinuedDetector (true) from
     * the first earthquake report (false). The station code prefixes the device name, so a device
     * named A1 gets TEST-A1.
     */
    private ShakeEventDataModel prepareShakeEventData(AccelerometerSensorDataModel accelerometerSensorDataModel, DeviceDataModel deviceDataModel, Boolean updateGal){
        return new ShakeEventDataModel()
                .setZone(deviceDataModel.getPostalCode())
                .setGal(accelerometerSensorDataModel.getGal())
                .setLatitude(LocationService.locationData.currentLatitude)
                .setLongitude(LocationService.locationData.currentLongitude)
                .setUpdateGal(updateGal)
                .setAccX(accelerometerSensorDataModel.getX())
                .setAccY(accelerometerSensorDataModel.getY())
                .setAccZ(accelerometerSensorDataModel.getZ())
                .setUuid(deviceDataModel.getDeviceId())
                .setStationCode("TEST-" + deviceDataModel.getDeviceName());
    }

    private void sendSingleShakeEvent(ShakeEventDataModel shakeEventDataModel){
        new SendSingleShakeEventTask().execute(shakeEventDataModel);
    }

    /**
     * On connection, location is polled on a Timer. A start task runs at 0 s and then every 30 s;
     * it registers the listener and schedules a stop task 10 s later, so the listener is active
     * for 10 s out of every 30.
     */
    private ServiceConnection locationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LocationService.LocationBinder binder = (LocationService.LocationBinder) iBinder;
            locationService = binder.getService();
            locationServiceTimer =  new Timer();
            locationServiceTimer.schedule(new LocationTimerTask(locationService, true), 0L, 30000L);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(this.getClass().toString(), "123"+"onServiceDisconnected");
        }

    };


    /**
     * The poll timer is created only in this callback, so no samples flow until binding completes.
     * It is cancelled and purged on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {


        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to SensorService: poll its latest readings every 50 ms
            SensorService.SensorServiceBinder binder = (SensorService.SensorServiceBinder) service;
            sensorService = binder.getService();
            mBound = true;
            sensorTimer = new Timer();
            sensorTimer.schedule(new SensorTimerTask(sensorService), 50L, 50L);

        }

        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            sensorTimer.cancel();
            sensorTimer.purge();
        }

    };

    /**
     * From API 26, starting this service from the background requires startForegroundService,
     * which obliges the service to call startForeground; onCreate does so.
     */
    public static void startAtForeground(Context context) {
        Intent intent = new Intent(context, DetectService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * On each tick, reads SensorService's latest three-axis accelerometer and gyroscope arrays and
     * wraps them as new models. The accelerometer sample is stamped with the current epoch
     * milliseconds as a string, and both are forwarded to onSensorChange.
     */
    class SensorTimerTask extends TimerTask {

        SensorService sensorService;

        SensorTimerTask(SensorService sensorService){
            this.sensorService = sensorService;
        }

        public void run() {
            AccelerometerSensorDataModel accelerometerSensorDataModel = new AccelerometerSensorDataModel(sensorService.accelerometerData[0],
                    sensorService.accelerometerData[1],
                    sensorService.accelerometerData[2])
                    .setTime(""+System.currentTimeMillis());
            SensorDataModel gyroSensor = new SensorDataModel(sensorService.gyroData[0],
                    sensorService.gyroData[1],
                    sensorService.gyroData[2]);
            onSensorChange(accelerometerSensorDataModel, gyroSensor);

        }
    }


    /**
     * Starts or stops location updates depending on start. A start task schedules its own stop
     * counterpart, each time in a new locationServiceStopTimer, which onDestroy cancels.
     */
    class LocationTimerTask extends TimerTask {

        LocationService locationService;
        Boolean start;

        LocationTimerTask(LocationService locationService, Boolean start){
            this.locationService = locationService;
            this.start = start;
        }

        public void run() {
            if(start){
                Log.d("DetectService", "LocationTimerTask Start Listener");
                locationService.registerListener();
                locationServiceStopTimer = new Timer();
                locationServiceStopTimer.schedule(new LocationTimerTask(locationService, false), 10000L);

            }else{
                Log.d("DetectService", "LocationTimerTask Stop Listener");
                locationService.removeListener();
            }
        }
    }

    /**
     * Hands one sample to collector off the Timer thread. It is a raw AsyncTask, and its
     * parameters and result are unused.
     */
    class CollectTask extends AsyncTask {

        AccelerometerSensorDataModel data;

        public CollectTask(AccelerometerSensorDataModel data){
            this.data = data;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            collector.add(data);
            return null;
        }
    }

    /**
     * For each event, builds a Retrofit client with a Gson converter against EVENT_URL and
     * enqueues the call, so doInBackground returns before any response arrives. A response only
     * prints the URL and success flag. A failure shows a toast: "Network Error" for an IOException
     * and "Unknown Error" otherwise.
     */
    private class SendSingleShakeEventTask extends AsyncTask<ShakeEventDataModel, Integer, Void> {
        protected Void doInBackground(ShakeEventDataModel...shakeEventDataModels) {
            for(ShakeEventDataModel shakeEventDataModel : shakeEventDataModels){
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(EVENT_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                EventInterface eventInterface = retrofit.create(EventInterface.class);
                Call<EventResponse> call = eventInterface.sendSingleShakeEvent(shakeEventDataModel);
                call.enqueue(new Callback<EventResponse>() {
                    @Override
                    public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {

                        System.out.print(call.request().url().toString());
                        System.out.print(response.isSuccessful());

                    }

                    @Override
                    public void onFailure(Call<EventResponse> call, Throwable t) {
                        if (t instanceof IOException) {
                            System.out.print(call.request().url().toString());
                            Toast.makeText(DetectService.this, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(DetectService.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            return null;
        }

    }

}
