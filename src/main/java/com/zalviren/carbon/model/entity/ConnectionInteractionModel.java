package com.zalviren.carbon.model.entity;

/**
 * Something that stands for a person the user may be connected with.
 */
public interface ConnectionInteractionModel {
    boolean isFriend();

    boolean isPending();

    /**
     * True when the user sent the (pending) connection request.
     */
    boolean isSourceMyself();

    Profile getProfile();
}
