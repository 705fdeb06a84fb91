/*
 * Stand-in (with GoogleAuthUtil) for play-services-auth's sign-in failure.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
