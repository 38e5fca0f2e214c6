package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.response.CarbonObjectDocument;

/**
 * Meta of a posted comment: the updated post, as a JSON:API document of its own.
 */
public class PostCommentMeta {

    private CarbonObjectDocument<PostJsonApi> post;

    public CarbonObjectDocument<PostJsonApi> getPost() {
        return post;
    }
}
