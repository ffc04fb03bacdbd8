/*
 * Lets a new user create an e-mail and password account. One TextWatcher re-runs checkValidation
 * on every edit to either field. That method uses the validators of the shared LoginViewModel,
 * marks one field's error, and enables the register button only when both fields pass. The button
 * hands the current texts to FirebaseAuth, and the screen closes on success or shows a generic
 * error toast.
 */
package com.syverex.herocommunity.register.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.syverex.herocommunity.R;
import com.syverex.herocommunity.login.ui.LoginViewModel;

/**
 * Creates an account with the rules and messages of the sign-in form, then goes back to sign-in.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Set in onCreate after setContentView; the watcher and click listener read them later.
     */
    EditText usernameEditText;
    EditText passwordEditText;
    Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        registerButton = findViewById(R.id.register);

        // Only afterTextChanged does anything; the other two callbacks exist because the interface
        // requires them.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkValidation();
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read at click time, not taken from the last validation.
                register(usernameEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });
    }

    /**
     * Like the sign-in form, shows at most one error, the e-mail's first.
     */
    private void checkValidation() {
        LoginViewModel loginViewModel = LoginViewModel.getInstance();
        FormDataValidationState usernameState = loginViewModel.isUserNameValid(usernameEditText.getText().toString());
        FormDataValidationState passwordState = loginViewModel.isPasswordValid(passwordEditText.getText().toString());
        if (!usernameState.isDataValid()) {
            // getString needs a resource id, so an invalid state must carry its error here.
            usernameEditText.setError(getString(usernameState.getError()));
        } else if (!passwordState.isDataValid()) {
            passwordEditText.setError(getString(passwordState.getError()));
        }
        // For example, a valid e-mail with an invalid password marks the password field and leaves
        // the button off.
        registerButton.setEnabled(usernameState.isDataValid() && passwordState.isDataValid());
    }

    private void register(String username, String password) {
        // The account is created asynchronously, and the listener runs on the main thread. Any
        // failure, such as an address already in use or no network, gives the same toast.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(username, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.undefined_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
