/*
 * Throttles incoming accelerometer samples into periodic uploads of the device location, and can
 * turn a local SQLite table of collected readings into a CSV upload plus a peak-gal report. The
 * constructor points its Packer at a "collected" folder under the app files directory, makes sure
 * the table exists and empties it. Each add call compares elapsed time against collectTime and,
 * when the gap is long enough, runs an UploadTask in the background. That task pushes the location
 * through FirebaseCloudFunction and, on completion, hands the returned map to onUpdateFinished,
 * which merges it into the shared DeviceDataModel.
 */
package com.syverex.herocommunity.detecter.dataDepository;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.syverex.herocommunity.database.CollectDataDBHandler;
import com.syverex.herocommunity.database.CollectedDataSQLiteModel;
import com.syverex.herocommunity.database.firebase.FirebaseCloudFunction;
import com.syverex.herocommunity.detecter.sensor.AccelerometerSensorDataModel;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.herocommunity.location.LocationService;
import com.syverex.herocommunity.login.data.model.LoggedInUser;
import com.syverex.tool.TimeUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;

public class Collector {
    String TAG = Collector.class.getSimpleName();

    /**
     * Minimum gap, in TimeUtil.getTime units, between two location uploads started by add.
     */
    long collectTime;
    Context context;
    Packer packer;
    CollectDataDBHandler collectDataDBHandler;
    /**
     * Time of the last upload started by add; it is set at construction, so the first upload needs
     * a full collectTime gap after the Collector is created.
     */
    long lastTimeCollect;

    public Collector(long collectTime, Context context) {
        this.context = context;
        this.collectTime = collectTime;
        packer = new Packer();
        packer.setStorePath(this.context.getFilesDir().getPath() + "/collected");

        collectDataDBHandler = new CollectDataDBHandler(context);
        collectDataDBHandler.createTable(new CollectedDataSQLiteModel());

        lastTimeCollect = TimeUtil.getTime();
        // Clearing here drops rows left from an earlier run, so refactorAndUpload only sees rows
        // stored after construction.
        clearCollectedData();
    }

    public void add(AccelerometerSensorDataModel d) {
        long now = TimeUtil.getTime();
        // Strictly greater: with collectTime 5000 and lastTimeCollect 1000, a call at 6000 does
        // nothing and one at 6001 starts an upload and moves lastTimeCollect to 6001.
        if (now - lastTimeCollect > this.collectTime) {
            // Updated before the task starts, so samples arriving right after do not start another
            // upload until collectTime passes again.
            lastTimeCollect = now;
            UploadTask uploadTask = new UploadTask();
            uploadTask.execute();
        }
    }

    private void clearCollectedData() {
        collectDataDBHandler.clearTable(new CollectedDataSQLiteModel());
    }

    /**
     * Reads every stored row, tracks the largest GAL value, writes the rows to CSV through packer
     * and reports the peak with the user and device ids. With an empty table, records stays empty
     * and maxGal stays 0, so an empty CSV is packed and "0.0" is reported.
     */
    private void refactorAndUpload(LoggedInUser user, DeviceDataModel device) {
        Float maxGal = 0f;
        Cursor cursor = collectDataDBHandler.getAll(new CollectedDataSQLiteModel());
        ArrayList<String[]> records = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The Cursor is now set to the right position
                String gal = cursor.getString(cursor.getColumnIndex("GAL"));
                String accX = cursor.getString(cursor.getColumnIndex("ACCX"));
                String accY = cursor.getString(cursor.getColumnIndex("ACCY"));
                String accZ = cursor.getString(cursor.getColumnIndex("ACCZ"));
                String collectTime = cursor.getString(cursor.getColumnIndex("TIME"));
                // GAL is stored as text; a null or non-numeric value makes Float.valueOf throw
                // here, before the table is cleared.
                Float _gal = Float.valueOf(gal);
                if (_gal > maxGal) maxGal = _gal;
                // Column order of each CSV row: time, accX, accY, accZ, gal.
                records.add(new String[] {
                        collectTime,
                        accX,
                        accY,
                        accZ,
                        gal
                });
                cursor.moveToNext();
            }
        }
        System.out.println("list size "+ records.size());
        System.out.println("maxGal "+ maxGal);
        // The table is emptied before packing, so the rows are gone from the database even if
        // writing or uploading the CSV fails.
        clearCollectedData();
        packer.packCsv(records);
        FirebaseCloudFunction.getInstance().reportGal(user.getUid(), device.getDeviceId(),
                maxGal.toString());
    }

    public interface OnUpdateFinished{
        void run(HashMap<String, Object> newData);
    }

    /**
     * Public field, so a caller can swap the handler; the default logs the current cool and
     * trigger gal thresholds before merging the returned map into the DeviceDataModel singleton.
     */
    public OnUpdateFinished onUpdateFinished = new OnUpdateFinished() {
        @Override
        public void run(HashMap<String, Object> newData) {
            DeviceDataModel device = DeviceDataModel.getInstance();
            Log.d(TAG, device.getCoolGal()+","+device.getTriggerGal());
            DeviceDataModel.getInstance().update(newData);
        }
    };

    /**
     * Raw AsyncTask: doInBackground only starts the remote call and returns null at once; the
     * result arrives later in the completion listener.
     */
    class UploadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            DeviceDataModel device = DeviceDataModel.getInstance();
            // The double coordinates pass through their string form into Float, which narrows them
            // to float precision.
            device.setLatitude(Float.valueOf(LocationService.locationData.currentLatitude+""));
            device.setLongitude(Float.valueOf(LocationService.locationData.currentLongitude+""));
            Log.d(this.getClass().toString(), device.getDeviceId());
            Log.d(this.getClass().toString(), "update location,"+device.getLatitude().toString()+"/"+ device.getLongitude().toString());

            FirebaseCloudFunction.getInstance().updateDeviceLocation(device.getDeviceId(),
                                                        device.getLatitude().toString(),
                                                        device.getLongitude().toString())
                .addOnCompleteListener(new OnCompleteListener<HashMap<String, Object>>() {
                    @Override
                    public void onComplete(Task<HashMap<String, Object>> task) {
                        try {
                            // getResult throws when the remote call failed; the catch logs it and
                            // skips the update, so DeviceDataModel keeps its old values.
                            HashMap<String, Object> result = task.getResult();
                            onUpdateFinished.run(result);
                        } catch (Exception e) {
                            Log.d(this.getClass().toString(), e.toString());
                        }
                    }
                });
            return null;
        }
    }
}
