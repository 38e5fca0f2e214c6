/*
 * Callbacks the presenter uses to drive the conversation list page: replace, update or remove
 * items, redraw the list, open a conversation with its opener, and run work on the main thread.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;
import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.provider.helper.ConversationOpener;

import java.util.List;

public interface ConversationListToolbarView extends BaseToolbarFragmentView {

    void fillDialogList(List<Conversation> conversations);

    void handleItemUpdate(Conversation conversation);

    void notifyAdapter();

    void onDialogClick(Conversation conversation);

    void openConversation(Conversation conversation, String conversationOpenReason, ConversationOpener conversationOpener);

    void removeItemById(String conversationId);

    void runOnMainThread(Runnable runnable);
}
