package com.zalviren.carbon.model.request;

/**
 * Body of liking or unliking a wall post.
 */
public class LikeRequest {

    private boolean liked;

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
