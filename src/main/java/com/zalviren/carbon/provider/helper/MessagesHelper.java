package com.zalviren.carbon.provider.helper;

import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;

import io.reactivex.rxjava3.core.Single;

/**
 * One-to-one chat messages as a conversation screen reads them.
 */
public final class MessagesHelper {

    private static final int MESSAGE_PAGE_SIZE = 20;

    private MessagesHelper() {
    }

    /**
     * The conversation with its newest page of messages (prepared: sender filled in, decrypted).
     */
    public static Single<ConversationOpener> getConversationOpener(FirestoreInteractor firestoreInteractor, Conversation conversation) {
        return firestoreInteractor.getMessageList(conversation.getId(), Long.MAX_VALUE, MESSAGE_PAGE_SIZE)
                .map(messageList -> new ConversationOpener(conversation, messageList));
    }
}
