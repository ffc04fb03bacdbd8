package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result (the library is not served): the app
 * reads nothing from it.
 */
public interface AuthResult {
}
