/*
 * Carries a Post and an isComment flag, both fixed at construction; receivers read them through
 * the two getters.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Post;

public class OpenPostDetailEvent {

    private final Post post;
    private final boolean isComment;

    public OpenPostDetailEvent(Post post, boolean isComment) {
        this.post = post;
        this.isComment = isComment;
    }

    public Post getPost() {
        return post;
    }

    public boolean isComment() {
        return isComment;
    }
}
