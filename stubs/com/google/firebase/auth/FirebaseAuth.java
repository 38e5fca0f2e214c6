// Stand-in for Firebase Auth's FirebaseAuth (not served here): a plain in-memory sign-in service.
// Signing in (custom token, credential, new e-mail account) makes a current user; signing out
// clears it. Auth-state listeners hear of each change, and once on registration, on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, FirebaseUser> usersByUid = new HashMap<>();
    private final Map<String, String> uidByCredential = new HashMap<>();
    /** E-mail accounts: e-mail to {password, uid}. */
    private final Map<String, String[]> passwordAccounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Signs in the user the token names: its "uid" claim for a JWT, otherwise the token itself. */
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        String uid = token;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                uid = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE))).getString("uid");
            } catch (Exception e) {
                return Tasks.forException(new IllegalArgumentException("The custom token format is incorrect", e));
            }
        }
        return signIn(user(uid, null));
    }

    /** Signs in the user kept for this credential, making one on first use. */
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        String uid = uidByCredential.get(key);
        if (uid == null) {
            uid = newUid();
            uidByCredential.put(key, uid);
        }
        return signIn(user(uid, null));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String uid = newUid();
        addPasswordAccount(uid, email, password);
        return signIn(user(uid, email));
    }

    /** Signs in the e-mail account whose password matches; fails as Firebase does otherwise. */
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String[] account;
        synchronized (this) {
            account = passwordAccounts.get(email);
        }
        if (account == null || !account[0].equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signIn(user(account[1], email));
    }

    /**
     * Stand-in only: an e-mail account the Firebase project already holds (as its console would
     * have made it), for the user of that uid.
     */
    public synchronized void addPasswordAccount(@NonNull String uid, @NonNull String email, @NonNull String password) {
        passwordAccounts.put(email, new String[]{password, uid});
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyListeners();
    }

    private synchronized FirebaseUser user(String uid, @Nullable String email) {
        FirebaseUser user = usersByUid.get(uid);
        if (user == null) {
            user = new FirebaseUser(uid, email);
            usersByUid.put(uid, user);
        }
        return user;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        notifyListeners();
        return Tasks.forResult(new AuthResult(user));
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : listeners) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
