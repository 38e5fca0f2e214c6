// Stand-in for Firebase Auth's GoogleAuthProvider (not served here): makes a Google credential for
// the sign-in stand-in from a Google Sign-In token.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
