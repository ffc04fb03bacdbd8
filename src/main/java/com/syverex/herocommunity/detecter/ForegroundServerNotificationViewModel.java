/*
 * Holds one MutableLiveData of ForegroundServiceDataModel; the getter returns that same instance
 * every time, so publishers and observers share it.
 */
package com.syverex.herocommunity.detecter;

import androidx.lifecycle.MutableLiveData;

import com.syverex.herocommunity.detecter.data.ForegroundServiceDataModel;

public class ForegroundServerNotificationViewModel {
    MutableLiveData<ForegroundServiceDataModel> foregroundServiceDataModelMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<ForegroundServiceDataModel> getForegroundServiceDataModelMutableLiveData() {
        return foregroundServiceDataModelMutableLiveData;
    }

}
