/*
 * Value posted on DeviceDataViewModel's register-state LiveData; its constructors are
 * package-private, so only this package creates states, while observers elsewhere read them
 * through the public getters.
 */
package com.syverex.herocommunity.device.viewModel;

import androidx.annotation.Nullable;

import com.syverex.herocommunity.device.model.DeviceDataModel;

/** Device data state: device data or error message resource. */
public class DeviceRegisterState {
    @Nullable Integer error;
    @Nullable
    DeviceDataModel deviceDataModel;
    DeviceRegisterState(@Nullable Integer error) {
        this.error = error;
    }
    DeviceRegisterState(@Nullable DeviceDataModel deviceDataModel) {
        this.deviceDataModel = deviceDataModel;
    }

    public @Nullable
    Integer getError() {
        return error;
    }


    public @Nullable DeviceDataModel getDeviceDataModel() {
        return deviceDataModel;
    }
}
