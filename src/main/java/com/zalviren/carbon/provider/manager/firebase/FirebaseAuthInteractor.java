package com.zalviren.carbon.provider.manager.firebase;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalviren.carbon.model.entity.AccessToken;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * The app's Firebase sign-in: signing in with what the backend or Google hands out, the signed-in
 * user's ID token, and sign-out.
 */
public interface FirebaseAuthInteractor {

    void addAuthStateListener(FirebaseAuth.AuthStateListener listener);

    void removeAuthStateListener(FirebaseAuth.AuthStateListener listener);

    Single<FirebaseUser> signInWithCustomToken(String customToken);

    Single<FirebaseUser> signInFirebaseWithAccount(GoogleSignInAccount account);

    /**
     * Creates a password account and returns its ID token.
     */
    Single<AccessToken> signUpFirebase(String email, String password);

    Single<FirebaseUser> updateCurrentUserEmail(String email);

    /**
     * The signed-in user's ID token; fails when nobody is signed in.
     */
    Single<AccessToken> getAccessToken();

    /**
     * Refreshes the signed-in user's ID token (forced or when needed); fails when nobody is signed in.
     */
    Completable updateAccessToken(boolean forceRefresh);

    Completable signOut();
}
