/*
 * Process-wide singleton that turns DeviceDataSource replies into LiveData updates. One LiveData
 * carries the device model, and the other carries a register state holding either the model or an
 * error. Successful registration replaces the shared DeviceDataModel and saves it to storage,
 * while lookups only publish. The callbacks use setValue, which needs the main thread, where
 * DeviceDataSource's Task listeners run.
 */
package com.syverex.herocommunity.device.viewModel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.syverex.herocommunity.device.model.DeviceDataModel;

public class DeviceDataViewModel {
    private MutableLiveData<DeviceDataModel> deviceDataModelMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<DeviceRegisterState> deviceRegisterStateMutableLiveData = new MutableLiveData<>();


    /**
     * Created lazily by getInstance; both LiveData live as long as it does, so a new observer at
     * once gets the last posted value.
     */
    static DeviceDataViewModel deviceDataViewModel;

    private DeviceDataViewModel(){

    }
    public static DeviceDataViewModel getInstance(){
        if(deviceDataViewModel==null)
            deviceDataViewModel=new DeviceDataViewModel();
        return deviceDataViewModel;
    }

    public void registerDevice(Context context, String uid){
        DeviceDataSource.registerDevice(context,uid, new DeviceDataSource.OnComplete() {
            @Override
            public void run(@NonNull DeviceRegisterResult result) {
                // On error only the state is posted; the model LiveData keeps its previous value.
                if (result.getError() != null) {
                    deviceRegisterStateMutableLiveData.setValue(new DeviceRegisterState(result.getError()));
                } else {
                    // The model is installed before saving and posting, so observers reading
                    // DeviceDataModel.getInstance() see the new device.
                    DeviceDataModel.setInstance(result.getDeviceDataModel());
                    DeviceDataModel.getInstance().saveToStorage(context);

                    deviceDataModelMutableLiveData.setValue(DeviceDataModel.getInstance());
                    deviceRegisterStateMutableLiveData.setValue(new DeviceRegisterState(DeviceDataModel.getInstance()));
                }
            }
        });
    }
    public MutableLiveData<DeviceRegisterState> getDeviceRegisterStateMutableLiveData(){
        return deviceRegisterStateMutableLiveData;
    }
    public MutableLiveData<DeviceDataModel> getDeviceDataModelMutableLiveData(){
        return deviceDataModelMutableLiveData;
    }
    public void saveDeviceData(Activity activity){
            DeviceDataModel.getInstance().saveToStorage(activity);
    }
    /**
     * Reloads the stored data into the shared model on each call; a stored device id counts as
     * registered.
     */
    public boolean isDeviceRegistered(Activity activity){
        DeviceDataModel.getInstance().readFromStorage(activity);
        return DeviceDataModel.getInstance().getDeviceId()!=null;
    }
    public void getDeviceData(String deviceId){
        Log.d(getClass().toString(),"getDeviceData from id : "+deviceId);
        DeviceDataSource.getDeviceData(deviceId, new DeviceDataSource.OnComplete() {
            @Override
            public void run(@NonNull DeviceRegisterResult result) {
                if(result.getError()==null){
                    // The state is posted before the model, and lookup results are not saved to
                    // storage.
                    deviceRegisterStateMutableLiveData.setValue(new DeviceRegisterState(result.getDeviceDataModel()));
                    deviceDataModelMutableLiveData.setValue(result.getDeviceDataModel());
                }else {
                    deviceRegisterStateMutableLiveData.setValue(new DeviceRegisterState(result.getError()));
                }

            }
        });
    }

}
