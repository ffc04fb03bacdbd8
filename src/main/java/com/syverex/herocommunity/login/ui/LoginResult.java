/*
 * Outcome of a sign-in. Each constructor sets one field and leaves the other null, so callers tell
 * success from failure by which getter returns non-null.
 */
package com.syverex.herocommunity.login.ui;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.syverex.herocommunity.login.data.model.LoggedInUser;

/**
 * Authentication result : success (user details) or error message resource.
 */
public class LoginResult {
    @Nullable
    private LoggedInUser success;
    @Nullable
    private Integer error;

    public LoginResult(@StringRes Integer error) {
        this.error = error;
    }

    public LoginResult(LoggedInUser success) {
        this.success = success;
    }

    @Nullable
    public LoggedInUser getSuccess() {
        return success;
    }

    @Nullable
    public Integer getError() {
        return error;
    }
}
