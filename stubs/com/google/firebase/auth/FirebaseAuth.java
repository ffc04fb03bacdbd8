package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication (the library is not served): a plain sign-in service whose
 * accounts live in memory for as long as the process runs. Creating an account signs it in, as
 * Firebase does.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireText(email, password);
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("An account already uses this e-mail: " + email));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email);
        accounts.put(email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireText(email, password);
        FirebaseUser user = accounts.get(email);
        if (user == null || !password.equals(passwords.get(email))) {
            return Tasks.forException(new Exception("Wrong e-mail or password"));
        }
        return signIn(user);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The account with this uid, or null: the Cloud Functions stand-in answers for these accounts.
     */
    public synchronized FirebaseUser getUser(String uid) {
        for (FirebaseUser user : accounts.values()) {
            if (user.getUid().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }

    /**
     * Like Firebase, an empty e-mail or password is refused at once, not through the task.
     */
    private static void requireText(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("E-mail and password must not be empty");
        }
    }
}
