package com.zalviren.carbon.model.chatkit.entity;

/**
 * The video of a chat message of type 5; url may hold the encrypted form while stored.
 */
public class Video {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
