/*
 * Declares the chat data layer through three kinds of member: Rx Singles and Completables for
 * reads and writes, getters that return raw Firestore CollectionReference and DocumentReference
 * handles, and Sync variants that return the Firestore Task itself. Many operations come as
 * overloads that take ids either as String arrays or as List<Long>. Several conversation reads and
 * read-marking calls exist both with and without an explicit user id. Callers of the
 * Task-returning variants receive the bare Task and must attach their own listeners.
 */
package com.zalviren.carbon.provider.manager.firestore;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.model.chatkit.MessageStateHolder;
import com.zalviren.carbon.model.chatkit.entity.Image;
import com.zalviren.carbon.model.chatkit.entity.TimeSolver;
import com.zalviren.carbon.model.entity.GroupChatMessage;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.groupchat.GroupChatMessageStateHolder;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat store on Firestore: conversations, messages, group chats and chat users.
 */
public interface FirestoreInteractor {
    <T> Single<String> addDocumentDynamicallyAsync(T object, CollectionReference collectionReference);
    <T> Task<DocumentReference> addDocumentDynamicallySync(T object, CollectionReference collectionReference);
    /**
     * The String-array and List<Long> overloads differ only in how the new member ids are typed;
     * memberIds is a List<Long> in both.
     */
    Single<Conversation> addParticipantListToConversation(String conversationId, List<Long> memberIds, String[] newMemberIds);
    Single<Conversation> addParticipantListToConversation(String conversationId, List<Long> memberIds, List<Long> newMemberIds);
    /**
     * Emits a list of conversations rather than a single one, so a caller must be ready for more
     * than one match.
     */
    Single<List<Conversation>> checkConversationExistsWithParticipants(String[] participantIds);
    Single<List<Conversation>> checkConversationExistsWithParticipants(List<Long> participantIds);
    /**
     * createConversation has four overloads: with or without a name and image URL, and with
     * participant ids as a String array or as a List<Long>.
     */
    Single<Conversation> createConversation(String[] participantIds);
    Single<Conversation> createConversation(String name, String imageUrl, String[] participantIds);
    Single<Conversation> createConversation(List<Long> participantIds);
    Single<Conversation> createConversation(String name, String imageUrl, List<Long> participantIds);
    /**
     * Unlike createTextMessage, this addresses a group chat by chatId together with an event id
     * and a privateKeyProfileId, instead of a conversation id and a member list.
     */
    Single<GroupChatMessage> createGroupChatMessage(String chatId, String text, long senderId, long privateKeyProfileId, long eventId, GroupChatMessageStateHolder stateHolder);
    Single<Message> createImageMessage(String conversationId, List<Long> memberIds, long senderId, Image image, MessageStateHolder messageStateHolder);
    Single<Message> createTextMessage(String conversationId, List<Long> memberIds, long senderId, String text, MessageStateHolder messageStateHolder);
    Completable deleteConversation(String conversationId);
    Completable deleteMessage(String conversationId, String messageId);
    Completable deleteMessageList(String conversationId, List<Message> messageList);
    /**
     * The two overloads take the attendee ids either as a Set or as varargs, and both are scoped
     * by eventId.
     */
    Single<List<MiniAttendee>> fetchChatAttendeeUserList(long eventId, Set<Long> attendeeIdSet);
    Single<List<MiniAttendee>> fetchChatAttendeeUserList(long eventId, Long... attendeeIds);
    Single<List<User>> fetchMiniUserList(Set<Long> userIdSet);
    /**
     * getGroupChatId has three overloads, each adding one more nullable id after eventId: first
     * sessionId and liveStreamId, then itemId, then videoRoomId.
     */
    Single<String> getGroupChatId(Long eventId, @Nullable Long sessionId, @Nullable Long liveStreamId);
    Single<String> getGroupChatId(Long eventId, @Nullable Long sessionId, @Nullable Long liveStreamId, @Nullable Long itemId);
    Single<Conversation> getConversation(String conversationId);
    /**
     * Returns the reference directly rather than through Rx, so callers can query or listen on it
     * themselves.
     */
    DocumentReference getConversationDocumentRef(String conversationId);
    Single<List<Conversation>> getConversationList();
    CollectionReference getConversationsCollectionRef();
    /**
     * Takes the whole Conversation; a second overload also takes a userId.
     */
    Single<Long> getConversationReadTime(Conversation conversation);
    DocumentReference getGroupChatMessageDocumentRef(long eventId);
    /**
     * Takes both eventId and chatId; startMessageId is the only argument that may be null.
     */
    Single<List<GroupChatMessage>> getGroupChatMessages(Long eventId, Long decryptorProfileId, String chatId, int messageLimit, @Nullable Long startMessageId);
    CollectionReference getGroupChatMessagesCollectionRef(long eventId);
    CollectionReference getGroupChatsCollectionRef(long eventId);
    Single<Message> getMessage(String conversationId, String messageId);
    DocumentReference getMessageDocumentRef(String conversationId, String messageId);
    CollectionReference getMessagesCollectionRef(String conversationId);
    Single<MiniAttendee> getMiniAttendee(long eventId, long attendeeId);
    Single<ArrayList<MiniAttendee>> getMiniAttendees(long eventId, List<Long> miniAttendeeIdList);
    Single<Message> prepareMessage(String conversationId, Message message, boolean shouldMarkRead);
    Single<Message> prepareMessage(String conversationId, Message message, boolean shouldMarkRead, boolean writeForOthers);
    /**
     * The list is bounded by a maxCreatedAt value and a size; a second overload also takes a
     * minCreatedAt lower bound.
     */
    Single<List<Message>> getMessageList(String conversationId, long maxCreatedAt, int size);
    Single<TimeSolver> getTimeSolver();
    Single<User> getUser(long userId);
    DocumentReference getUserDocumentRef(long userId);
    Single<ArrayList<User>> getUsers(List<Long> idList);
    CollectionReference getUsersCollectionRef();
    Single<Conversation> prepareConversation(Conversation conversation);
    Single<List<Conversation>> prepareConversationList(List<Conversation> conversationList);
    Single<GroupChatMessage> prepareGroupChatMessage(GroupChatMessage message, long privateKeyProfileId);
    Single<List<GroupChatMessage>> prepareGroupChatMessages(long privateKeyProfileId, List<GroupChatMessage> groupChatMessages);
    Single<Conversation> reJoinConversation(Conversation conversation, long userId);
    Completable sendMyselfToFirestore(long eventId);
    /**
     * This form returns nothing, so the caller has no result to wait on or errors to observe;
     * updateUserOnlineStatusAsync returns a Completable instead.
     */
    void updateUserOnlineStatus(boolean online);
    Completable updateUserOnlineStatusAsync(boolean online);
    <T> Single<T> setDocumentWithMergeAsync(T object, DocumentReference documentReference);
    <T> Single<T> setDocumentWithMergeAsyncWithoutWaiting(T object, DocumentReference documentReference);
    <T> Task<Void> setDocumentWithMergeSync(T object, DocumentReference documentReference);
    /**
     * Unlike the other update methods, which return Completables, this one emits a Long.
     */
    Single<Long> updateConversationTypingStatus(String conversationId, boolean isTyping);
    /**
     * The same field update comes in three forms: a Completable, a Completable variant named
     * WithoutWaiting, and a Sync form that returns the Task.
     */
    Completable updateDocumentFieldsAsync(DocumentReference documentReference, Map<String, Object> fieldMap);
    Completable updateDocumentFieldsAsyncWithoutWaiting(DocumentReference documentReference, Map<String, Object> fieldMap);
    Task<Void> updateDocumentFieldsSync(DocumentReference documentReference, Map<String, Object> fieldMap);
    Completable updateConversationRead(Conversation conversation);
    /**
     * getConversationList has four overloads: no arguments, a userId, a userId with startTimestamp
     * and size, and startTimestamp with size alone.
     */
    Single<List<Conversation>> getConversationList(long userId);
    Single<List<Conversation>> getConversationList(long userId, long startTimestamp, int size);
    Single<List<Conversation>> getConversationList(long startTimestamp, int size);
    /**
     * This is the userId overload of getConversationReadTime; the other takes only the
     * Conversation.
     */
    Single<Long> getConversationReadTime(long userId, Conversation conversation);
    Single<String> getGroupChatId(Long eventId, @Nullable Long sessionId, @Nullable Long liveStreamId, @Nullable Long itemId, @Nullable Long videoRoomId);
    Single<List<Message>> getMessageList(String conversationId, long maxCreatedAt, long minCreatedAt, int size);
    /**
     * updateConversationRead comes in three forms: by Conversation alone, by user id and
     * Conversation, and by user id, conversation id and a messageUpdatedAt time.
     */
    Completable updateConversationRead(long currentUserId, Conversation conversation);
    Completable updateConversationRead(long currentUserId, String conversationId, long messageUpdatedAt);
}
