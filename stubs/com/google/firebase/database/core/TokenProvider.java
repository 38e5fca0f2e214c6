// Stand-in for the Realtime Database's core.TokenProvider (not served here). The in-memory database
// stand-in needs no auth tokens; callers only hold a TokenChangeListener.
package com.google.firebase.database.core;

public interface TokenProvider {

    interface TokenChangeListener {

        void onTokenChange(String token);
    }
}
