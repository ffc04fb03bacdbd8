package com.syverex.herocommunity.register.ui;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Validation state of one form field: valid, or the string resource of its error.
 */
public class FormDataValidationState {
    @Nullable
    private Integer error;
    private boolean isDataValid;

    public FormDataValidationState(@StringRes Integer error) {
        this.error = error;
        this.isDataValid = false;
    }

    public FormDataValidationState(boolean isDataValid) {
        this.isDataValid = isDataValid;
    }

    public boolean isDataValid() {
        return isDataValid;
    }

    @Nullable
    public Integer getError() {
        return error;
    }
}
