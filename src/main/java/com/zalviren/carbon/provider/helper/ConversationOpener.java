package com.zalviren.carbon.provider.helper;

import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.chatkit.Message;

import java.util.List;

/**
 * What opening a conversation needs: the conversation and its latest messages, read and
 * decrypted before it is shown.
 */
public class ConversationOpener {

    private final Conversation conversation;
    private final List<Message> messageList;

    public ConversationOpener(Conversation conversation, List<Message> messageList) {
        this.conversation = conversation;
        this.messageList = messageList;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public List<Message> getMessageList() {
        return messageList;
    }
}
