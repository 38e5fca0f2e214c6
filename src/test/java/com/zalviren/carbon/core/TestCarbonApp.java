package com.zalviren.carbon.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app as Robolectric runs it (it picks Test + the manifest's application class): Android grants
 * the manifest's normal permissions at install, Robolectric doesn't, so they are granted here before
 * CarbonApp.onCreate sets up Segment, which requires INTERNET.
 */
public class TestCarbonApp extends CarbonApp {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
