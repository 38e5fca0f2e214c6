// Stands in for the Intercom Android SDK (io.intercom.android:intercom-sdk), whose dependencies are
// not served here: the client the app asks to open the support messenger, which has no chat to show.
package io.intercom.android.sdk;

import android.util.Log;

public class Intercom {

    private static final Intercom CLIENT = new Intercom();

    public static Intercom client() {
        return CLIENT;
    }

    public void displayMessenger() {
        Log.i("Intercom", "displayMessenger: no support chat on this build");
    }
}
