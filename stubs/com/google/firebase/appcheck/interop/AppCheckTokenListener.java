// Stand-in for Firebase App Check's interop.AppCheckTokenListener (not served here). App Check
// tokens do not exist with the in-memory Firebase stand-ins, so nothing is ever delivered to it;
// its implementers (app.check / app.tokens) declare no callback.
package com.google.firebase.appcheck.interop;

public interface AppCheckTokenListener {
}
