// Stand-in for the PingPlacePicker library (not served): reads the place that the picker put into
// its result intent.
package com.rtchagas.pingplacepicker;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

public final class PingPlacePicker {

    private PingPlacePicker() {
    }

    public static Place getPlace(Intent data) {
        return Place.fromIntent(data);
    }
}
