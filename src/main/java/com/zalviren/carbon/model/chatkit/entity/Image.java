package com.zalviren.carbon.model.chatkit.entity;

/**
 * A picture attached to a chat message, a conversation or a chat user; url may hold the
 * encrypted form while a message is stored.
 */
public class Image {

    private String url;

    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
