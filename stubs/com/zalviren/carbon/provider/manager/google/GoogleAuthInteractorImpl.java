// Stand-in for the Google Sign-In screen behind GoogleAuthInteractor (Play services sign-in cannot
// run here): the device has one Google account, and signing in always yields it.
package com.zalviren.carbon.provider.manager.google;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.rxjava3.core.Single;

public class GoogleAuthInteractorImpl implements GoogleAuthInteractor {

    public static final String ACCOUNT_EMAIL = "gina@example.com";

    @Override
    public Single<GoogleSignInAccount> signIn() {
        return Single.fromCallable(() -> GoogleSignInAccount.fromAccount(new Account(ACCOUNT_EMAIL, "com.google")));
    }
}
