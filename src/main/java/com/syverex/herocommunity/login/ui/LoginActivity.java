/*
 * Login screen that binds two text fields and two buttons to the shared LoginViewModel. onCreate
 * must run initView before observeModel and setFormDataWatcher, because the observers and watchers
 * touch those views and the loginViewModel field. Each edit triggers validation whose
 * LoginFormState enables the login button and shows field errors; the button or the keyboard's
 * done action starts a sign-in. A LoginResult either shows an error toast or saves the user and
 * moves to the device screen, which also happens straight away when a uid is already in memory or
 * storage.
 */
package com.syverex.herocommunity.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.device.ui.DeviceDetailActivity;
import com.syverex.herocommunity.register.ui.RegisterActivity;

public class LoginActivity extends AppCompatActivity {

    private LoginViewModel loginViewModel;
    EditText usernameEditText;
    EditText passwordEditText;
    Button loginButton, registerButton;
    ProgressBar loadingProgressBar;
    /**
     * Kept as a field so startDeviceDetailActivity can detach this exact observer from the shared
     * LiveData.
     */
    Observer observer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views first, then the view model and its observers, then the text watchers that call
        // into the view model.
        initView();
        observeModel();
        setFormDataWatcher();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is hidden again by the result observer whenever any non-null
                // LoginResult arrives.
                loadingProgressBar.setVisibility(View.VISIBLE);
                loginViewModel.login(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString());
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // Runs after the observers are attached; startDeviceDetailActivity removes the result
        // observer before this activity finishes.
        if (checkLoginState()) {
            startDeviceDetailActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setFormDataWatcher() {
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is shared by both fields, so editing either one re-validates both
                // values together.
                loginViewModel.loginDataChanged(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString());
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginViewModel.login(usernameEditText.getText().toString(),
                            passwordEditText.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for the done key still runs.
                return false;
            }
        });
    }

    private void observeModel() {
        loginViewModel = LoginViewModel.getInstance();
        observeLoginState();
        observeLoginResult();
    }

    private void observeLoginState() {
        // Tied to this activity's lifecycle, so updates arrive only while it is started and the
        // observer is dropped when it is destroyed.
        loginViewModel.getLoginFormState().observe(this, new Observer<LoginFormState>() {
            @Override
            public void onChanged(@Nullable LoginFormState loginFormState) {
                if (loginFormState == null) {
                    return;
                }
                loginButton.setEnabled(loginFormState.isDataValid());
                // Errors are set only when present; a valid state leaves the enabled button as the
                // only change.
                if (loginFormState.getUsernameError() != null) {
                    usernameEditText.setError(getString(loginFormState.getUsernameError()));
                }
                if (loginFormState.getPasswordError() != null) {
                    passwordEditText.setError(getString(loginFormState.getPasswordError()));
                }
            }
        });
    }

    private void observeLoginResult() {
        // Because the view model outlives this activity, its LiveData keeps the last result, and a
        // newly attached observer receives that value as soon as the activity starts.
        observer = new Observer<LoginResult>() {
            @Override
            public void onChanged(@Nullable LoginResult loginResult) {
                if (loginResult == null) {
                    return;
                }
                loadingProgressBar.setVisibility(View.GONE);
                if (loginResult.getError() != null) {
                    showLoginFailed(loginResult.getError());
                }
                if (loginResult.getSuccess() != null) {
                    // Saved before navigating so that checkLoginState finds the uid on the next
                    // launch.
                    loginViewModel.saveLoginData(LoginActivity.this);
                    startDeviceDetailActivity();
                }
            }
        };
        loginViewModel.getLoginResultMutableLiveData().observe(this, observer);
    }


    private void initView() {
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);
        registerButton = findViewById(R.id.register);
        loadingProgressBar = findViewById(R.id.loading);
    }

    private void showLoginFailed(@StringRes Integer errorString) {
        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
    }

    private boolean checkLoginState() {
        return loginViewModel.checkLoginState(this);
    }

    private void startDeviceDetailActivity() {
        // Detached first so the long-lived LiveData keeps no observer belonging to this finishing
        // activity; the flags clear the task so Back cannot return to the login screen.
        loginViewModel.getLoginResultMutableLiveData().removeObserver(observer);
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }


}
