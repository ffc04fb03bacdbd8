package com.google.firebase.functions;

/**
 * Stand-in for the error of a Cloud Function call (the library is not served).
 */
public class FirebaseFunctionsException extends Exception {
    public enum Code {
        NOT_FOUND,
        INVALID_ARGUMENT
    }

    private final Code code;
    private final Object details;

    FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
