/*
 * Signs a user in with Firebase email and password auth, then fetches that user's profile from a
 * cloud function keyed by uid. The profile fills the shared LoggedInUser instance, and the outcome
 * is delivered as a LoginResult through an OnComplete callback. login chains into getUser only
 * after authentication succeeds, and getUser can also be called on its own with a uid that is
 * already known. Failures are passed to the callback as a LoginResult holding a string resource id
 * rather than being thrown to the caller.
 */
package com.syverex.herocommunity.login.data;

import androidx.annotation.NonNull;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.database.firebase.FirebaseCloudFunction;
import com.syverex.herocommunity.login.data.model.LoggedInUser;
import com.syverex.herocommunity.login.ui.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

public class LoginDataSource {

    public static void login(String username, String password, OnComplete onComplete) {
        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Exceptions thrown while starting the sign-in, before any Task exists, go through the
        // same callback as an asynchronous failure, so the caller sees one kind of outcome.
        try {
            mAuth.signInWithEmailAndPassword(username, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // On success the current user is the one just authenticated, and
                                // its uid drives the profile lookup, so onComplete fires only
                                // after getUser finishes, not here.
                                LoginDataSource.getUser(mAuth.getCurrentUser().getUid(), onComplete);
                            } else {
                                onComplete.callback(new LoginResult(R.string.login_failed));
                            }
                        }
                    });
        } catch (Exception e) {
            onComplete.callback(new LoginResult(R.string.login_failed));
        }
    }

    public static void getUser(final String uid, final OnComplete onComplete) {
        FirebaseCloudFunction firebaseCloudFunction = FirebaseCloudFunction.getInstance();
        firebaseCloudFunction.login(uid)
                .addOnCompleteListener(new OnCompleteListener<HashMap<String, Object>>() {
                    @Override
                    public void onComplete(@NonNull Task<HashMap<String, Object>> task) {
                        if (task.isSuccessful()) {
                            // A result map with an "error" entry counts as a failure even though
                            // the cloud call itself completed successfully.
                            if (task.getResult().get("error") != null) {
                                onComplete.callback(new LoginResult(R.string.undefined_error));
                            } else {
                                String displayName = task.getResult().get("displayName") != null ?
                                        task.getResult().get("displayName").toString() : "No Data";
                                // Missing fields fall back to "No Data" and 0. The minutes value
                                // is parsed from its text, so an Integer 15 or the string "15"
                                // both become 15L, but text such as "15.0" makes parseLong throw
                                // inside this listener.
                                Long contributedMinutes = task.getResult().get("contributedMinutes") != null ?
                                        Long.parseLong(task.getResult().get("contributedMinutes").toString()) : 0L;

                                // Writes into the process-wide instance so later readers such as
                                // LoginViewModel.saveLoginData see these values; the result wraps
                                // that same object.
                                LoggedInUser.getInstance()
                                        .setUid(uid)
                                        .setDisplayName(displayName)
                                        .setContributedMinutes(contributedMinutes);
                                onComplete.callback(new LoginResult(LoggedInUser.getInstance()));
                            }
                        } else {
                            onComplete.callback(new LoginResult(R.string.undefined_error));
                        }
                    }
                });
    }

    /**
     * Single-method callback shared by login and getUser; it is invoked from Task completion
     * listeners.
     */
    public interface OnComplete {
        void callback(LoginResult result);
    }
}
