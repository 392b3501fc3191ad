package com.google.android.gms.auth;

/** Stand-in for Google sign-in's exception that asks the user to act (see GoogleAuthUtil). */
public class UserRecoverableAuthException extends GoogleAuthException {
    /**
     * Takes no intent here, while Google's carries one, returned by getIntent, for the user to act
     * on.
     */
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
