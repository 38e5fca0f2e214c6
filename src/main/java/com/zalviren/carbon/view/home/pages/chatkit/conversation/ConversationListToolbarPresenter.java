/*
 * Requests the chat list page makes of its presenter. It can page conversations at or below a
 * maximum updatedAt, optionally with a live listener. It can also create or delete conversations,
 * prepare one for opening with a reason, and set the user's online status.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;
import com.zalviren.carbon.model.chatkit.Conversation;

public interface ConversationListToolbarPresenter extends BaseToolbarFragmentPresenter {

    void fetchConversationList(long maxUpdatedAt);

    void fetchConversationList(long maxUpdatedAt, boolean addListener);

    void createConversation(String[] participantIds);

    void deleteConversation(Conversation conversation);

    void prepareConversation(Conversation conversation, String conversationOpenReason);

    void updateChatUserOnlineStatus(boolean onlineStatus);
}
