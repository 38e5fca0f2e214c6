// Stand-in for Cloud Firestore's auth.FirebaseAppCheckTokenProvider (not served here). App Check is
// not used by the in-memory Firestore stand-in; callers only hold a reference to a provider.
package com.google.firebase.firestore.auth;

public final class FirebaseAppCheckTokenProvider {
}
