/*
 * Event for a changed post; the two-argument form also states whether the post was removed.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Post;

public class UpdatePostItemEvent extends BaseUpdateEvent<Post> {

    public UpdatePostItemEvent(Post object) {
        super(object);
    }

    public UpdatePostItemEvent(Post object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
