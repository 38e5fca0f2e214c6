// Stand-in for Firebase App Check's interop.AppCheckTokenListener (not served here). App Check
// tokens do not exist with the in-memory Firebase stand-ins, so nothing is ever delivered to it.
package com.google.firebase.appcheck.interop;

import com.google.firebase.appcheck.AppCheckTokenResult;

public interface AppCheckTokenListener {

    void onAppCheckTokenChanged(AppCheckTokenResult tokenResult);
}
