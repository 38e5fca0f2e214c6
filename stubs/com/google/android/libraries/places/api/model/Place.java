// Stand-in for the Google Places SDK's Place (the served Places 6.x lacks the widget API the app
// calls, so the place model and pickers are plain stand-ins): a picked place's id, name and address.
package com.google.android.libraries.places.api.model;

import android.content.Intent;

public final class Place {

    public enum Field { ID, NAME, ADDRESS }

    private final String id;
    private final String name;
    private final String address;

    public Place(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    /** The place a picker put into its result intent, or null when it holds none. */
    public static Place fromIntent(Intent data) {
        String id = data.getStringExtra("place_id");
        return id == null ? null : new Place(id, data.getStringExtra("place_name"), data.getStringExtra("place_address"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
