/*
 * Sends device registration and device lookups to Firebase callable functions through
 * FirebaseCloudFunction and turns each reply into a DeviceRegisterResult for an OnComplete
 * callback. Registration needs a location fix. It registers at once when LocationService's shared
 * data already has one. Otherwise it observes LocationModel's LiveData until the first fix
 * arrives. Registration builds a fresh model, while lookups fill the shared DeviceDataModel
 * instance, and name updates are sent without waiting for a reply.
 */
package com.syverex.herocommunity.device.viewModel;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.database.firebase.FirebaseCloudFunction;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.herocommunity.device.model.DeviceRegisterForm;
import com.syverex.herocommunity.location.LocationData;
import com.syverex.herocommunity.location.LocationModel;
import com.syverex.herocommunity.location.LocationService;
import com.syverex.herocommunity.login.data.model.LoggedInUser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctionsException;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDataSource {
    /**
     * The context must be a LifecycleOwner such as an activity, because the waiting path casts it
     * to observe the LiveData; LiveData drops the observer if that owner is destroyed before a fix
     * arrives.
     */
    public static void registerDevice(Context context, String uid,OnComplete callback){
        if(LocationService.locationData.hasLocation==true){
            DeviceDataSource.register(uid,callback);
        }else{
            // Wait for the first known location, then register once
            LocationModel locationModel=LocationModel.getInstance(context);
            // LiveData hands a new observer its latest value once the owner is active, so a fix
            // posted before this call still triggers registration.
            locationModel.getLocationDataMutableLiveData().observe((LifecycleOwner)context, new Observer<LocationData>() {
                @Override
                public void onChanged(LocationData locationData) {
                    if(locationData.hasLocation==true){
                        // register reads the static LocationService.locationData rather than this
                        // argument; LocationService's listener sets that field before posting to
                        // the LiveData, so both hold the same fix.
                        register(uid,callback);
                        locationModel.getLocationDataMutableLiveData().removeObserver(this);
                    }
                }
            });
        }
    }
    private static void register(String uid,OnComplete callback){
        Log.d("DeviceDataSource",uid);
        FirebaseCloudFunction fbfunctions=FirebaseCloudFunction.getInstance();
        DeviceRegisterForm form=new DeviceRegisterForm();
        // Coordinates become strings by string concatenation, so latitude 25.03 is sent as
        // "25.03"; name, app version and type are fixed values, and info joins brand and model
        // with a space.
        form.setName("我的裝置").setLatitude("" + LocationService.locationData.currentLatitude)
                .setLongitude("" + LocationService.locationData.currentLongitude)
                .setAppVersion("1.0.04")
                .setSystemVersion(Build.VERSION.RELEASE)
                .setUid(uid)
                .setType("1")
                .setInfo(Build.BRAND+" "+Build.MODEL);

        // Task listeners added without an executor run on the main thread, which the LiveData
        // setValue calls in DeviceDataViewModel rely on.
        fbfunctions.addDevice(form).addOnCompleteListener(new OnCompleteListener<HashMap<String, Object>>() {
            @Override
            public void onComplete(@NonNull Task<HashMap<String, Object>> task) {
                // Every failure reaches the callback as undefined_error; only a
                // FirebaseFunctionsException gets its stack trace printed.
                if (!task.isSuccessful()) {
                    Exception e = task.getException();
                    if (e instanceof FirebaseFunctionsException) {
                        e.printStackTrace();
                        FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                        FirebaseFunctionsException.Code code = ffe.getCode();
                        Object details = ffe.getDetails();
                    }
                    DeviceRegisterResult result=new DeviceRegisterResult(R.string.undefined_error);
                    callback.run(result);
                } else {
                    // Keys missing from the reply leave the matching fields null; present values
                    // must have the cast types (String, ArrayList, Long) or the cast throws.
                    String deviceId= (String) task.getResult().get("deviceId");
                    String deviceName= (String) task.getResult().get("deviceName");
                    String type= (String) task.getResult().get("type");
                    ArrayList postalCode=(ArrayList) task.getResult().get("postalCode");
                    Long registerTime= (Long) task.getResult().get("deviceRegisterTime");
                    // getNewInstance gives a model separate from the shared one;
                    // DeviceDataViewModel installs it with setInstance on success.
                    DeviceRegisterResult result=new DeviceRegisterResult(
                            DeviceDataModel.getNewInstance()
                            .setType(type)
                            .setPostalCode(postalCode)
                            .setDeviceId(deviceId)
                            .setDeviceName(deviceName)
                            .setRegisterTime(registerTime));

                    callback.run(result);
                }
            }
        });
    }
    /**
     * The callback runs with the device model on success with success == true and a non-null data
     * map. Task failure, a null result, success == false or missing, missing data or a thrown cast
     * all give undefined_error.
     */
    public static void getDeviceData(String deviceId,OnComplete callback){
        FirebaseCloudFunction FBfunc=FirebaseCloudFunction.getInstance();
        // A successful call can still report failure through its success flag, so both listeners
        // can end in undefined_error.
        FBfunc.getDeviceData(deviceId).addOnSuccessListener(new OnSuccessListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> response) {
                try{

                    if(response==null){
                        Log.d(getClass().toString(),"onSuccess: result null");
                        callback.run(new DeviceRegisterResult(R.string.undefined_error));
                        return;
                    }
                    // Unboxing a missing "success" key throws NullPointerException, which the
                    // catch below logs and reports.
                    boolean  isSuccess=(boolean)response.get("success");
                    if(isSuccess==true){
                        // The shared model is filled in place, so a field whose key is absent
                        // keeps whatever value it held before this lookup.
                        DeviceDataModel deviceDataModel=DeviceDataModel.getInstance();
                        HashMap data =(HashMap)response.get("data");
                        if(data==null){
                            Log.d(getClass().toString(),"onSuccess: data null");
                            callback.run(new DeviceRegisterResult(R.string.undefined_error));
                            return;
                        }
                        Object vl= data.get("name");
                        if(vl!=null)
                            deviceDataModel.setDeviceName(vl.toString());
                        vl= data.get("type");
                        if(vl!=null)
                            deviceDataModel.setType(vl.toString());

                        // contributedMinutes must arrive as an Integer; any other numeric type
                        // makes the cast throw, which lands in the catch below.
                        vl= data.get("contributedMinutes");
                        if(vl!=null)
                            deviceDataModel.setContributedMinutes((Integer) vl);

                        vl= data.get("postalCode");
                        if(vl!=null)
                            deviceDataModel.setPostalCode((ArrayList) vl);

                        DeviceRegisterResult result=new DeviceRegisterResult(deviceDataModel);
                        callback.run(result);
                    }else
                        callback.run(new DeviceRegisterResult(R.string.undefined_error));
                }catch (Exception e){
                    Log.d(getClass().toString(),"onSuccess: "+e.toString());
                    callback.run(new DeviceRegisterResult(R.string.undefined_error));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                DeviceRegisterResult result=new DeviceRegisterResult(R.string.undefined_error);
                callback.run(result);
            }
        });
    }
    /**
     * Sends the new name for the logged-in user's uid with no callback, so neither success nor
     * failure reaches the caller.
     */
    public static void updateUserName(String name){
        FirebaseCloudFunction fbfunctions=FirebaseCloudFunction.getInstance();
        fbfunctions.updateUserName(LoggedInUser.getInstance().getUid(),name);
    }
    /**
     * Uses the device id of the shared DeviceDataModel, so that model must be loaded first; the
     * local model's name is not changed here.
     */
    public static void updateDeviceName(String name){
        FirebaseCloudFunction fbfunctions=FirebaseCloudFunction.getInstance();
        fbfunctions.updateDeviceName(DeviceDataModel.getInstance().getDeviceId(),name);
    }

    /**
     * Receives either a device model or an error string resource, never both.
     */
    public interface OnComplete{
        void run(@NonNull DeviceRegisterResult result);
    }

}
