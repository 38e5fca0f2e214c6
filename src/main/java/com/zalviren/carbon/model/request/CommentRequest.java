package com.zalviren.carbon.model.request;

/**
 * Body of a wall comment.
 */
public class CommentRequest {

    private String caption;

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
