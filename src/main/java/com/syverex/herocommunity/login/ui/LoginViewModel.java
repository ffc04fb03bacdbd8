/*
 * Shared state for the login screen, created lazily through getInstance rather than a
 * ViewModelProvider, so its LiveData outlives any single activity. Text edits go through
 * checkValidation, which publishes one LoginFormState per call. login and getUserData forward
 * LoginDataSource callbacks into the result LiveData, while checkLoginState and saveLoginData
 * connect the LoggedInUser instance with its SharedPreferences storage.
 */
package com.syverex.herocommunity.login.ui;

import android.app.Activity;
import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.login.data.LoginDataSource;
import com.syverex.herocommunity.login.data.model.LoggedInUser;
import com.syverex.herocommunity.register.ui.FormDataValidationState;

public class LoginViewModel extends ViewModel {
    static LoginViewModel loginViewModel;

    private MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private MutableLiveData<LoginResult> loginResultMutableLiveData = new MutableLiveData<>();

    private LoginViewModel() {
    }

    public static LoginViewModel getInstance() {
        if (loginViewModel == null) {
            synchronized (LoginViewModel.class) {
                if (loginViewModel == null) {
                    loginViewModel = new LoginViewModel();
                }
            }
        }
        return loginViewModel;
    }

    public LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    public LiveData<LoginResult> getLoginResultMutableLiveData() {
        return loginResultMutableLiveData;
    }

    public void login(String username, String password) {
        LoginDataSource.login(username, password, new LoginDataSource.OnComplete() {
            @Override
            public void callback(LoginResult result) {
                // setValue must be called on the main thread; the Task completion listeners that
                // invoke this callback are registered without an executor and so run there.
                loginResultMutableLiveData.setValue(result);
            }
        });
    }

    public void loginDataChanged(String username, String password) {
        checkValidation(username, password);
    }

    /**
     * Only the first failing field is reported, and a username error wins: "abc" with "12" yields
     * the username error and a null password error.
     */
    public void checkValidation(String username, String password) {
        FormDataValidationState usernameState = isUserNameValid(username);
        FormDataValidationState passwordState = isPasswordValid(password);
        if (!usernameState.isDataValid()) {
            loginFormState.setValue(new LoginFormState(usernameState.getError(), null));
        } else if (!passwordState.isDataValid()) {
            loginFormState.setValue(new LoginFormState(null, passwordState.getError()));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    public FormDataValidationState isUserNameValid(String username) {
        if (username == null || username.trim().isEmpty()) {
            return new FormDataValidationState(R.string.invalid_empty);
        } else {
            return username.contains("@") &&
                    Patterns.EMAIL_ADDRESS.matcher(username).matches()
                    ? new FormDataValidationState(true)
                    : new FormDataValidationState(R.string.invalid_email_format);
        }
    }

    public FormDataValidationState isPasswordValid(String password) {
        // Length counts every character, spaces included: "12345" fails and "123456" passes.
        if (password.length() < 6) {
            return new FormDataValidationState(R.string.invalid_password_length);
        } else {
            return new FormDataValidationState(true);
        }
    }

    /**
     * Checks memory first and then storage; reading storage also fills the shared instance's
     * display name. A uid alone is enough, and nothing is checked with the server.
     */
    public boolean checkLoginState(Activity activity) {
        LoggedInUser loggedInUser = LoggedInUser.getInstance();
        if (loggedInUser.getUid() == null) {
            loggedInUser.readFromStorage(activity);
            if (loggedInUser.getUid() == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Refreshes the profile for a uid that is already known; without one, undefined_error is
     * published directly and no call is made.
     */
    public void getUserData() {
        LoggedInUser loggedInUser = LoggedInUser.getInstance();
        if (loggedInUser.getUid() != null) {
            LoginDataSource.getUser(loggedInUser.getUid(), new LoginDataSource.OnComplete() {
                @Override
                public void callback(LoginResult result) {
                    loginResultMutableLiveData.setValue(result);
                }
            });
        } else {
            LoginResult result = new LoginResult(R.string.undefined_error);
            loginResultMutableLiveData.setValue(result);
        }
    }

    /**
     * Persists the uid and display name that LoginDataSource.getUser placed in the shared
     * instance.
     */
    public void saveLoginData(Activity activity) {
        LoggedInUser loggedInUser = LoggedInUser.getInstance();
        loggedInUser.saveToStorage(activity);
    }
}
