package com.zalviren.carbon.model.request;

/**
 * Body of asking for a chat room id, with the latitude and longitude the caller passes.
 */
public class RoomRequest {

    private String latitude;

    private String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
