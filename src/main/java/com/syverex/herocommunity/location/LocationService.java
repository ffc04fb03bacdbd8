package com.syverex.herocommunity.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class LocationService extends Service {

    /**
     * Milliseconds of the last fix; 0 until the first one.
     */
    public static long lastUpdateTime=0;
    public static LocationData locationData;
    public static Context context;
    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)  {

        return mBinder;
    }


    /**
     * Zero time and distance take updates as often as the provider gives them. The listener stops
     * after the first fix anyway.
     */
    static final int LOCATION_UPDATE_MIN_DISTANCE = 0;
    static final int LOCATION_UPDATE_MIN_TIME = 0;
    static LocationManager locationManager;    // 宣告一個位置管理員
    static boolean isGPSEnabled;                // 宣告 GPS 是否開啟的布林值

    private final IBinder mBinder = new LocationBinder();

    boolean isUpdating =false;

    List<LocationService.OnLocationChanged> onceDelegateBuffer = Collections.synchronizedList(new ArrayList<>());
    List<LocationService.OnLocationChanged> delegates = Collections.synchronizedList(new ArrayList<>());

    /**
     * For use outside the bound-service lifecycle. Prepares a Looper on the calling thread if it
     * has none and resets the shared location, and LocationModel's LiveData with it, to "no
     * location" (so it must run on the main thread). The callback gets every fix that
     * registerListener brings, and the provider being turned off.
     */
    public LocationService(Context context, OnLocationChanged onLocationChanged) {
        if(Looper.myLooper()==null){
            Looper.prepare();
        }
        this.onLocationChanged=onLocationChanged;
        addLocationChangeDelegate(onLocationChanged, false);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationData=new LocationData(false);
        LocationModel.getInstance(context).locationDataMutableLiveData.setValue(locationData);


    }

    /**
     * once must not be null, since it is unboxed. One-shot delegates get only the next fix; the
     * others get every fix.
     */
    public void addLocationChangeDelegate(LocationService.OnLocationChanged delegate, Boolean once){
        if(once==true){
            onceDelegateBuffer.add(delegate);
        }else
            delegates.add(delegate);
    }
    public void removeLocationChangeDelegate(LocationService.OnLocationChanged delegate, Boolean once){
        if(once==true){
            onceDelegateBuffer.remove(delegate);
        }else
            delegates.remove(delegate);
    }

    OnLocationChanged onLocationChanged;
    public LocationService() {
    }





    @Override
    public void onDestroy() {
        removeListener();
        super.onDestroy();
    }

    public void removeListener(){

        if(isUpdating==true) {
            locationManager.removeUpdates(mLocationListener);
            isUpdating=false;
        }
    }

    public void registerListener() {
        // The isUpdating guard keeps a second registration from adding the same listener twice.
        if(isUpdating==true)
            return;
        try {
            isUpdating=true;
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            String provider = locationManager.getBestProvider(criteria, true);//取得最佳的定位提供者
            locationManager.requestLocationUpdates(provider,
                    LOCATION_UPDATE_MIN_TIME, LOCATION_UPDATE_MIN_DISTANCE, mLocationListener,Looper.getMainLooper());

        }catch (SecurityException | IllegalArgumentException e){
            // No permission, or no enabled provider (getBestProvider gives null): nothing was
            // registered, so the next call tries again.
            isUpdating=false;
            Log.d("LocationService",e.toString());
        }
    }
    public interface OnLocationChanged{
        void callback(LocationData result);
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {   // 當地點改變時
            if (location != null) {
                // Logs the gap since the previous fix. On the first fix lastUpdateTime is 0, so
                // the value equals the current epoch milliseconds.
                Log.d("LocationService","更新座標:"+(Calendar.getInstance().getTimeInMillis()-LocationService.lastUpdateTime));
                LocationService.lastUpdateTime= Calendar.getInstance().getTimeInMillis();
                LocationService.locationData = new LocationData(location.getLatitude(), location.getLongitude());
                Log.d("LocationService","更新座標:"+LocationService.locationData.currentLatitude+","+LocationService.locationData.currentLongitude);

                // One-shot delegates are called once and dropped; iterate copies, so a delegate
                // may be added or removed meanwhile
                for(OnLocationChanged c:new ArrayList<>(onceDelegateBuffer)){
                    c.callback(LocationService.locationData);
                    onceDelegateBuffer.remove(c);
                }
                for(OnLocationChanged c: new ArrayList<>(delegates)){
                    c.callback(LocationService.locationData);
                }
                LocationModel.getInstance(LocationService.this).locationDataMutableLiveData.setValue(LocationService.locationData);
                // Each registerListener call delivers at most one fix; call it again to get
                // another.
                removeListener();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {  // 當狀態改變時
            // Any status except AVAILABLE clears the shared location, so registerDevice waits for
            // a new fix.
            switch (status) {
                case LocationProvider.AVAILABLE:        // GPS 可用
                    Log.i("GPS", "当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:       // GPS 超出服務區域
                case LocationProvider.TEMPORARILY_UNAVAILABLE:    // GPS 暫停服務
                default:
                    LocationService.locationData =new LocationData(false);
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {    // 當 GPS 啟動時
            isGPSEnabled = true;
            Log.i("LocationService","onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {   // 當 GPS 關閉時
            isGPSEnabled = false;
            // Only the constructor-supplied callback is told; the bound service has none. The
            // static locationData keeps its last value here.
            if(onLocationChanged!=null)
                onLocationChanged.callback(new LocationData(false));
            Log.i("LocationService","onProviderDisabled");

        }
    };


}
