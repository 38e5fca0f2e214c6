package com.zalviren.carbon.model.event;

public class UpdateShakeStatusEvent {

    private final boolean status;

    public UpdateShakeStatusEvent(boolean status) {
        this.status = status;
    }

    /**
     * Whether shakes are to be listened to again.
     */
    public boolean getStatus() {
        return status;
    }
}
