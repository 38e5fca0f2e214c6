// Stand-in for Firebase App Check's AppCheckTokenResult (not served here): the token that a token
// listener is handed.
package com.google.firebase.appcheck;

public abstract class AppCheckTokenResult {

    public abstract String getToken();
}
