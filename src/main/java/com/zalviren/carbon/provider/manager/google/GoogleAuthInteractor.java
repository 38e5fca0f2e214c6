package com.zalviren.carbon.provider.manager.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.rxjava3.core.Single;

/**
 * Google Sign-In, for signing in to Firebase with the Google account (FirebaseAuthInteractor).
 */
public interface GoogleAuthInteractor {

    /**
     * Signs in to Google and emits the account.
     */
    Single<GoogleSignInAccount> signIn();
}
