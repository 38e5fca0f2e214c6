package com.zalviren.carbon.model.event;

public class UpdateShakeStatusEvent {

    private final boolean status;

    public UpdateShakeStatusEvent(boolean status) {
        this.status = status;
    }
}
