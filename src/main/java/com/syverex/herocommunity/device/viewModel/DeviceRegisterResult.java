/*
 * Carries one DeviceDataSource reply to its OnComplete callback; each constructor fills one field
 * and leaves the other null, and DeviceDataViewModel tests getError() for null to pick the success
 * branch.
 */
package com.syverex.herocommunity.device.viewModel;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.syverex.herocommunity.device.model.DeviceDataModel;

/**
 * Device data request result : success (device data) or error message resource.
 */
public class DeviceRegisterResult {
    @Nullable
    private DeviceDataModel deviceDataModel;
    @Nullable
    private Integer error;

    public DeviceRegisterResult(DeviceDataModel deviceDataModel) {
        this.deviceDataModel = deviceDataModel;
    }
    public DeviceRegisterResult(@StringRes Integer error) {
        this.error = error;
    }
    public @Nullable DeviceDataModel getDeviceDataModel() {
        return deviceDataModel;
    }

    public @Nullable Integer getError() {
        return error;
    }
}
