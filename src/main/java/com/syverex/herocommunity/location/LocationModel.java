/*
 * Process-wide holder of the LiveData that carries location fixes; LocationService writes through
 * the package-visible field, while other packages only observe the read-only LiveData view.
 * getInstance uses double-checked locking on the volatile field, so concurrent first calls still
 * create one instance.
 */
package com.syverex.herocommunity.location;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class LocationModel {
    MutableLiveData<LocationData> locationDataMutableLiveData = new MutableLiveData<>();
    static volatile LocationModel locationModel;

    public LocationModel(Context context) {
    }

    public static LocationModel getInstance(Context context) {
        if (locationModel == null) {
            synchronized (LocationModel.class) {
                if (locationModel == null) {
                    locationModel = new LocationModel(context);
                }
            }
        }
        return locationModel;
    }

    public LiveData<LocationData> getLocationDataMutableLiveData() {
        return locationDataMutableLiveData;
    }
}
