package com.zalviren.carbon.model.chatkit.entity;

import com.google.firebase.firestore.PropertyName;

/**
 * The time_solvers document of a user: the device's UTC time, written and read back to compare
 * the device clock with the server's.
 */
public class TimeSolver {

    @PropertyName("user_timestamp")
    private long userTimestamp;

    public long getUserTimestamp() {
        return userTimestamp;
    }

    public void setUserTimestamp(long userTimestamp) {
        this.userTimestamp = userTimestamp;
    }
}
