// Stand-in for Cloud Firestore's auth.FirebaseAppCheckTokenProvider (not served here). App Check is
// not used by the in-memory Firestore stand-in, so a changed token is taken and not kept.
package com.google.firebase.firestore.auth;

import com.google.firebase.appcheck.AppCheckTokenResult;

public final class FirebaseAppCheckTokenProvider {

    public void onTokenChanged(AppCheckTokenResult tokenResult) {
    }
}
