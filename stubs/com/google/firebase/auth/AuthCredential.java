// Stand-in for Firebase Auth's AuthCredential (not served here): a provider and the token it
// vouches with; the sign-in stand-in keeps one user per credential.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
