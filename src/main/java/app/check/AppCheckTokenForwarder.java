/*
 * Passes each App Check token change straight to a Firestore App Check token provider, on the
 * notifying thread, with the result object unchanged.
 */
package app.check;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider;

/**
 * Bridges App Check token change notifications into Firestore.
 */
public final class AppCheckTokenForwarder
    implements AppCheckTokenListener {

  public final FirebaseAppCheckTokenProvider tokenProvider;

  public AppCheckTokenForwarder(FirebaseAppCheckTokenProvider tokenProvider) {
    this.tokenProvider = tokenProvider;
  }

  @Override
  public void onAppCheckTokenChanged(AppCheckTokenResult tokenResult) {
    // No executor or copy sits in between, so the provider runs inside this callback.
    tokenProvider.onTokenChanged(tokenResult);
  }

}
