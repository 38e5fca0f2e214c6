/*
 * Wraps FirebaseAuth calls, which report through Play services Task callbacks, into RxJava Singles
 * and Completables via fromTask. Token reads and the email update first go through currentUser,
 * which looks for a signed-in user at subscription time and otherwise fails with AuthException.
 * idToken then asks that user for a token and wraps its string in an AccessToken. Sign-up chains
 * into the same token path, so it emits the new user's token. The only shared state is the
 * FirebaseAuth instance held in a field.
 */
package com.zalviren.carbon.provider.manager.firebase;

import android.app.Activity;

import com.drarerex.frame.provider.utils.exception.AuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zalviren.carbon.model.entity.AccessToken;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * FirebaseAuthInteractor on FirebaseAuth. Screens make one with their activity; the app component
 * makes one with none.
 */
public class FirebaseAuthInteractorImpl implements FirebaseAuthInteractor {

    /**
     * FirebaseAuth.getInstance() returns the default app's shared instance, so every object of
     * this class acts on the same sign-in state and listener set.
     */
    private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

    public FirebaseAuthInteractorImpl() {
    }

    public FirebaseAuthInteractorImpl(Activity activity) {
        this();
    }

    @Override
    public void addAuthStateListener(FirebaseAuth.AuthStateListener listener) {
        firebaseAuth.addAuthStateListener(listener);
    }

    @Override
    public void removeAuthStateListener(FirebaseAuth.AuthStateListener listener) {
        firebaseAuth.removeAuthStateListener(listener);
    }

    @Override
    public Single<FirebaseUser> signInWithCustomToken(String customToken) {
        // The user comes from the AuthResult of the finished task; each new subscription starts a
        // new sign-in, because fromTask calls its source again every time.
        return fromTask(() -> firebaseAuth.signInWithCustomToken(customToken)).map(AuthResult::getUser);
    }

    @Override
    public Single<FirebaseUser> signInFirebaseWithAccount(GoogleSignInAccount account) {
        // Builds the Google credential from the account's ID token alone, passing null for the
        // access token.
        return fromTask(() -> firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null)))
                .map(AuthResult::getUser);
    }

    @Override
    public Single<AccessToken> signUpFirebase(String email, String password) {
        // A successful createUserWithEmailAndPassword also signs the new user in, so
        // getAccessToken reads that user's token rather than anything from the auth result.
        return fromTask(() -> firebaseAuth.createUserWithEmailAndPassword(email, password))
                .flatMap(result -> getAccessToken());
    }

    @Override
    public Single<FirebaseUser> updateCurrentUserEmail(String email) {
        // When no one is signed in, this fails with AuthException before updateEmail is called; on
        // success it emits the same FirebaseUser object it started from.
        return currentUser().flatMap(user -> Completable.create(emitter -> user.updateEmail(email)
                        .addOnSuccessListener(ignored -> emitter.onComplete())
                        .addOnFailureListener(emitter::onError))
                .toSingleDefault(user));
    }

    @Override
    public Single<AccessToken> getAccessToken() {
        return idToken(false);
    }

    @Override
    public Completable updateAccessToken(boolean forceRefresh) {
        // The token value is dropped, so only success or failure reaches the caller.
        return idToken(forceRefresh).ignoreElement();
    }

    @Override
    public Completable signOut() {
        // Completable.fromAction runs the sign-out when the Completable is subscribed, not when
        // this method is called.
        return Completable.fromAction(firebaseAuth::signOut);
    }

    private Single<AccessToken> idToken(boolean forceRefresh) {
        // The token request is chained after currentUser, so when nobody is signed in the chain
        // stops before any Firebase call is made.
        return currentUser()
                .flatMap(user -> fromTask(() -> user.getIdToken(forceRefresh)))
                .map(result -> new AccessToken(result.getToken()));
    }

    private Single<FirebaseUser> currentUser() {
        // defer reads the current user at subscription rather than when the Single is built, so a
        // Single made before sign-in sees the user who is present when it is subscribed.
        return Single.defer(() -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            return user != null ? Single.just(user) : Single.error(new AuthException("No Firebase user is signed in"));
        });
    }

    /**
     * Supplies the task lazily, so the Firebase call starts only when the Single from fromTask is
     * subscribed.
     */
    private interface TaskSource<T> {
        Task<T> get();
    }

    /**
     * The task's result, or its failure.
     */
    private static <T> Single<T> fromTask(TaskSource<T> source) {
        // Listeners added without an executor run on the main thread. Disposing the Single does
        // not cancel the task, and the emitter drops a result that arrives after disposal.
        return Single.create(emitter -> source.get()
                .addOnSuccessListener(emitter::onSuccess)
                .addOnFailureListener(emitter::onError));
    }
}
