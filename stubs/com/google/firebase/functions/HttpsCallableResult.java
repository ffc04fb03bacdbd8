package com.google.firebase.functions;

/**
 * Stand-in for the answer of a Cloud Function call (the library is not served).
 */
public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
