/*
 * Callbacks for a group chat message being sent, called on creation and on failure.
 */
package com.zalviren.carbon.model.groupchat;

import com.zalviren.carbon.model.entity.GroupChatMessage;

public interface GroupChatMessageStateListener {

    void onMessageCreated(GroupChatMessage message);

    void onMessageError(GroupChatMessage message);
}
