/*
 * Holds a device login outcome as either a device model or an error string resource; each
 * constructor sets one field and leaves the other null, so a non-null error marks failure.
 */
package com.syverex.herocommunity.device.viewModel;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.syverex.herocommunity.device.model.DeviceDataModel;

public class DeviceLoginState {
    @Nullable
    private DeviceDataModel deviceDataModel;
    @Nullable
    private Integer error;

    public DeviceLoginState( DeviceDataModel deviceDataModel) {
        this.deviceDataModel = deviceDataModel;
    }
    /**
     * Integer rather than int, so getError can return null in the success case.
     */
    public DeviceLoginState(@StringRes Integer error) {
        this.error = error;
    }
    public @Nullable DeviceDataModel getDeviceDataModel() {
        return deviceDataModel;
    }

    public @Nullable Integer getError() {
        return error;
    }
}
