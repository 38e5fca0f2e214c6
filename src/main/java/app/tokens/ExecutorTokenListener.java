/*
 * Relays App Check token changes to a Realtime Database token change listener by queuing work on
 * an executor. Only the token string is passed on, not the full result.
 */
package app.tokens;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.database.core.TokenProvider;

import java.util.concurrent.ExecutorService;

/**
 * App Check token listener bound to an executor and a database token change
 * listener.
 */
public final class ExecutorTokenListener implements AppCheckTokenListener {

  public final TokenProvider.TokenChangeListener tokenChangeListener;
  public final ExecutorService executor;

  public ExecutorTokenListener(ExecutorService executor,
                               TokenProvider.TokenChangeListener tokenChangeListener) {
    this.executor = executor;
    this.tokenChangeListener = tokenChangeListener;
  }

  @Override
  public void onAppCheckTokenChanged(AppCheckTokenResult tokenResult) {
    // The listener runs on whatever thread the executor picks. The result's error details never
    // reach it, only the string from getToken.
    executor.execute(() -> tokenChangeListener.onTokenChange(tokenResult.getToken()));
  }

}
