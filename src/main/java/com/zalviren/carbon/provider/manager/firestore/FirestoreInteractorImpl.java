/*
 * Stores and reads chat data in Cloud Firestore, using a Realm cache and a REST service for user
 * and attendee details. Conversations, their messages, user documents, push-notification requests
 * and time-solver documents sit under a "chat" document. Group-chat messages sit under an
 * "event_based" document, one document per event. Both documents live in a collection whose name
 * comes from a string resource. Most public methods return RxJava Singles or Completables that
 * subscribe on the io scheduler and deliver on the Android main thread. Users and mini attendees
 * are looked up in Realm first, then fetched over REST for ids missing locally, with placeholders
 * for ids still unresolved. Messages are encrypted by the CryptoInteractor before they are written
 * and decrypted when prepared for display. Firestore writes come in three forms: awaited with a
 * 110-second timeout, issued without waiting for the result, or returned as a raw Task.
 */
package com.zalviren.carbon.provider.manager.firestore;

import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.chatkit.ChatUser;
import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.model.chatkit.MessageStateHolder;
import com.zalviren.carbon.model.chatkit.entity.Image;
import com.zalviren.carbon.model.chatkit.entity.NotificationPusher;
import com.zalviren.carbon.model.chatkit.entity.TimeSolver;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.ChatAttendeeUser;
import com.zalviren.carbon.model.entity.ChatAttendeeUserHolder;
import com.zalviren.carbon.model.entity.GroupChat;
import com.zalviren.carbon.model.entity.GroupChatMessage;
import com.zalviren.carbon.model.entity.Meeting;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.entity.jsonapi.MiniAttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.UserJsonApi;
import com.zalviren.carbon.model.groupchat.GroupChatMessageStateHolder;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ChatUserHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.FirestoreHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;
import com.zalviren.carbon.provider.helper.UserHelper;
import com.zalviren.carbon.provider.manager.firestore.crypto.CryptoInteractor;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.zalviren.carbon.provider.network.service.FirestoreService;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncGetter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Keeps no mutable fields. Firestore references are rebuilt from FirebaseFirestore.getInstance()
 * on each call, and the current user is read from SessionManager whenever needed, so results
 * follow whoever is signed in at that moment.
 */
public class FirestoreInteractorImpl implements FirestoreInteractor {
    private static final String TAG = "FirestoreInteractorImpl";

    /**
     * Single that supplies the REST service. Each fetch chain subscribes to it inside flatMap
     * instead of resolving it once at construction.
     */
    private final Single<FirestoreService> firestoreServiceSingle;
    private final UserInteractor userInteractor;
    /**
     * Encrypts messages before they are stored and decrypts them after they are read, for both
     * direct and group chats.
     */
    private final CryptoInteractor cryptoInteractor;

    public FirestoreInteractorImpl(Single<FirestoreService> firestoreService, UserInteractor userInteractor, CryptoInteractor cryptoInteractor) {
        this.firestoreServiceSingle = firestoreService;
        this.userInteractor = userInteractor;
        this.cryptoInteractor = cryptoInteractor;

        // Firestore logging is a static, process-wide switch, driven here by the is_developing
        // boolean resource each time an instance is built.
        FirebaseFirestore.setLoggingEnabled(ResourceHelper.getBoolean(R.bool.is_developing));
    }

    @Override
    public <T> Single<String> addDocumentDynamicallyAsync(T object, CollectionReference collectionReference) {
        // Emits the id Firestore generates for the new document. Unlike the other awaited writes,
        // no timeout is applied, so the Single waits as long as the add Task does.
        return Single.create(emitter -> addDocumentDynamicallyAsyncEmit(object, collectionReference, emitter));
    }

    @Override
    public <T> Task<DocumentReference> addDocumentDynamicallySync(T object, CollectionReference collectionReference) {
        // Firestore picks the document id. The returned Task has no listener attached here, so the
        // caller decides whether to observe it.
        return collectionReference.add(object);
    }

    @Override
    public Single<Conversation> addParticipantListToConversation(String conversationId, List<Long> memberIds, String[] newMemberIds) {
        // Converts the string ids with ListUtils.toLongList and delegates to the List<Long>
        // overload.
        return addParticipantListToConversation(conversationId, memberIds, ListUtils.toLongList(newMemberIds));
    }

    @Override
    public Single<Conversation> addParticipantListToConversation(String conversationId, List<Long> memberIds, List<Long> newMemberIds) {
        // Order matters: ChatHelper.correctServerDiffAsync completes first, then the member write
        // is awaited, and only then is the conversation read back. The returned Conversation
        // therefore reflects the stored document, with its members and unread state prepared.
        return ChatHelper.correctServerDiffAsync()
                .andThen(Single.just(getConversationDocumentRef(conversationId)))
                .flatMapCompletable(conversationDocumentRef -> addParticipantsWrite(memberIds, newMemberIds, conversationDocumentRef))
                .andThen(getConversation(conversationId));
    }

    @Override
    public Single<List<Conversation>> checkConversationExistsWithParticipants(String[] participantIds) {
        return checkConversationExistsWithParticipants(ListUtils.toLongList(participantIds));
    }

    @Override
    public Single<List<Conversation>> checkConversationExistsWithParticipants(List<Long> participantIds) {
        // An empty or null input returns an empty list at once, without touching the session,
        // Realm or Firestore.
        if (ListUtils.isEmpty(participantIds)) {
            return Single.just(new ArrayList<>());
        }
        // The current user's id is appended, users are resolved and mapped to Firebase uids, and
        // conversations are matched on member_uids by equality. Firestore compares arrays by exact
        // content and order, so a match needs the same uid order as when the conversation was
        // written, with the current user last. The limit of one means at most the most recently
        // updated match is returned.
        return Single.fromCallable(() -> getCurrentUser())
                .flatMap(user -> participantIdsWithCurrentUser(participantIds, user))
                .flatMap(this::getUsers)
                .flatMap(ChatHelper::getMemberUids)
                .flatMap(memberUids -> Single.just(getConversationsCollectionRef()
                        .whereEqualTo("member_uids", memberUids)
                        .orderBy("updated_at", Query.Direction.DESCENDING)
                        .limit(1L)))
                .flatMap(query -> getListFromQuery(Conversation.class, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Conversation> createConversation(String[] participantIds) {
        // Default name is "Chat - " followed by the current date text. The image URL is empty.
        return createConversation("Chat - " + DateHelper.getCurrentDateText(), "", participantIds);
    }

    @Override
    public Single<Conversation> createConversation(String name, String imageUrl, String[] participantIds) {
        // A Long.parseLong failure inside Single.create is routed to onError by RxJava, so a
        // non-numeric id fails the Single instead of throwing to the caller.
        return Single.<List<Long>>create(emitter -> parseParticipantIds(participantIds, emitter))
                .flatMap(participantIdList -> createConversation(name, imageUrl, participantIdList));
    }

    @Override
    public Single<Conversation> createConversation(List<Long> participantIds) {
        return createConversation("Chat - " + DateHelper.getCurrentDateText(), "", participantIds);
    }

    @Override
    public Single<Conversation> createConversation(String name, String imageUrl, List<Long> participantIds) {
        // An empty participant list becomes an error, not an empty conversation.
        if (ListUtils.isEmpty(participantIds)) {
            return Single.error(new RuntimeException("Participant list can not be empty"));
        }
        // buildConversation appends the current user to participantIds, so the caller must pass a
        // mutable list. An immutable list such as Collections.singletonList would fail with
        // UnsupportedOperationException.
        return Single.fromCallable(() -> getCurrentUser())
                .flatMap(user -> buildConversation(participantIds, name, imageUrl, user))
                .flatMap(conversation -> setDocumentWithMergeAsync(conversation, getConversationDocumentRef(conversation.getId())))
                .flatMap(this::prepareConversation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<GroupChatMessage> createGroupChatMessage(String chatId, String text, long senderId, long privateKeyProfileId, long eventId, GroupChatMessageStateHolder stateHolder) {
        // Builds the base group message through FirestoreHelper, sets its body, then hands off to
        // the private overload that assigns the id, encrypts and stores it.
        return FirestoreHelper.createBaseGroupChatMessageAsync(chatId, senderId)
                .flatMap(message -> {
                    message.setBody(text);
                    return Single.just(message);
                })
                .flatMap(message -> createGroupChatMessage(message, privateKeyProfileId, eventId, stateHolder));
    }

    @Deprecated
    private Single<Message> createMeetingResponseMessage(String conversationId, List<Long> memberIds, Meeting meeting, String text, boolean responseResult) {
        // The meeting's target id is used as the sender, because the response comes from the
        // person the meeting was requested of.
        return Single.just(meeting.getTargetId())
                .flatMap(senderId -> createMeetingResponseBase(memberIds, text, responseResult, senderId))
                .flatMap(message -> createMeetingResponseMessageSent(conversationId, memberIds, message));
    }

    @Override
    public Single<Message> createImageMessage(String conversationId, List<Long> memberIds, long senderId, Image image, MessageStateHolder messageStateHolder) {
        // Message type 2 marks an image, 1 a text and 3 a meeting request. The state holder sees
        // the message before any write. An error anywhere in the chain, including from
        // onMessageCreatedAsync, is replaced by whatever onMessageErrorAsync returns.
        return FirestoreHelper.createBaseMessageAsync(senderId, 2, memberIds)
                .flatMap(message -> setMessageImage(image, message))
                .flatMap(messageStateHolder::onMessageCreatedAsync)
                .flatMap(message -> createImageMessageWith(conversationId, memberIds, message))
                .onErrorResumeNext(error -> messageStateHolder.onMessageErrorAsync(error));
    }

    @Override
    public Single<Message> createTextMessage(String conversationId, List<Long> memberIds, long senderId, String text, MessageStateHolder messageStateHolder) {
        // Same flow as createImageMessage, but with type 1 and the text set on the base message.
        return FirestoreHelper.createBaseMessageAsync(senderId, 1, memberIds)
                .flatMap(message -> setTextMessageText(text, message))
                .flatMap(messageStateHolder::onMessageCreatedAsync)
                .flatMap(message -> createTextMessageWith(conversationId, memberIds, message))
                .onErrorResumeNext(error -> messageStateHolder.onMessageErrorAsync(error));
    }

    @Override
    public Completable deleteConversation(String conversationId) {
        // A soft delete: it records a "deleted" action for the current user and bumps updated_at.
        // The conversation document itself is not removed. The timestamp emitted by the write is
        // dropped.
        return updateConversationDeleted(conversationId)
                .ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable deleteMessage(String conversationId, String messageId) {
        // After the message is marked deleted, the conversation's updated_at is set to the same
        // timestamp the message write returned, so both documents carry one value.
        return updateMessageDeleted(conversationId, messageId)
                .flatMapCompletable(updatedAt -> updateConversationAfterDelete(conversationId, updatedAt))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable deleteMessageList(String conversationId, List<Message> messageList) {
        // Each message gets its own deleteMessage chain, and zip subscribes to all of them. The
        // first error fails the whole Completable and disposes the rest. Without the emptiness
        // guard, Single.zip over an empty iterable would signal NoSuchElementException.
        if (ListUtils.isNotEmpty(messageList)) {
            List<Single<Boolean>> singleList = new ArrayList<>();
            for (Message message : messageList) {
                singleList.add(deleteMessage(conversationId, message.getId()).toSingleDefault(true));
            }
            return Single.zip(singleList, objects -> Boolean.TRUE).ignoreElement();
        }
        return Completable.complete();
    }

    @Override
    public Single<List<MiniAttendee>> fetchChatAttendeeUserList(long eventId, Set<Long> attendeeIdSet) {
        // Converting the Set to an array gives no defined order. The results are matched by id
        // later, not by position.
        return fetchChatAttendeeUserList(eventId, attendeeIdSet.toArray(new Long[0]));
    }

    @Override
    public Single<List<MiniAttendee>> fetchChatAttendeeUserList(long eventId, Long... attendeeIds) {
        // First queries Firestore user documents whose attendee_ids contain the requested ids,
        // then resolves each id into a MiniAttendee from Realm, the user data or a REST fetch.
        return getChatAttendeeUserHolder(attendeeIds)
                .flatMap(holder -> miniAttendeesFromHolder(attendeeIds, eventId, holder));
    }

    @Override
    public Single<List<User>> fetchMiniUserList(Set<Long> userIdSet) {
        // An empty or null set short-circuits. Ids the REST service does not return are simply
        // absent from the result; placeholders are added later by fillMissingUsers in getUsers.
        if (ListUtils.isEmpty(userIdSet)) {
            return Single.just(new ArrayList<>());
        }
        return firestoreServiceSingle
                .flatMap(firestoreService -> fetchUnknownUsers(userIdSet, firestoreService))
                .flatMap(FirestoreInteractorImpl::userFromJsonApi)
                .flatMap(FirestoreInteractorImpl::persistUsers);
    }

    /**
     * Builds one getChatUser Single per id, in list order. zip keeps that order, so ids [5, 9]
     * yield [chatUser5, chatUser9].
     */
    public Single<ArrayList<ChatUser>> getChatUsers(List<Long> userIdList) {
        List<Single<ChatUser>> chatUserList = new ArrayList<>();
        for (int i = 0, size = userIdList.size(); i < size; i++) {
            long id = userIdList.get(i);
            chatUserList.add(getChatUser(id));
        }
        if (ListUtils.isNotEmpty(chatUserList)) {
            // collectChatUsers drops any result that is not a ChatUser.
            return Single.zip(chatUserList, objects -> collectChatUsers(objects));
        }
        // The emptiness guard avoids Single.zip on an empty list, which would signal
        // NoSuchElementException.
        return Single.just(new ArrayList<>());
    }

    @Override
    public Single<String> getGroupChatId(Long eventId, @Nullable Long sessionId, @Nullable Long liveStreamId) {
        // Passes null for itemId, so the group chat is chosen by session or live stream id.
        return getGroupChatId(eventId, sessionId, liveStreamId, null);
    }

    @Override
    public Single<String> getGroupChatId(Long eventId, @Nullable Long sessionId, @Nullable Long liveStreamId, @Nullable Long itemId) {
        // Passes null for videoRoomId.
        return getGroupChatId(eventId, sessionId, liveStreamId, itemId, null);
    }

    @Override
    public Single<Conversation> getConversation(String conversationId) {
        // If FirestoreHelper.toObject yields null for the snapshot, getObjectEmit fails with
        // NullPointerException and prepareConversation never runs.
        return getObjectFromDocumentAsync(Conversation.class, getConversationDocumentRef(conversationId))
                .flatMap(this::prepareConversation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public DocumentReference getConversationDocumentRef(String conversationId) {
        // Conversation documents are keyed by conversation id under the chat root's
        // "conversations" collection.
        return getConversationsCollectionRef().document(conversationId);
    }

    @Override
    public Single<List<Conversation>> getConversationList() {
        // getCurrentUser() runs when this method is called, not when the Single is subscribed, so
        // the user is captured at assembly time.
        return getConversationList(getCurrentUser().getId());
    }

    @Override
    public CollectionReference getConversationsCollectionRef() {
        return getRootDocumentRef().collection("conversations");
    }

    @Override
    public Single<Long> getConversationReadTime(Conversation conversation) {
        // As with getConversationList(), the user id is read eagerly, on the calling thread.
        return getConversationReadTime(getCurrentUser().getId(), conversation);
    }

    @Override
    public DocumentReference getGroupChatMessageDocumentRef(long eventId) {
        return getGroupChatMessagesCollectionRef(eventId).document();
    }

    @Override
    public Single<List<GroupChatMessage>> getGroupChatMessages(Long eventId, Long decryptorProfileId, String chatId, int messageLimit, @Nullable Long startMessageId) {
        // Only messages of this chat whose deleted_at equals -1 are selected.
        Query query = getGroupChatMessagesCollectionRef(eventId)
                .whereEqualTo("chat_id", chatId)
                .whereEqualTo("deleted_at", -1);

        // Sorted newest first and limited to messageLimit, so the query returns the latest page
        // before decryption reverses it.
        query = query.orderBy("created_at", Query.Direction.DESCENDING)
                .limit(messageLimit);
        // startMessageId is compared against created_at, so it must be a created_at value. The
        // filter applies together with the limit even though it is added after it, because a Query
        // combines all of its clauses.
        if (startMessageId != null) {
            query = query.whereLessThan("created_at", startMessageId);
        }
        // decryptGroupChatMessages reverses the page in place, so subscribers get it oldest first.
        return getListFromQuery(GroupChatMessage.class, query)
                .flatMap(messageList -> decryptGroupChatMessages(decryptorProfileId, messageList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public CollectionReference getGroupChatMessagesCollectionRef(long eventId) {
        // Group-chat messages live per event, in event_based/events/{eventId}/group_chat_messages.
        return getEventDocumentRef(eventId).collection("group_chat_messages");
    }

    @Override
    public CollectionReference getGroupChatsCollectionRef(long eventId) {
        // Group-chat descriptors live next to the messages under the event's document.
        return getEventDocumentRef(eventId).collection("group_chats");
    }

    @Override
    public Single<Message> getMessage(String conversationId, String messageId) {
        // A message deleted for the current user becomes a NullPointerException error rather than
        // a value. Otherwise it is prepared without marking it read.
        return getObjectFromDocumentAsync(Message.class, getMessageDocumentRef(conversationId, messageId))
                .flatMap(message -> messageIfNotDeleted(conversationId, messageId, message))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public DocumentReference getMessageDocumentRef(String conversationId, String messageId) {
        return getMessagesCollectionRef(conversationId).document(messageId);
    }

    @Override
    public CollectionReference getMessagesCollectionRef(String conversationId) {
        return getConversationDocumentRef(conversationId).collection("messages");
    }

    @Override
    public Single<MiniAttendee> getMiniAttendee(long eventId, long attendeeId) {
        // Because getMiniAttendees adds a placeholder for every missing id, the list is empty here
        // only when its fallback swallowed an error.
        return getMiniAttendees(eventId, Collections.singletonList(attendeeId))
                .flatMap(miniAttendeeList -> miniAttendeeOrFail(attendeeId, miniAttendeeList));
    }

    @Override
    public Single<ArrayList<MiniAttendee>> getMiniAttendees(long eventId, List<Long> miniAttendeeIdList) {
        // EventHelper.prepareItemList gets a per-id local lookup (first getter) and a batch fetch
        // for a set of ids (second getter). Ids that come back unresolved are filled with
        // placeholders afterwards.
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm ->
                        EventHelper.prepareItemList(miniAttendeeIdList,
                                new OnAsyncGetter<MiniAttendee, Long>() {
                                    @Override
                                    public MiniAttendee onGet(Long attendeeId) {
                                        // Local lookup order: a stored Attendee whose Profile is
                                        // also stored yields a fresh MiniAttendee built from the
                                        // ids. Failing that, a stored MiniAttendee is used if its
                                        // profile exists in Realm. Otherwise null is returned.
                                        Attendee attendee = AttendeeHelper.getAttendee(realm, attendeeId);
                                        if (attendee != null) {
                                            Profile profile = ProfileHelper.getProfile(realm, attendee.getProfile().getId());
                                            if (profile != null) {
                                                return AttendeeHelper.prepareEventMiniAttendee(eventId, attendee.getId(), profile.getId());
                                            }
                                        }
                                        MiniAttendee miniAttendee = AttendeeHelper.getMiniAttendee(realm, attendeeId);
                                        if (miniAttendee != null && ProfileHelper.getProfile(realm, miniAttendee.getProfileId()) != null) {
                                            return miniAttendee;
                                        }
                                        return null;
                                    }
                                },
                                new OnAsyncGetter<Single<List<MiniAttendee>>, Set<Long>>() {
                                    @Override
                                    public Single<List<MiniAttendee>> onGet(Set<Long> attendeeIdSet) {
                                        // The batch fetch goes through Firestore user documents
                                        // and the REST attendee endpoint, via
                                        // fetchChatAttendeeUserList.
                                        return fetchChatAttendeeUserList(eventId, attendeeIdSet);
                                    }
                                }))
                .flatMap(missingIdList -> fillMissingMiniAttendees(miniAttendeeIdList, eventId, missingIdList))
                .onErrorResumeNext(e -> miniAttendeesFallback(e));
    }

    private Single<Message> prepareMessage(String conversationId, Message message) {
        // Plain preparation: the message is not marked read, only marked received if still pending
        // for the current user.
        return prepareMessage(conversationId, message, false);
    }

    @Override
    public Single<Message> prepareMessage(String conversationId, Message message, boolean shouldMarkRead) {
        return prepareMessage(conversationId, message, shouldMarkRead, false);
    }

    @Override
    public Single<Message> prepareMessage(String conversationId, Message message, boolean shouldMarkRead, boolean writeForOthers) {
        // Steps: resolve the sender as a ChatUser, attach it, update read or received state (which
        // may write to Firestore), and decrypt last. The writes therefore use the stored ids and
        // timestamps, never the decrypted content.
        return getChatUser(message.getSenderId())
                .flatMap(user -> setMessageUser(message, user))
                .flatMap(prepared -> applyMessageReadStatus(shouldMarkRead, conversationId, writeForOthers, message, prepared))
                .flatMap(cryptoInteractor::decryptMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Message>> getMessageList(String conversationId, long maxCreatedAt, int size) {
        // A lower bound of 0 keeps every message whose created_at is greater than zero.
        return getMessageList(conversationId, maxCreatedAt, 0L, size);
    }

    @Override
    public Single<TimeSolver> getTimeSolver() {
        // Single.create resolves the document reference for the current uid. The chain then writes
        // the client's UTC timestamp and reads the same document back as a TimeSolver.
        return Single
                .create(this::timeSolverRefOrFail)
                .flatMap(this::timeSolverAfterWrite);
    }

    @Override
    public Single<User> getUser(long userId) {
        // getUsers fills unknown placeholders for missing ids, so userOrFail errors only when the
        // getUsers fallback returned an empty list.
        return getUsers(Collections.singletonList(userId))
                .flatMap(users -> userOrFail(userId, users));
    }

    @Override
    public DocumentReference getUserDocumentRef(long userId) {
        // User documents are keyed by the decimal string of the numeric user id.
        return getUsersCollectionRef().document(String.valueOf(userId));
    }

    @Override
    public Single<ArrayList<User>> getUsers(List<Long> idList) {
        // Realm is checked first and unresolved ids are fetched over REST. Any id still missing
        // gets an unknown-user placeholder. Errors collapse to an empty list.
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm -> usersFromRealm(idList, realm))
                .flatMap(list -> fillMissingUsers(idList, list))
                .onErrorResumeNext(e -> usersFallback(e));
    }

    @Override
    public CollectionReference getUsersCollectionRef() {
        return getRootDocumentRef().collection("users");
    }

    @Override
    public Single<Conversation> prepareConversation(Conversation conversation) {
        // Members are resolved in the order of getMemberIds(). Read time and unread count are
        // applied afterwards, and they may prepare, and so write receipts for, the last message.
        return getChatUsers(conversation.getMemberIds())
                .flatMap(members -> setConversationMembers(conversation, members))
                .flatMap(prepared -> prepareConversationWithRead(conversation, prepared))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Conversation>> prepareConversationList(List<Conversation> conversationList) {
        // fromCallable defers building the per-conversation Singles until subscription, so nothing
        // is prepared before a subscriber arrives.
        return Single.fromCallable(() -> conversationListIdentity(conversationList))
                .flatMap(this::prepareConversationsAsync)
                .flatMap(FirestoreInteractorImpl::conversationListOrEmpty);
    }

    @Override
    public Single<GroupChatMessage> prepareGroupChatMessage(GroupChatMessage message, long privateKeyProfileId) {
        // Only decrypts. Group-chat messages get no read or received bookkeeping here.
        return cryptoInteractor.decryptGroupChatMessage(message, privateKeyProfileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<GroupChatMessage>> prepareGroupChatMessages(long privateKeyProfileId, List<GroupChatMessage> groupChatMessages) {
        // Singles are built eagerly, but concat subscribes to them one at a time, so decryption is
        // sequential and keeps input order. An empty input yields an empty list without a guard.
        List<Single<GroupChatMessage>> singleList = new ArrayList<>();
        for (GroupChatMessage groupChatMessage : groupChatMessages) {
            singleList.add(prepareGroupChatMessage(groupChatMessage, privateKeyProfileId));
        }
        return Single.concat(singleList)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Conversation> reJoinConversation(Conversation conversation, long userId) {
        // Membership is checked against the locally held member ids. A non-member is added and the
        // conversation is re-read; a member gets back the same instance with no write.
        return Single.fromCallable(() -> !conversation.getMemberIds().contains(userId))
                .flatMap(notMember -> notMember
                        ? addParticipantListToConversation(conversation.getId(), conversation.getMemberIds(), Collections.singletonList(userId))
                        : Single.just(conversation));
    }

    @Deprecated
    private Completable requestMeeting(List<Long> memberIds, long targetProfileId, String conversationId, String title, long startTime, long duration, String location, String timezone) {
        // The sender id is read from the session when the method is called, not at subscription.
        long senderProfileId = getCurrentUser().getId();

        return Single
                .fromCallable(() -> buildMeeting(senderProfileId, targetProfileId, conversationId, title, startTime, duration, location, timezone))
                .flatMapCompletable(meeting -> requestMeetingMessage(senderProfileId, targetProfileId, conversationId, memberIds, meeting));
    }

    @Deprecated
    private Completable respondMeeting(String conversationId, Message previousMessage, boolean responseResult) {
        // Order: ChatHelper.correctServerDiffAsync completes, the original request message is
        // marked answered, and then a new response message is sent to both meeting parties.
        return ChatHelper.correctServerDiffAsync()
                .andThen(Single.just(getMessageDocumentRef(conversationId, previousMessage.getId())))
                .flatMapCompletable(messageDocumentRef -> respondMeetingUpdate(responseResult, messageDocumentRef))
                .andThen(Single.just(previousMessage.getMeeting()))
                .flatMapCompletable(meeting -> respondMeetingMessage(responseResult, conversationId, meeting));
    }

    @Override
    public Completable sendMyselfToFirestore(long eventId) {
        // The session user is read at subscription. The users collection is then searched for a
        // document whose id field equals that user's id.
        return Single.fromCallable(SessionManager::getCurrentUser)
                .flatMapCompletable(user -> sendMyselfLoad(eventId, user));
    }

    @Override
    public void updateUserOnlineStatus(boolean online) {
        // The is_bypass resource disables every presence write.
        if (!ResourceHelper.getBoolean(R.bool.is_bypass)) {
            ChatUser initCurrentUser = ChatUserHelper.initCurrentUser();
            initCurrentUser.setOnline(online);
            // The write's Task is not observed, so a failure is not reported to the caller. The
            // document id comes from ChatUser.getId().
            setDocumentWithMergeSync(initCurrentUser, getRootDocumentRef().collection("users")
                    .document(initCurrentUser.getId()));
        }
    }

    @Override
    public Completable updateUserOnlineStatusAsync(boolean online) {
        // When bypassed, the Completable completes without writing anything.
        if (ResourceHelper.getBoolean(R.bool.is_bypass)) {
            return Completable.complete();
        }
        return Single.fromCallable(ChatUserHelper::initCurrentUser)
                .flatMapCompletable(chatUser -> updateUserOnlineWrite(online, chatUser))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public <T> Single<T> setDocumentWithMergeAsync(T object, DocumentReference documentReference) {
        Logger.debug(TAG, "setDocumentWithMerge() called with: object = [" + object + "], documentReference = [" + documentReference.toString() + "]");
        // Emits the same object once the write Task succeeds. A Firestore set Task completes only
        // when the backend acknowledges the write, so while offline this can end in a
        // TimeoutException after 110 seconds.
        return Single.<T>create(emitter -> setDocumentWithMergeEmit(object, documentReference, emitter))
                .timeout(110L, TimeUnit.SECONDS);
    }

    @Override
    public <T> Single<T> setDocumentWithMergeAsyncWithoutWaiting(T object, DocumentReference documentReference) {
        Logger.debug(TAG, "setDocumentWithMerge() called with: object = [" + object + "], documentReference = [" + documentReference.toString() + "]");
        // Issues the write and emits the object at once. A failure of the write never reaches this
        // Single, and the emitted object says nothing about whether it was stored.
        return Single.fromCallable(() -> setDocumentWithMergeWithoutWaitingValue(object, documentReference));
    }

    @Override
    public <T> Task<Void> setDocumentWithMergeSync(T object, DocumentReference documentReference) {
        // With SetOptions.merge(), fields absent from the object keep their stored values instead
        // of being cleared.
        return documentReference.set(object, SetOptions.merge());
    }

    @Override
    public Single<Long> updateConversationTypingStatus(String conversationId, boolean isTyping) {
        // In bypass mode no write happens, but callers still get the current chat timestamp, as a
        // real write would return.
        if (ResourceHelper.getBoolean(R.bool.is_bypass)) {
            return Single.just(ChatHelper.getNowForChat());
        }
        return Single.just(getConversationDocumentRef(conversationId))
                .flatMap(conversationDocumentRef -> updateTypingStatusWrite(isTyping, conversationDocumentRef));
    }

    @Override
    public Completable updateDocumentFieldsAsync(DocumentReference documentReference, Map<String, Object> fieldMap) {
        // A Firestore update fails if the document does not exist, unlike set with merge. That
        // failure, or no answer within 110 seconds, ends in onError.
        return Completable.create(emitter -> updateDocumentFieldsEmit(documentReference, fieldMap, emitter))
                .timeout(110L, TimeUnit.SECONDS);
    }

    @Override
    public Completable updateDocumentFieldsAsyncWithoutWaiting(DocumentReference documentReference, Map<String, Object> fieldMap) {
        // Completes right after the update is issued, so callers cannot observe whether the
        // document existed or the write succeeded.
        return Completable.create(emitter -> updateDocumentFieldsWithoutWaitingEmit(documentReference, fieldMap, emitter));
    }

    @Override
    public Task<Void> updateDocumentFieldsSync(DocumentReference documentReference, Map<String, Object> fieldMap) {
        return documentReference.update(fieldMap);
    }

    @Override
    public Completable updateConversationRead(Conversation conversation) {
        // The user id is read eagerly, when this method is called.
        return updateConversationRead(getCurrentUser().getId(), conversation);
    }

    private <T> void addDocumentDynamicallyAsyncEmit(T object, CollectionReference collectionReference, SingleEmitter<String> emitter) {
        addDocumentDynamicallySync(object, collectionReference)
                .addOnSuccessListener(documentReference -> {
                    Logger.debug(TAG, "onSuccess() called with: documentReference = [" + documentReference.toString() + "]");
                    // Only the generated id is passed on; the DocumentReference is dropped.
                    emitter.onSuccess(documentReference.getId());
                })
                .addOnFailureListener(e -> {
                    Logger.e(TAG, "onFailure: ", e);
                    emitter.onError(e);
                });
    }

    private Completable addParticipantsWrite(List<Long> memberIds, List<Long> newMemberIds, DocumentReference conversationDocumentRef) {
        // Copies memberIds before appending, so the caller's list is not changed. The new ids are
        // appended without de-duplication, so an id already present appears twice in member_ids.
        List<Long> allMemberIds = ListUtils.copyList(memberIds, Long.class);
        allMemberIds.addAll(newMemberIds);
        // Uids are derived from the combined list, so member_uids follows the same order as
        // member_ids.
        return getUsers(allMemberIds)
                .flatMap(ChatHelper::getMemberUids)
                .flatMapCompletable(memberUids -> writeParticipants(newMemberIds, allMemberIds, conversationDocumentRef, memberUids));
    }

    private Completable writeParticipants(List<Long> newMemberIds, List<Long> allMemberIds, DocumentReference conversationDocumentRef, List<String> memberUids) {
        // Every added member gets an "added" action stamped with one shared timestamp. member_ids
        // and member_uids are replaced with the full lists computed here, not merged server-side.
        long nowForChat = ChatHelper.getNowForChat();
        HashMap<String, Object> map = new HashMap<>();
        for (Long newMemberId : newMemberIds) {
            FirestoreHelper.putActionForType(map, newMemberId, "added", nowForChat, true);
        }
        map.put("member_ids", allMemberIds);
        map.put("member_uids", memberUids);
        map.put("updated_at", nowForChat);
        // The update is awaited, because addParticipantListToConversation reads the conversation
        // back right after it.
        return updateDocumentFieldsAsync(conversationDocumentRef, map);
    }

    /**
     * Works on a copy and appends the current user last: [4, 7] with current user 2 becomes [4, 7,
     * 2]. The uid order used by the equality query follows from this.
     */
    private static Single<List<Long>> participantIdsWithCurrentUser(List<Long> participantIds, User user) {
        long id = user.getId();
        List<Long> idList = ListUtils.copyList(participantIds, Long.class);
        idList.add(id);
        return Single.just(idList);
    }

    private static void parseParticipantIds(String[] participantIds, SingleEmitter<List<Long>> emitter) {
        // A null or empty array becomes an error, matching the List overload's rule.
        if (ListUtils.isArrayEmpty(participantIds)) {
            emitter.onError(new RuntimeException("Participant list can not be empty"));
            return;
        }
        List<Long> idList = new ArrayList<>();
        for (String participantId : participantIds) {
            idList.add(Long.parseLong(participantId));
        }
        emitter.onSuccess(idList);
    }

    /**
     * The current user is added to the caller's list itself, not to a copy.
     */
    private Single<Conversation> buildConversation(List<Long> participantIds, String name, String imageUrl, User user) {
        long id = user.getId();
        participantIds.add(id);
        // ChatHelper.correctServerDiffAsync completes before newConversation reads
        // ChatHelper.getNowForChat() for the id and timestamps.
        return ChatHelper.correctServerDiffAsync()
                .andThen(getUsers(participantIds))
                .flatMap(ChatHelper::getMemberUids)
                .flatMap(memberUids -> newConversation(id, name, imageUrl, participantIds, memberUids));
    }

    private static Single<Conversation> newConversation(long adminId, String name, String imageUrl, List<Long> memberIds, List<String> memberUids) {
        long nowForChat = ChatHelper.getNowForChat();
        Conversation conversation = new Conversation();
        // The conversation id comes from FirestoreHelper.getDynamicId, built from the creator's id
        // and the creation timestamp.
        conversation.setId(FirestoreHelper.getDynamicId(adminId, nowForChat));
        conversation.setName(name);
        conversation.setImage(new Image(imageUrl));
        conversation.setMemberIds(memberIds);
        // The creator is the only admin. created_at and updated_at start equal.
        conversation.setAdminIds(Collections.singletonList(adminId));
        conversation.setCreatedAt(nowForChat);
        conversation.setUpdatedAt(nowForChat);
        conversation.setMemberUids(memberUids);
        return Single.just(conversation);
    }

    private Single<GroupChatMessage> createGroupChatMessage(GroupChatMessage message, long privateKeyProfileId, long eventId, GroupChatMessageStateHolder stateHolder) {
        // Creating the reference first fixes the document id locally before anything is written.
        DocumentReference groupChatMessageDocumentRef = getGroupChatMessageDocumentRef(eventId);
        return Single.fromCallable(() -> {
                    // The id is set before encryption and before the state holder is told, so the
                    // holder, the stored document and the returned message all share it.
                    message.setId(groupChatMessageDocumentRef.getId());
                    stateHolder.onMessageCreated(message);
                    return message;
                })
                .flatMap(created -> cryptoInteractor.encryptGroupChatMessage(created, privateKeyProfileId))
                .flatMap(encrypted -> setDocumentWithMergeAsync(encrypted, groupChatMessageDocumentRef))
                .flatMap(saved -> prepareGroupChatMessage(saved, privateKeyProfileId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(stateHolder::onMessageErrorAsync);
    }

    private static Single<Message> createMeetingResponseBase(List<Long> memberIds, String text, boolean responseResult, Long senderId) {
        // A meeting response is sent as an ordinary text message (type 1) that also carries a
        // "meeting_response" action.
        return FirestoreHelper.createBaseMessageAsync(senderId, 1, memberIds)
                .flatMap(message -> {
                    long nowForChat = ChatHelper.getNowForChat();
                    message.setText(text);
                    // The action stores responseResult, so the stored action records acceptance or
                    // refusal.
                    message.addAction(FirestoreHelper.prepareActionForType(senderId, "meeting_response", nowForChat, responseResult), senderId);
                    return Single.just(message);
                });
    }

    private Single<Message> createMeetingResponseMessageSent(String conversationId, List<Long> memberIds, Message message) {
        // Goes through createMessage, so it is encrypted, stored, announced and prepared like any
        // other message.
        return createMessage(conversationId, memberIds, message);
    }

    private static Single<Message> setMessageImage(Image image, Message message) {
        // Mutates the message in place and returns the same instance.
        message.setImage(image);
        return Single.just(message);
    }

    private Single<Message> createImageMessageWith(String conversationId, List<Long> memberIds, Message message) {
        return createMessage(conversationId, memberIds, message);
    }

    private static Single<Message> setTextMessageText(String text, Message message) {
        // Mutates the message in place and returns the same instance.
        message.setText(text);
        return Single.just(message);
    }

    private Single<Message> createTextMessageWith(String conversationId, List<Long> memberIds, Message message) {
        return createMessage(conversationId, memberIds, message);
    }

    /**
     * Order matters. The message is encrypted before storage, the conversation's last_message is
     * set from that encrypted copy, the push notification document is written, and only then is
     * the message prepared and decrypted for the caller. The document id is the message's id.
     */
    private Single<Message> createMessage(String conversationId, List<Long> memberIds, Message message) {
        // The message write is not awaited, so last_message and the push request are written even
        // while the message write is still pending. prepareMessage runs with shouldMarkRead and
        // writeForOthers both true, so the sender's own receipts are cleared and the
        // conversation's read marker moves to this message.
        return cryptoInteractor.encryptMessage(message)
                .flatMap(encrypted -> setDocumentWithMergeAsyncWithoutWaiting(encrypted,
                        getMessageDocumentRef(conversationId, encrypted.getId())))
                .flatMap(saved -> updateConversationLastMessage(conversationId, saved))
                .flatMap(saved -> sendNotificationPusher(conversationId, memberIds, saved).toSingleDefault(saved))
                .flatMap(saved -> prepareMessage(conversationId, saved, true, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the encrypted message as last_message, sets updated_at to the message's updated_at,
     * and records a "read" action for the sender at that time. The sender's read time therefore
     * equals updated_at, so applyUnreadCount gives that sender zero unread.
     */
    private Single<Message> updateConversationLastMessage(String conversationId, Message message) {
        long senderId = message.getSenderId();
        long updatedAt = message.getUpdatedAt();
        HashMap<String, Object> map = new HashMap<>();
        map.put("last_message", message);
        map.put("updated_at", updatedAt);
        FirestoreHelper.putActionForType(map, senderId, "read", updatedAt, true);
        return updateDocumentFieldsAsyncWithoutWaiting(getConversationDocumentRef(conversationId), map)
                .andThen(Single.just(message));
    }

    private Completable deleteDocument(DocumentReference documentReference) {
        // Completes as soon as the delete is issued. The delete Task's outcome is not observed.
        return Completable.create(emitter -> {
            documentReference.delete();
            emitter.onComplete();
        });
    }

    private Completable updateConversationAfterDelete(String conversationId, Long updatedAt) {
        // Only completion matters here; the timestamp emitted by the update is dropped.
        return updateConversationUpdatedAt(conversationId, updatedAt).ignoreElement();
    }

    private Single<List<MiniAttendee>> miniAttendeesFromHolder(Long[] attendeeIds, long eventId, ChatAttendeeUserHolder holder) {
        // Wraps the holder's list in a Single so the resolution below stays inside the chain.
        return Single.just(holder.getChatAttendeeUserList())
                .flatMap(chatAttendeeUserList -> miniAttendeesFromChatUsers(attendeeIds, eventId, chatAttendeeUserList));
    }

    private Single<List<MiniAttendee>> miniAttendeesFromChatUsers(Long[] attendeeIds, long eventId, List<ChatAttendeeUser> chatAttendeeUserList) {
        List<MiniAttendee> miniAttendeeList = new ArrayList<>();
        // pendingIds starts with every requested id and loses each id as a chat user claims it.
        // Ids never claimed stay pending and are neither resolved nor fetched. unknownIds gathers
        // the claimed ids that no local source could resolve.
        Set<Long> pendingIds = new HashSet<>(Arrays.asList(attendeeIds));
        Set<Long> unknownIds = new HashSet<>();
        // try-with-resources closes this thread's Realm instance when the block ends, after all
        // lookups and the local save.
        try (Realm realm = Realm.getDefaultInstance()) {
            chatAttendeeUserList.forEach(chatAttendeeUser -> addMiniAttendeeForUser(pendingIds, realm, eventId,
                    miniAttendeeList, unknownIds, chatAttendeeUser));
            // Locally resolved attendees are saved before the remote fetch, so a failed fetch
            // still leaves them cached.
            RealmInteractorImpl.copyToRealmOrUpdateSync(miniAttendeeList);
        }
        // Ids no local source could resolve are fetched over REST and appended. A failed fetch
        // adds nothing, because fetchMiniAttendeeList recovers with an empty list.
        return fetchMiniAttendeeList(eventId, unknownIds)
                .flatMap(fetchedList -> {
                    miniAttendeeList.addAll(fetchedList);
                    return Single.just(miniAttendeeList);
                });
    }

    /**
     * Resolves at most one pending id per ChatAttendeeUser: the first pending id that appears in
     * its attendee_ids. The method returns right after removing that id from the set. Continuing
     * the for-each after the removal would make the HashSet iterator throw
     * ConcurrentModificationException.
     */
    private static void addMiniAttendeeForUser(Set<Long> pendingIds, Realm realm, long eventId, List<MiniAttendee> miniAttendeeList,
                                               Set<Long> unknownIds, ChatAttendeeUser chatAttendeeUser) {
        for (Long attendeeId : pendingIds) {
            if (chatAttendeeUser.getAttendeeIds().contains(attendeeId)) {
                pendingIds.remove(attendeeId);
                // Step 1: a cached Attendee for this id and event whose profile is not unknown
                // produces a MiniAttendee built from the ids.
                Attendee attendee = RealmInteractorImpl.copyObjectProperties(realm,
                        realm.where(Attendee.class).equalTo("id", attendeeId).equalTo("eventId", eventId).findFirst());
                if (attendee != null) {
                    Profile profile = attendee.getProfile();
                    if (!profile.isUnknown()) {
                        miniAttendeeList.add(AttendeeHelper.prepareEventMiniAttendee(eventId, attendee.getId(), profile.getId()));
                        return;
                    }
                }
                // Step 2: any cached MiniAttendee for this attendee and event with a known profile
                // is used as it is.
                for (MiniAttendee miniAttendee : RealmInteractorImpl.copyArrayListProperties(realm,
                        realm.where(MiniAttendee.class).equalTo("attendeeId", attendeeId).equalTo("eventId", eventId).findAll())) {
                    if (!miniAttendee.getProfile().isUnknown()) {
                        miniAttendeeList.add(miniAttendee);
                        return;
                    }
                }
                // Step 3: if the chat user carries a positive profile id, a Profile is built from
                // its own fields, saved to Realm and attached to a new MiniAttendee.
                if (chatAttendeeUser.getProfileId() > 0L) {
                    Profile profile = Profile.fromChatAttendeeUser(chatAttendeeUser);
                    if (!profile.isUnknown()) {
                        RealmInteractorImpl.copyToRealmOrUpdateSync(profile);
                        MiniAttendee miniAttendee = AttendeeHelper.prepareEventMiniAttendee(eventId, attendeeId, profile.getId());
                        miniAttendee.setProfile(profile);
                        miniAttendeeList.add(miniAttendee);
                        return;
                    }
                }
                // Step 4: a cached Profile found by the chat user's numeric user id.
                long userId = chatAttendeeUser.getId();
                Profile profile = RealmInteractorImpl.copyObjectProperties(realm,
                        realm.where(Profile.class).equalTo("userId", userId).findFirst());
                if (profile != null && !profile.isUnknown()) {
                    miniAttendeeList.add(AttendeeHelper.prepareEventMiniAttendee(eventId, attendeeId, profile.getId()));
                    return;
                }
                // Step 5: nothing local resolved the id, so it is queued for the REST fetch.
                unknownIds.add(attendeeId);
                return;
            }
        }
    }

    private Single<List<MiniAttendee>> fetchMiniAttendeeList(long eventId, Set<Long> attendeeIdSet) {
        // Nothing to fetch returns an empty list without calling the service.
        if (ListUtils.isEmpty(attendeeIdSet)) {
            return Single.just(new ArrayList<>());
        }
        // A TreeSet sorts the ids ascending, so the same set always yields the same id list for
        // EventHelper.prepareUnknownIds.
        return Single.fromCallable(() -> new TreeSet<>(attendeeIdSet))
                .flatMap(sortedIds -> firestoreServiceSingle
                        .flatMap(firestoreService -> getWholeMiniAttendeeListJsonApi(eventId, EventHelper.prepareUnknownIds(sortedIds))))
                .flatMap(jsonApiList -> miniAttendeesFromJsonApi(eventId, jsonApiList))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                .onErrorResumeNext(e -> {
                    Logger.e(TAG, "fetchMiniAttendeeList: ", e);
                    return Single.just(new ArrayList<>());
                });
    }

    private static Single<List<MiniAttendee>> miniAttendeesFromJsonApi(long eventId, List<MiniAttendeeJsonApi> jsonApiList) {
        // MiniAttendee.fromJsonApi gets the "event" scope and the event id along with the payload.
        return Single.just(MiniAttendee.fromJsonApi(jsonApiList, "event", eventId))
                .flatMap(FirestoreInteractorImpl::storeMiniAttendeeProfiles);
    }

    private static Single<List<MiniAttendee>> storeMiniAttendeeProfiles(List<MiniAttendee> miniAttendeeList) {
        // Collects each attendee's profile from its profile holder so all of them can be merged
        // with local data and saved in one call.
        List<Profile> profileList = miniAttendeeList.stream()
                .map(miniAttendee -> miniAttendee.getProfileHolder().getProfile())
                .collect(Collectors.toList());
        if (ListUtils.isNotEmpty(profileList)) {
            // ProfileHelper.updateMiniProfileListFromLocal runs on the fetched profiles before
            // they are written to Realm.
            ProfileHelper.updateMiniProfileListFromLocal(profileList);
            RealmInteractorImpl.copyToRealmOrUpdateSync(profileList);
        }
        return Single.just(miniAttendeeList);
    }

    private Single<List<UserJsonApi>> fetchUnknownUsers(Set<Long> userIdSet, FirestoreService firestoreService) {
        // The id set goes through EventHelper.prepareUnknownIds and is fetched with
        // EventHelper.getWholeUnknownChildListJsonApi.
        return getWholeMiniUserListJsonApi(EventHelper.prepareUnknownIds(userIdSet));
    }

    private static Single<List<User>> userFromJsonApi(List<UserJsonApi> jsonApiList) {
        return Single.just(User.fromJsonApi(jsonApiList));
    }

    private static Single<List<User>> persistUsers(List<User> userList) {
        if (ListUtils.isNotEmpty(userList)) {
            // UserHelper.updateConnectionDetailFromLocal runs on the fetched users before they
            // overwrite their Realm copies.
            UserHelper.updateConnectionDetailFromLocal(userList);
            RealmInteractorImpl.copyToRealmOrUpdateSync(userList);
        }
        return Single.just(userList);
    }

    private static ArrayList<ChatUser> collectChatUsers(Object[] objects) {
        ArrayList<ChatUser> chatUserList = new ArrayList<>();
        for (Object object : objects) {
            // Anything that is not a ChatUser is dropped, so the result can be shorter than the
            // input array.
            if (object instanceof ChatUser) {
                chatUserList.add((ChatUser) object);
            }
        }
        return chatUserList;
    }

    private SingleSource<List<GroupChatMessage>> decryptGroupChatMessages(Long decryptorProfileId, List<GroupChatMessage> messageList) {
        // The query returns newest first. Reversing in place makes the result oldest first, so
        // created_at [30, 20, 10] becomes [10, 20, 30]. concat then decrypts one at a time in that
        // order.
        Collections.reverse(messageList);
        List<Single<GroupChatMessage>> singleList = new ArrayList<>();
        for (GroupChatMessage message : messageList) {
            singleList.add(cryptoInteractor.decryptGroupChatMessage(message, decryptorProfileId));
        }
        return Single.concat(singleList).toList();
    }

    private Single<Message> messageIfNotDeleted(String conversationId, String messageId, Message message) {
        // Deletion is per user, so a message deleted by someone else still comes back for the
        // current user.
        if (message.isNotDeleted(getCurrentUser().getId())) {
            return prepareMessage(conversationId, message);
        }
        return Single.error(new NullPointerException("message with id: " + messageId + " is deleted"));
    }

    private static Single<MiniAttendee> miniAttendeeOrFail(long attendeeId, ArrayList<MiniAttendee> miniAttendeeList) {
        // An empty list is possible only when getMiniAttendees fell back after an error.
        if (ListUtils.isEmpty(miniAttendeeList)) {
            return Single.error(new NullPointerException("Couldn't fetch unknown mini attendee by attendeeId: " + attendeeId));
        }
        return Single.just(miniAttendeeList.get(0));
    }

    private static Single<ArrayList<MiniAttendee>> fillMissingMiniAttendees(List<Long> miniAttendeeIdList, long eventId, ArrayList<MiniAttendee> miniAttendeeList) {
        // Finds requested ids that no returned MiniAttendee has. Requesting [1, 2, 3] and getting
        // ids [1, 3] adds a placeholder for 2 with profile id -1. Placeholders go at the end, so
        // the result does not follow request order.
        Set<Long> missingIds = new HashSet<>(miniAttendeeIdList);
        for (MiniAttendee miniAttendee : miniAttendeeList) {
            missingIds.remove(miniAttendee.getId());
        }
        for (Long missingId : missingIds) {
            miniAttendeeList.add(AttendeeHelper.prepareEventMiniAttendee(eventId, missingId, -1L));
        }
        return Single.just(miniAttendeeList);
    }

    private static Single<ArrayList<MiniAttendee>> miniAttendeesFallback(Throwable e) {
        // Logs the error and returns an empty list, so callers never receive it.
        Logger.e(TAG, "getMiniAttendees: ", e);
        return Single.just(new ArrayList<>());
    }

    private static Single<Message> setMessageUser(Message message, ChatUser user) {
        // Mutates the message and returns the same instance, so the later steps still work on one
        // object.
        message.setUser(user);
        return Single.just(message);
    }

    /**
     * message and prepared refer to the same object, because setMessageUser returns its input.
     * With shouldMarkRead set and the user still pending, both lists are cleared and, with
     * writeForOthers, the conversation is marked read. Without shouldMarkRead, only a pending
     * "received" is cleared. A user who is not pending causes no write.
     */
    private Single<Message> applyMessageReadStatus(boolean shouldMarkRead, String conversationId, boolean writeForOthers, Message message, Message prepared) {
        long id = getCurrentUser().getId();
        List<Long> notReceivedIds = prepared.getNotReceivedIds();
        List<Long> notReadIds = prepared.getNotReadIds();
        if (shouldMarkRead && (notReadIds.contains(id) || notReceivedIds.contains(id))) {
            return updateMessageRead(conversationId, prepared)
                    .flatMap(readMessage -> markConversationReadIfNeeded(writeForOthers, id, conversationId, message, readMessage));
        }
        if (notReceivedIds.contains(id)) {
            return updateMessageReceived(conversationId, prepared);
        }
        return Single.just(prepared);
    }

    private Single<Message> markConversationReadIfNeeded(boolean writeForOthers, long currentUserId, String conversationId, Message message, Message readMessage) {
        // The conversation's read marker moves to the message's updated_at, which
        // updateMessageRead has just set to the same value it read.
        return writeForOthers
                ? updateConversationRead(currentUserId, conversationId, message.getUpdatedAt()).toSingleDefault(readMessage)
                : Single.just(readMessage);
    }

    private void timeSolverRefOrFail(SingleEmitter<DocumentReference> emitter) {
        try {
            // getCurrentUser() runs inside the try, so a missing session user ends in onError
            // instead of a thrown exception.
            String uid = getCurrentUser().getUid();
            // An empty uid cannot name a time-solver document, so it fails with a
            // NullPointerException.
            if (TextUtilsFrame.isNotEmpty(uid)) {
                emitter.onSuccess(getTimeSolverDocumentRef(uid));
            } else {
                NullPointerException e = new NullPointerException("uid is null");
                Logger.e(TAG, "getTimeSolver: subscribe: ", e);
                emitter.onError(e);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getTimeSolver: subscribe: ", e);
            emitter.onError(e);
        }
    }

    private Single<TimeSolver> timeSolverAfterWrite(DocumentReference docRef) {
        // The write is awaited with its own 110-second timeout before the read starts, and the
        // read has a separate 110-second timeout.
        return Completable.create(emitter -> writeTimeSolver(docRef, emitter))
                .timeout(110L, TimeUnit.SECONDS)
                .andThen(getObjectFromDocumentAsync(TimeSolver.class, docRef));
    }

    private static Single<User> userOrFail(long userId, ArrayList<User> users) {
        // Reached only when getUsers fell back to an empty list after an error.
        if (ListUtils.isEmpty(users)) {
            return Single.error(new NullPointerException("Couldn't fetch unknown user by id: " + userId));
        }
        return Single.just(users.get(0));
    }

    private Single<ArrayList<User>> usersFromRealm(List<Long> idList, Realm realm) {
        // The per-id lookup uses Realm through UserHelper.getUser. Ids it cannot resolve go as a
        // set to fetchMiniUserList.
        return EventHelper.prepareItemList(idList, new OnAsyncGetter<User, Long>() {
            @Override
            public User onGet(Long userId) {
                return UserHelper.getUser(realm, userId);
            }
        }, new OnAsyncGetter<Single<List<User>>, Set<Long>>() {
            @Override
            public Single<List<User>> onGet(Set<Long> userIdSet) {
                return fetchMiniUserList(userIdSet);
            }
        });
    }

    private static Single<ArrayList<User>> fillMissingUsers(List<Long> idList, ArrayList<User> userList) {
        // Requested [1, 2, 3] with users [1, 3] appends User.getUnknownUser(2). Ids listed twice
        // are placeholdered once, because a Set is used.
        Set<Long> missingIds = new HashSet<>(idList);
        for (User user : userList) {
            missingIds.remove(user.getId());
        }
        for (Long missingId : missingIds) {
            userList.add(User.getUnknownUser(missingId));
        }
        return Single.just(userList);
    }

    private static Single<ArrayList<User>> usersFallback(Throwable e) {
        // Logs the error and returns an empty list.
        Logger.e(TAG, "getUsers: ", e);
        return Single.just(new ArrayList<>());
    }

    private static Single<Conversation> setConversationMembers(Conversation conversation, ArrayList<ChatUser> members) {
        // Replaces the member list on the same Conversation instance and passes that instance on.
        conversation.setMembers(members);
        return Single.just(conversation);
    }

    private Single<Conversation> prepareConversationWithRead(Conversation conversation, Conversation prepared) {
        // conversation and prepared are the same instance here. Both names are passed so
        // applyUnreadCount can read the updated_at it compares against.
        return getConversationReadTime(prepared)
                .flatMap(readTime -> applyUnreadCount(prepared, conversation, readTime));
    }

    /**
     * With a last message, a read time earlier than updated_at adds one to the stored unread
     * count, otherwise it resets to zero. Read time 100 against updated_at 150 with stored count 0
     * gives 1. Without a last message, the count is left as it is.
     */
    private Single<Conversation> applyUnreadCount(Conversation conversation, Conversation original, Long readTime) {
        Message lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            if (readTime < original.getUpdatedAt()) {
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
            } else {
                conversation.setUnreadCount(0);
            }
            // The last message is prepared without marking it read, but if the user is still
            // pending it is marked received, which writes to the message.
            return prepareMessage(conversation.getId(), lastMessage)
                    .flatMap(message -> {
                        conversation.setLastMessage(message);
                        return Single.just(conversation);
                    });
        }
        return Single.just(conversation);
    }

    private static List<Conversation> conversationListIdentity(List<Conversation> conversationList) {
        return conversationList;
    }

    /**
     * Each prepareConversation Single is built here but runs only when conversationListOrEmpty
     * zips them.
     */
    private Single<List<Single<Conversation>>> prepareConversationsAsync(List<Conversation> conversationList) {
        List<Single<Conversation>> singleList = new ArrayList<>();
        if (ListUtils.isNotEmpty(conversationList)) {
            // LinkedHashSet removes member ids shared across conversations and keeps first-seen
            // order.
            Set<Long> memberIdSet = new LinkedHashSet<>();
            for (Conversation conversation : conversationList) {
                singleList.add(prepareConversation(conversation));
                memberIdSet.addAll(conversation.getMemberIds());
            }
            // getUsers writes the users it fetches into Realm, which usersFromRealm checks first.
            // The per-conversation lookups can then find them there instead of fetching each one
            // separately.
            if (ListUtils.isNotEmpty(memberIdSet)) {
                // Load all members once before the conversations are prepared
                return getUsers(new ArrayList<>(memberIdSet)).ignoreElement().andThen(Single.just(singleList));
            }
        }
        return Single.just(singleList);
    }

    private static Single<List<Conversation>> conversationListOrEmpty(List<Single<Conversation>> singleList) {
        if (ListUtils.isNotEmpty(singleList)) {
            // zip keeps the order of the input conversations and fails as a whole if any
            // preparation fails.
            return Single.zip(singleList, FirestoreInteractorImpl::collectConversations);
        }
        // The guard avoids Single.zip over an empty list, which signals NoSuchElementException.
        return Single.just(new ArrayList<>());
    }

    private static ArrayList<Conversation> collectConversations(Object[] objects) {
        ArrayList<Conversation> conversationList = new ArrayList<>();
        for (Object object : objects) {
            // Every element is cast to Conversation, relying on prepareConversation being the only
            // source.
            conversationList.add((Conversation) object);
        }
        return conversationList;
    }

    private Single<List<Message>> prepareMessageList(String conversationId, List<Message> messageList) {
        // fromCallable defers the preparation until subscription.
        return Single.fromCallable(() -> messageList)
                .flatMap(list -> prepareMessagesAsync(conversationId, list))
                .flatMap(FirestoreInteractorImpl::messageListOrEmpty);
    }

    /**
     * Only messages not deleted for the current user are prepared, and each is marked read
     * (writeForOthers stays false, so the conversation's read marker does not move). Senders are
     * loaded in one getUsers call first, so the per-message sender lookups can find them in Realm.
     */
    private Single<List<Single<Message>>> prepareMessagesAsync(String conversationId, List<Message> messageList) {
        List<Single<Message>> singleList = new ArrayList<>();
        if (ListUtils.isNotEmpty(messageList)) {
            Set<Long> senderIdSet = new LinkedHashSet<>();
            long currentUserId = getCurrentUser().getId();
            for (Message message : messageList) {
                if (message.isNotDeleted(currentUserId)) {
                    singleList.add(prepareMessage(conversationId, message, true));
                    senderIdSet.add(message.getSenderId());
                }
            }
            if (ListUtils.isNotEmpty(senderIdSet)) {
                // Load all senders once before the messages are prepared
                return getUsers(new ArrayList<>(senderIdSet)).ignoreElement().andThen(Single.just(singleList));
            }
        }
        return Single.just(singleList);
    }

    private static Single<List<Message>> messageListOrEmpty(List<Single<Message>> singleList) {
        if (ListUtils.isNotEmpty(singleList)) {
            // The emptiness guard avoids Single.zip over an empty list.
            return Single.zip(singleList, FirestoreInteractorImpl::collectMessages);
        }
        return Single.just(new ArrayList<>());
    }

    private static ArrayList<Message> collectMessages(Object[] objects) {
        ArrayList<Message> messageList = new ArrayList<>();
        for (Object object : objects) {
            messageList.add((Message) object);
        }
        return messageList;
    }

    private static Meeting buildMeeting(long senderProfileId, long targetProfileId, String conversationId, String title, long startTime, long duration, String location, String timezone) {
        Meeting meeting = new Meeting();
        // The meeting id is the negated current chat timestamp, so a timestamp of 1000 gives
        // -1000.
        meeting.setId(ChatHelper.getNowForChat() * -1L);
        meeting.setSourceId(senderProfileId);
        meeting.setTargetId(targetProfileId);
        meeting.setConversationId(conversationId);
        meeting.setName(title);
        meeting.setStartTime(startTime);
        meeting.setDuration(duration);
        meeting.setLocation(location);
        meeting.setTimezone(timezone);
        return meeting;
    }

    private Single<Message> attachMeetingToMessage(Meeting meeting, String conversationId, List<Long> participantIds, Message message) {
        // The meeting's name doubles as the message text before createMessage encrypts and stores
        // it.
        message.setMeeting(meeting);
        message.setText(meeting.getName());
        return createMessage(conversationId, participantIds, message);
    }

    private <T> void setDocumentWithMergeEmit(T object, DocumentReference documentReference, SingleEmitter<T> emitter) {
        setDocumentWithMergeSync(object, documentReference)
                .addOnSuccessListener(aVoid -> emitter.onSuccess(object))
                .addOnFailureListener(emitter::onError);
    }

    private <T> T setDocumentWithMergeWithoutWaitingValue(T object, DocumentReference documentReference) {
        // The Task is dropped and the object returned at once.
        setDocumentWithMergeSync(object, documentReference);
        return object;
    }

    private Single<Long> updateTypingStatusWrite(boolean isTyping, DocumentReference conversationDocumentRef) {
        long id = getCurrentUser().getId();
        long nowForChat = ChatHelper.getNowForChat();
        HashMap<String, Object> map = new HashMap<>();
        // arrayUnion and arrayRemove change only the current user's id inside typing_ids, leaving
        // other users' entries untouched.
        map.put("typing_ids", isTyping ? FieldValue.arrayUnion(id) : FieldValue.arrayRemove(id));
        map.put("updated_at", nowForChat);
        // Emits the timestamp written to updated_at, without waiting for the write.
        return updateDocumentFieldsAsyncWithoutWaiting(conversationDocumentRef, map).andThen(Single.just(nowForChat));
    }

    private static void updateDocumentFieldsEmit(DocumentReference documentReference, Map<String, Object> fieldMap, CompletableEmitter emitter) {
        documentReference.update(fieldMap)
                .addOnSuccessListener(aVoid -> emitter.onComplete())
                .addOnFailureListener(emitter::onError);
    }

    private void updateDocumentFieldsWithoutWaitingEmit(DocumentReference documentReference, Map<String, Object> fieldMap, CompletableEmitter emitter) {
        // The update Task is dropped and the Completable completes at once.
        updateDocumentFieldsSync(documentReference, fieldMap);
        emitter.onComplete();
    }

    private Single<ChatAttendeeUserHolder> getChatAttendeeUserHolder(Set<Long> attendeeIdSet) {
        // Converts the set to an array; the order is arbitrary.
        return getChatAttendeeUserHolder(attendeeIdSet.toArray(new Long[0]));
    }

    private Single<ChatAttendeeUserHolder> getChatAttendeeUserHolder(Long... attendeeIdArray) {
        // fromCallable defers splitting the ids and building the queries until subscription.
        return Single.fromCallable(() -> identityLongArray(attendeeIdArray))
                .flatMap(this::chatAttendeeUserHolderFor);
    }

    private static Long[] identityLongArray(Long[] attendeeIdArray) {
        return attendeeIdArray;
    }

    /**
     * The holder is shared by all batch Singles. Any batch that fails sets
     * setStopFetchingFromBackend(true) and contributes an empty list instead of failing the zip.
     */
    private Single<ChatAttendeeUserHolder> chatAttendeeUserHolderFor(Long[] attendeeIdArray) {
        ChatAttendeeUserHolder holder = new ChatAttendeeUserHolder();
        List<Single<List<ChatAttendeeUser>>> singleList = new ArrayList<>();
        int length = attendeeIdArray.length;
        int end;
        // Ids are queried in batches of ten
        for (int start = 0; start < length; start = end) {
            // For 23 ids the ranges are [0,10), [10,20) and [20,23). Math.min keeps the last range
            // inside the array. With no ids the batch list is empty, and Single.zip over it
            // signals NoSuchElementException.
            end = start + 10;
            singleList.add(getChatAttendeeUserList(Arrays.copyOfRange(attendeeIdArray, start, Math.min(length, end)))
                    .onErrorResumeNext(e -> {
                        holder.setStopFetchingFromBackend(true);
                        return Single.just(new ArrayList<>());
                    }));
        }
        return Single.zip(singleList, FirestoreInteractorImpl::mergeChatAttendeeUserLists)
                .flatMap(chatAttendeeUserList -> {
                    holder.setChatAttendeeUserList(chatAttendeeUserList);
                    return Single.just(holder);
                });
    }

    /**
     * The cast to List<ChatAttendeeUser> is unchecked. Any result that is not a List is skipped.
     */
    private static ArrayList<ChatAttendeeUser> mergeChatAttendeeUserLists(Object[] objects) {
        ArrayList<ChatAttendeeUser> chatAttendeeUserList = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof List) {
                chatAttendeeUserList.addAll((List<ChatAttendeeUser>) object);
            }
        }
        return chatAttendeeUserList;
    }

    private Single<ChatUser> getChatUser(long userId) {
        // Builds the ChatUser from the id through ChatUserHelper.fromId, then fills in its name
        // and avatar from the user found by its primary id.
        return Single.fromCallable(() -> chatUserFromId(userId))
                .flatMap(this::getChatUser);
    }

    private static ChatUser chatUserFromId(long userId) {
        return ChatUserHelper.fromId(userId);
    }

    private Single<ChatUser> getChatUser(ChatUser chatUser) {
        // The user lookup goes through getUsers, so it tries Realm first, then REST, then an
        // unknown placeholder.
        return getUser(chatUser.getPrimaryId())
                .flatMap(user -> fillChatUserFromUser(chatUser, user));
    }

    private static Single<ChatUser> fillChatUserFromUser(ChatUser chatUser, User user) {
        Profile profile = user.getProfile();
        // Name and avatar come from the user's Profile. The profile is expected to be present,
        // including on placeholder users.
        chatUser.setName(profile.getFullName());
        chatUser.setAvatar(new Image(profile.getPictureUrl()));
        return Single.just(chatUser);
    }

    private Single<List<ChatAttendeeUser>> getChatAttendeeUserList(Long... primaryIds) {
        return Single.fromCallable(() -> chatAttendeeUserQuery(primaryIds))
                .flatMap(this::chatAttendeeUserListFromQuery);
    }

    /**
     * Orders user documents by id and matches those whose attendee_ids array shares any value with
     * this batch.
     */
    private Query chatAttendeeUserQuery(Long[] primaryIds) {
        return getUsersCollectionRef()
                .orderBy("id", Query.Direction.ASCENDING)
                .whereArrayContainsAny("attendee_ids", Arrays.asList(primaryIds));
    }

    private Single<List<ChatAttendeeUser>> chatAttendeeUserListFromQuery(Query query) {
        return getListFromQuery(ChatAttendeeUser.class, query);
    }

    private Single<List<ChatAttendeeUser>> getChatAttendeeUserListWithUserId(long userId) {
        return Single.fromCallable(() -> chatAttendeeUserQueryForUser(userId))
                .flatMap(this::chatAttendeeUserListForUser);
    }

    private Query chatAttendeeUserQueryForUser(long userId) {
        // Matches by the stored numeric id field, not by document id.
        return getUsersCollectionRef().whereEqualTo("id", userId);
    }

    private Single<List<ChatAttendeeUser>> chatAttendeeUserListForUser(Query query) {
        return getListFromQuery(ChatAttendeeUser.class, query);
    }

    @Override
    public Single<List<Conversation>> getConversationList(long userId) {
        // Long.MAX_VALUE as the start value admits every updated_at, and 10 is the default page
        // size.
        return getConversationList(userId, Long.MAX_VALUE, 10);
    }

    @Override
    public Single<List<Conversation>> getConversationList(long userId, long startTimestamp, int size) {
        // A fresh accumulator list starts the recursion, and the whole collected list is prepared
        // once at the end.
        return getConversationListRecursive(new ArrayList<>(), userId, startTimestamp, size)
                .flatMap(this::prepareConversationList);
    }

    @Override
    public Single<List<Conversation>> getConversationList(long startTimestamp, int size) {
        return getConversationList(getCurrentUser().getId(), startTimestamp, size);
    }

    private Single<List<Conversation>> getConversationListFromQuery(Query query, long currentUserId) {
        // Runs the query and prepares each conversation with members and unread state.
        // currentUserId does not affect the result.
        return getListFromQuery(Conversation.class, query)
                .flatMap(this::prepareConversationList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<List<Conversation>> getConversationListRecursive(List<Conversation> initialConversationList, long userId, long startTimestamp, int size) {
        // Each round resolves the user again to get the uid that member_uids is queried with.
        return getUser(userId)
                .flatMap(user -> conversationQueryForUser(size, startTimestamp, user))
                .flatMap(this::conversationListFromQuery)
                .flatMap(conversationList -> nextConversationPage(initialConversationList, userId, size, conversationList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<Query> conversationQueryForUser(int size, long startTimestamp, User user) {
        // Conversations containing the user's uid with updated_at strictly below the cursor,
        // newest first, at most size documents.
        return Single.just(getConversationsCollectionRef()
                .orderBy("updated_at", Query.Direction.DESCENDING)
                .limit(size)
                .whereLessThan("updated_at", startTimestamp)
                .whereArrayContains("member_uids", user.getUid()));
    }

    private Single<List<Conversation>> conversationListFromQuery(Query query) {
        return getListFromQuery(Conversation.class, query);
    }

    private SingleSource<List<Conversation>> nextConversationPage(List<Conversation> initialConversationList, long userId, int size, List<Conversation> conversationList) {
        // An empty page ends the recursion with whatever has been collected.
        if (ListUtils.isEmpty(conversationList)) {
            return Single.just(initialConversationList);
        }
        // The cursor is the last document's updated_at taken before filtering, so hidden
        // conversations still move the cursor forward.
        long updatedAt = conversationList.get(conversationList.size() - 1).getUpdatedAt();
        return Observable.just(conversationList)
                .flatMapIterable(list -> list)
                .filter(conversation -> conversation.isVisible(userId))
                .toList()
                .flatMap(visibleList -> appendConversationPage(initialConversationList, size, userId, updatedAt, visibleList));
    }

    private Single<List<Conversation>> appendConversationPage(List<Conversation> initialConversationList, int size, long userId, long updatedAt, List<Conversation> visibleList) {
        // Appends the visible conversations to the shared accumulator. With size 10 and 3 of 10
        // hidden, 7 are kept and the next round asks for 3 more, starting below the cursor.
        initialConversationList.addAll(visibleList);
        int visibleSize = visibleList.size();
        if (visibleSize < size) {
            return getConversationListRecursive(initialConversationList, userId, updatedAt, size - visibleSize);
        }
        return Single.just(initialConversationList);
    }

    private User getCurrentUser() {
        // Reads the session user directly. Methods calling this outside fromCallable capture it
        // when they are called.
        return SessionManager.getCurrentUser();
    }

    @Override
    public Single<Long> getConversationReadTime(long userId, Conversation conversation) {
        // fromCallable defers the lookup to subscription.
        return Single.fromCallable(() -> readTimeOf(conversation, userId));
    }

    private static Long readTimeOf(Conversation conversation, long userId) {
        // Takes the time of the user's "read" action. With none recorded the read time is 0, so a
        // conversation with a last message and a positive updated_at counts as unread.
        Long desiredActionTakenAt = (Long) FirestoreHelper.getDesiredActionTakenAt(conversation, userId, "read");
        return desiredActionTakenAt != null ? desiredActionTakenAt : 0L;
    }

    private FirebaseFirestore getDatabase() {
        // Uses the default Firestore instance on every call, with nothing cached in this class.
        return FirebaseFirestore.getInstance();
    }

    private DocumentReference getEventBasedRootDocumentRef() {
        // The collection name comes from a string resource, and the document "event_based" holds
        // per-event data apart from the "chat" root.
        return getDatabase()
                .collection(ResourceHelper.getString(R.string.realtime_database_ref))
                .document("event_based");
    }

    private DocumentReference getEventDocumentRef(long eventId) {
        return getEventsCollectionRef().document(String.valueOf(eventId));
    }

    private CollectionReference getEventsCollectionRef() {
        return getEventBasedRootDocumentRef().collection("events");
    }

    @Override
    public Single<String> getGroupChatId(Long eventId, @Nullable Long sessionId, @Nullable Long liveStreamId, @Nullable Long itemId, @Nullable Long videoRoomId) {
        return Single
                .fromCallable(() -> groupChatQuery(eventId, sessionId, itemId, videoRoomId, liveStreamId))
                .flatMap(this::groupChatListFromQuery)
                .map(FirestoreInteractorImpl::firstGroupChatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Query groupChatQuery(Long eventId, Long sessionId, Long itemId, Long videoRoomId, Long liveStreamId) {
        Query groupChatsCollectionRef = getGroupChatsCollectionRef(eventId);
        // Precedence: a positive session id wins, then item id, then video room id. Otherwise live
        // stream id is used even if it is null or zero. With sessionId 0 and itemId 5, the query
        // matches relations.item_id == 5. limit(1) keeps only one descriptor.
        return (sessionId != null && sessionId > 0L ? groupChatsCollectionRef.whereEqualTo(getSessionChatPath(), sessionId)
                : itemId != null && itemId > 0L ? groupChatsCollectionRef.whereEqualTo(getItemChatPath(), itemId)
                : videoRoomId != null && videoRoomId > 0L ? groupChatsCollectionRef.whereEqualTo(getVideoRoomChatPath(), videoRoomId)
                : groupChatsCollectionRef.whereEqualTo(getLiveStreamChatPath(), liveStreamId)).limit(1L);
    }

    private Single<List<GroupChat>> groupChatListFromQuery(Query query) {
        return getListFromQuery(GroupChat.class, query);
    }

    private static String firstGroupChatId(List<GroupChat> groupChatList) {
        // An empty result makes get(0) throw IndexOutOfBoundsException inside map, which RxJava
        // delivers as an error.
        return groupChatList.get(0).getChatId();
    }

    private String getItemChatPath() {
        return "relations.item_id";
    }

    private <T> Single<List<T>> getListFromQuery(Class<T> outputClass, Query query) {
        // Every query read shares the 110-second timeout. When it expires the Single fails with
        // TimeoutException.
        return Single
                .<List<T>>create(emitter -> listFromQueryEmit(query, outputClass, emitter))
                .timeout(110L, TimeUnit.SECONDS);
    }

    private static <T> void listFromQueryEmit(Query query, Class<T> outputClass, SingleEmitter<List<T>> emitter) {
        query.get()
                .addOnSuccessListener(querySnapshot -> emitter.onSuccess(FirestoreHelper.getList(outputClass, querySnapshot)))
                .addOnFailureListener(emitter::onError);
    }

    private String getLiveStreamChatPath() {
        return "relations.live_stream_id";
    }

    private Single<CarbonArrayDocument<MiniAttendeeJsonApi>> getMiniAttendeeListJsonApi(String url) {
        return firestoreServiceSingle
                .flatMap(firestoreService -> attendeeUserListJsonApi(url, firestoreService));
    }

    private static SingleSource<CarbonArrayDocument<MiniAttendeeJsonApi>> attendeeUserListJsonApi(String url, FirestoreService firestoreService) {
        // singleOrError requires exactly one emission: an empty Observable gives
        // NoSuchElementException, and more than one gives IllegalArgumentException.
        return firestoreService.getAttendeeUserList(url).singleOrError();
    }

    @Override
    public Single<List<Message>> getMessageList(String conversationId, long maxCreatedAt, long minCreatedAt, int size) {
        Logger.debug(TAG, "getMessageList() called with: conversationId = [" + conversationId + "], maxCreatedAt = [" + maxCreatedAt + "], limit = [" + size + "]");
        // Messages are collected page by page into a fresh list, then all of them are prepared
        // together.
        return getMessageListRecursive(new ArrayList<>(), conversationId, maxCreatedAt, minCreatedAt, size)
                .flatMap(messageList -> prepareMessageListFromPage(conversationId, messageList));
    }

    private Single<List<Message>> getMessageListRecursive(List<Message> initialMessageList, String conversationId, long maxCreatedAt, long minCreatedAt, int size) {
        // fromCallable defers building the query until subscription, so each round reads the
        // session afresh.
        return Single.fromCallable(() -> messageQuery(conversationId, size, maxCreatedAt, minCreatedAt))
                .flatMap(this::messageListFromQuery)
                .flatMap(messageList -> nextMessagePage(initialMessageList, size, conversationId, minCreatedAt, messageList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Query messageQuery(String conversationId, int size, long maxCreatedAt, long minCreatedAt) {
        getCurrentUser().getId();
        // Newest first, created_at strictly between minCreatedAt and maxCreatedAt, at most size
        // documents.
        return getMessagesCollectionRef(conversationId)
                .orderBy("created_at", Query.Direction.DESCENDING)
                .limit(size)
                .whereLessThan("created_at", maxCreatedAt)
                .whereGreaterThan("created_at", minCreatedAt);
    }

    private Single<List<Message>> messageListFromQuery(Query query) {
        return getListFromQuery(Message.class, query);
    }

    private SingleSource<List<Message>> nextMessagePage(List<Message> initialMessageList, int size, String conversationId, long minCreatedAt, List<Message> messageList) {
        if (ListUtils.isEmpty(messageList)) {
            return Single.just(initialMessageList);
        }
        long currentUserId = getCurrentUser().getId();
        // The cursor is the created_at of the last raw document, taken before filtering, so
        // messages deleted for this user still advance it.
        long createdAtLong = messageList.get(messageList.size() - 1).getCreatedAtLong();
        return Observable.just(messageList)
                .flatMapIterable(list -> list)
                .filter(message -> message.isNotDeleted(currentUserId))
                .toList()
                .flatMap(visibleList -> appendMessagePage(initialMessageList, size, conversationId, createdAtLong, minCreatedAt, visibleList));
    }

    private Single<List<Message>> appendMessagePage(List<Message> initialMessageList, int size, String conversationId, long maxCreatedAt, long minCreatedAt, List<Message> visibleList) {
        // Size 20 with 5 deleted for this user keeps 15, and the next round asks for 5 more below
        // the cursor. Recursion stops when a round fills its quota or returns nothing.
        initialMessageList.addAll(visibleList);
        int visibleSize = visibleList.size();
        if (visibleSize < size) {
            return getMessageListRecursive(initialMessageList, conversationId, maxCreatedAt, minCreatedAt, size - visibleSize);
        }
        return Single.just(initialMessageList);
    }

    private Single<List<Message>> prepareMessageListFromPage(String conversationId, List<Message> messageList) {
        // Prepares the collected page: deleted messages are skipped, and the rest are marked read
        // and decrypted.
        return prepareMessageList(conversationId, messageList);
    }

    private Single<CarbonArrayDocument<UserJsonApi>> getMiniUserListJsonApi(String url) {
        return firestoreServiceSingle
                .flatMap(firestoreService -> userListJsonApi(url, firestoreService));
    }

    private static SingleSource<CarbonArrayDocument<UserJsonApi>> userListJsonApi(String url, FirestoreService firestoreService) {
        // The user list comes back as an Observable and must emit exactly one document.
        return firestoreService.getUserList(url).singleOrError();
    }

    private <T> Single<T> getObjectFromDocumentAsync(Class<T> inputClass, DocumentReference documentReference) {
        Logger.debug(TAG, "getObjectFromDocument() called with: inputClass = [" + inputClass + "], documentReference = [" + documentReference.toString() + "]");
        // Fails with TimeoutException after 110 seconds, or with the read's own error.
        return Single.<T>create(emitter -> getObjectEmit(documentReference, inputClass, emitter))
                .timeout(110L, TimeUnit.SECONDS);
    }

    private static <T> void getObjectEmit(DocumentReference documentReference, Class<T> inputClass, SingleEmitter<T> emitter) {
        documentReference.get()
                .addOnSuccessListener(documentSnapshot -> {
                    Logger.debug(TAG, "onSuccess() called with: documentSnapshot = [" + documentSnapshot.toString() + "]");
                    T object = FirestoreHelper.toObject(inputClass, documentSnapshot);
                    // A null from FirestoreHelper.toObject becomes a NullPointerException error,
                    // so callers never receive null.
                    if (object != null) {
                        emitter.onSuccess(object);
                        return;
                    }
                    emitter.onError(new NullPointerException("getObjectFromDocumentAsync: Couldn't convert object inputClass: " + inputClass));
                })
                .addOnFailureListener(emitter::onError);
    }

    private DocumentReference getPushNotificationDocumentRef(String messageId) {
        // One push-notification document per message id. Writing the same id again merges into the
        // existing document.
        return getPushNotificationsCollectionRef().document(messageId);
    }

    private CollectionReference getPushNotificationsCollectionRef() {
        return getRootDocumentRef().collection("push_notifications");
    }

    private DocumentReference getRootDocumentRef() {
        // Root of the direct-chat data: the same resource-named collection as the event data, but
        // the "chat" document.
        return getDatabase()
                .collection(ResourceHelper.getString(R.string.realtime_database_ref))
                .document("chat");
    }

    private String getSessionChatPath() {
        return "relations.session_id";
    }

    private DocumentReference getTimeSolverDocumentRef(String uid) {
        // One time-solver document per Firebase uid.
        return getTimeSolversCollectionRef().document(uid);
    }

    private CollectionReference getTimeSolversCollectionRef() {
        return getRootDocumentRef().collection("time_solvers");
    }

    private String getVideoRoomChatPath() {
        return "relations.video_room_id";
    }

    private Single<List<MiniAttendeeJsonApi>> getWholeMiniAttendeeListJsonApi(long eventId, String idList) {
        return EventHelper.getWholeUnknownChildListJsonApi(idList,
                new OnAsyncGetter<String, Void>() {
                    @Override
                    public String onGet() {
                        // Event id 42 gives the path "v1/events/42/attendee_profiles".
                        return String.format("v1/events/%1$s/attendee_profiles", eventId);
                    }
                },
                new OnAsyncGetter<Single<CarbonArrayDocument<MiniAttendeeJsonApi>>, String>() {
                    @Override
                    public Single<CarbonArrayDocument<MiniAttendeeJsonApi>> onGet(String idList) {
                        // Each page request goes through the REST service and must produce exactly
                        // one response document.
                        return getMiniAttendeeListJsonApi(idList);
                    }
                });
    }

    private Single<List<UserJsonApi>> getWholeMiniUserListJsonApi(String idList) {
        return EventHelper.getWholeUnknownChildListJsonApi(idList, new OnAsyncGetter<String, Void>() {
            @Override
            public String onGet() {
                // Users use a fixed endpoint path, not an event-scoped one.
                return "v1/users";
            }
        }, new OnAsyncGetter<Single<CarbonArrayDocument<UserJsonApi>>, String>() {
            @Override
            public Single<CarbonArrayDocument<UserJsonApi>> onGet(String idList) {
                return getMiniUserListJsonApi(idList);
            }
        });
    }

    private Completable requestMeetingMessage(long senderId, long targetProfileId, String conversationId, List<Long> participantIds, Meeting newMeeting) {
        // The base message lists only sender and target as members, while participantIds decide
        // the conversation writes and the push receivers.
        return FirestoreHelper.createBaseMessageAsync(senderId, 3, Arrays.asList(senderId, targetProfileId))
                .flatMap(message -> attachMeetingToMessage(newMeeting, conversationId, participantIds, message))
                .ignoreElement();
    }

    private Completable respondMeetingUpdate(boolean responseResult, DocumentReference documentReference) {
        // The response time is taken after ChatHelper.correctServerDiffAsync has completed in
        // respondMeeting.
        long responseTime = ChatHelper.getNowForChat();
        long responderProfileId = getCurrentUser().getId();

        Map<String, Object> fieldMap = new HashMap<>();
        // Sets the meeting-response field from FirestoreHelper.getMeetingResponsePath() to TRUE,
        // and records the accept or decline result separately in the responder's action.
        fieldMap.put(FirestoreHelper.getMeetingResponsePath(), Boolean.TRUE);
        FirestoreHelper.putActionForType(fieldMap, responderProfileId, "meeting_response", responseTime, responseResult);
        fieldMap.put("updated_at", responseTime);

        // The write is not awaited, so the response message is sent right after the update is
        // issued.
        return updateDocumentFieldsAsyncWithoutWaiting(documentReference, fieldMap);
    }

    private Completable respondMeetingMessage(boolean responseResult, String conversationId, Meeting meeting) {
        // A meeting named "Sync" yields "Meeting request for Sync is Accepted" or "... is
        // Declined".
        String responseMessageText = String.format(responseResult ? "Meeting request for %1$s is Accepted" : "Meeting request for %1$s is Declined", meeting.getName());
        // The response goes to both meeting parties, with the target as sender.
        return createMeetingResponseMessage(conversationId, Arrays.asList(meeting.getSourceId(), meeting.getTargetId()), meeting, responseMessageText, responseResult)
                .ignoreElement();
    }

    private Completable sendMyselfToUserDocument(long currentUserId, Profile currentProfile, User currentUser, long eventId, List<ChatAttendeeUser> chatAttendeeUserList) {
        DocumentReference userDocumentRef = getUserDocumentRef(currentUserId);

        // An existing user document gets only its profile fields refreshed and the event id added.
        // Without one, a complete ChatAttendeeUser is written with merge.
        if (ListUtils.isNotEmpty(chatAttendeeUserList)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", currentUserId);
            map.put("profile_id", currentProfile.getId());
            map.put("firebase_id", currentUser.getUid());
            map.put("first_name", currentProfile.getFirstName());
            map.put("last_name", currentProfile.getLastName());
            map.put("picture_url", currentProfile.getPictureUrl());
            map.put("title", currentProfile.getTitle());
            map.put("company", currentProfile.getCompany());
            // arrayUnion adds the event id only if attendee_ids does not already hold it, and it
            // keeps existing entries.
            map.put("attendee_ids", FieldValue.arrayUnion(eventId));
            // This is an update, so it is awaited and fails if the document disappeared after the
            // query.
            return updateDocumentFieldsAsync(userDocumentRef, map);
        } else {
            return setDocumentWithMergeAsync(ChatAttendeeUser.fromUser(eventId, currentUser), userDocumentRef)
                    .ignoreElement();
        }
    }

    private Completable sendMyselfLoad(long eventId, User user) {
        long currentUserId = user.getId();
        Profile currentProfile = user.getProfile();
        // A user with no document yet gets an empty list here, which selects the merge-write
        // branch.
        return getChatAttendeeUserListWithUserId(currentUserId)
                .flatMapCompletable(chatAttendeeList -> sendMyselfToUserDocument(currentUserId, currentProfile, user, eventId, chatAttendeeList));
    }

    private Completable sendNotificationPusher(String conversationId, List<Long> memberIds, Message message) {
        long senderId = message.getSenderId();
        // The sender is looked up to obtain the Firebase uid stored on the push request.
        return getUser(senderId)
                .flatMap(user -> buildNotificationPusher(message, conversationId, senderId, memberIds, user))
                .flatMap(this::saveNotificationPusher)
                .ignoreElement();
    }

    private static Single<NotificationPusher> buildNotificationPusher(Message message, String conversationId, long senderId, List<Long> memberIds, User user) {
        NotificationPusher notificationPusher = new NotificationPusher();
        notificationPusher.setMessageId(message.getId());
        notificationPusher.setConversationId(conversationId);
        notificationPusher.setSenderId(senderId);
        notificationPusher.setType(message.getType());
        notificationPusher.setText(message.getText());
        // Boxing to Long selects List.remove(Object), which drops the first entry equal to the
        // sender: members [2, 5, 9] with sender 2 leave [5, 9]. Copying first leaves the caller's
        // list unchanged.
        List<Long> receiverIds = new ArrayList<>(memberIds);
        receiverIds.remove(Long.valueOf(senderId));
        notificationPusher.setMemberIds(receiverIds);
        notificationPusher.setSenderUid(user.getUid());
        return Single.just(notificationPusher);
    }

    private Single<NotificationPusher> saveNotificationPusher(NotificationPusher notificationPusher) {
        // The write is not awaited, and the document id is the message id.
        return setDocumentWithMergeAsyncWithoutWaiting(notificationPusher, getPushNotificationDocumentRef(notificationPusher.getMessageId()));
    }

    private Single<Long> updateConversationDeleted(String conversationId) {
        // The user id is read when the method is called.
        return updateConversationDeleted(conversationId, getCurrentUser().getId());
    }

    private Single<Long> updateConversationDeleted(String conversationId, long currentUserId) {
        // ChatHelper.correctServerDiffAsync completes before the deletion timestamp is taken in
        // updateConversationDeletedWrite.
        return ChatHelper.correctServerDiffAsync()
                .andThen(Single.just(getConversationDocumentRef(conversationId)))
                .flatMap(conversationDocumentRef -> updateConversationDeletedWrite(currentUserId, conversationDocumentRef));
    }

    private Single<Long> updateConversationDeletedWrite(long currentUserId, DocumentReference conversationDocumentRef) {
        long nowForChat = ChatHelper.getNowForChat();
        HashMap<String, Object> map = new HashMap<>();
        // Records a "deleted" action for this user only. Other members still see the conversation.
        FirestoreHelper.putActionForType(map, currentUserId, "deleted", nowForChat, true);
        map.put("updated_at", nowForChat);
        // Emits the timestamp written, without waiting for the write.
        return updateDocumentFieldsAsyncWithoutWaiting(conversationDocumentRef, map).andThen(Single.just(nowForChat));
    }

    private Single<Long> updateConversationUpdatedAt(String conversationId, long updatedAtValue) {
        return Single.just(getConversationDocumentRef(conversationId))
                .flatMap(conversationDocumentRef -> updateConversationUpdatedAtWrite(updatedAtValue, conversationDocumentRef));
    }

    private Single<Long> updateConversationUpdatedAtWrite(long updatedAtValue, DocumentReference conversationDocumentRef) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("updated_at", updatedAtValue);
        // Emits the value written, without waiting for the write.
        return updateDocumentFieldsAsyncWithoutWaiting(conversationDocumentRef, map).andThen(Single.just(updatedAtValue));
    }

    @Override
    public Completable updateConversationRead(long currentUserId, Conversation conversation) {
        Message lastMessage = conversation.getLastMessage();
        // No last message gives 0, which updateConversationReadWrite treats as nothing to mark.
        long messageUpdatedAt = (lastMessage != null) ? lastMessage.getUpdatedAt() : 0;

        return updateConversationRead(currentUserId, conversation.getId(), messageUpdatedAt);
    }

    @Override
    public Completable updateConversationRead(long currentUserId, String conversationId, long messageUpdatedAt) {
        return Single.just(getConversationDocumentRef(conversationId))
                .flatMapCompletable(conversationDocumentRef -> updateConversationReadWrite(messageUpdatedAt, currentUserId, conversationDocumentRef));
    }

    private Completable updateConversationReadWrite(long messageUpdatedAt, long currentUserId, DocumentReference conversationDocumentRef) {
        // Only a positive timestamp triggers a write, so conversations without a last message are
        // left alone.
        if (messageUpdatedAt > 0L) {
            HashMap<String, Object> map = new HashMap<>();
            // Dotted paths from ChatHelper.getLastMessageInnerFieldPath change fields inside the
            // embedded last_message without rewriting it. arrayRemove drops only the current
            // user's id.
            map.put(ChatHelper.getLastMessageInnerFieldPath("not_received_ids"), FieldValue.arrayRemove(currentUserId));
            map.put(ChatHelper.getLastMessageInnerFieldPath("not_read_ids"), FieldValue.arrayRemove(currentUserId));
            map.put(ChatHelper.getLastMessageInnerFieldPath("updated_at"), messageUpdatedAt);
            FirestoreHelper.putActionForType(map, currentUserId, "read", messageUpdatedAt, true);
            // The conversation's updated_at and the user's read action both take the message's
            // updated_at. This makes the read time equal updated_at, so applyUnreadCount reports
            // zero unread.
            map.put("updated_at", messageUpdatedAt);
            return updateDocumentFieldsAsyncWithoutWaiting(conversationDocumentRef, map);
        }
        return Completable.complete();
    }

    private Single<Long> updateMessageDeleted(String conversationId, String messageId) {
        // The user id is read when the method is called.
        return updateMessageDeleted(conversationId, messageId, getCurrentUser().getId());
    }

    private Single<Long> updateMessageDeleted(String conversationId, String messageId, long currentUserId) {
        // ChatHelper.correctServerDiffAsync completes before the deletion timestamp is taken.
        return ChatHelper.correctServerDiffAsync()
                .andThen(Single.just(getMessageDocumentRef(conversationId, messageId)))
                .flatMap(messageDocumentRef -> updateMessageDeletedWrite(currentUserId, messageDocumentRef));
    }

    private Single<Long> updateMessageDeletedWrite(long currentUserId, DocumentReference messageDocumentRef) {
        long nowForChat = ChatHelper.getNowForChat();
        HashMap<String, Object> map = new HashMap<>();
        // Only this user's id leaves not_deleted_list, so the message stays for the other members.
        map.put("not_deleted_list", FieldValue.arrayRemove(currentUserId));
        FirestoreHelper.putActionForType(map, currentUserId, "deleted", nowForChat, true);
        map.put("updated_at", nowForChat);
        // Emits the deletion timestamp, which deleteMessage then copies into the conversation's
        // updated_at.
        return updateDocumentFieldsAsyncWithoutWaiting(messageDocumentRef, map).andThen(Single.just(nowForChat));
    }

    private Single<Message> updateMessageRead(String conversationId, Message message) {
        return updateMessageRead(conversationId, message.getId(), message.getUpdatedAt())
                .flatMap(updatedAt -> {
                    // Mirrors the Firestore write on the local object, so the caller sees the new
                    // state without reading the message again.
                    long currentUserId = getCurrentUser().getId();
                    message.removeNotReceivedId(currentUserId);
                    message.removeNotReadId(currentUserId);
                    // updatedAt is the value that was already on the message, so the local
                    // timestamp does not change.
                    message.setUpdatedAt(updatedAt);
                    return Single.just(message);
                });
    }

    private Single<Long> updateMessageRead(String conversationId, String messageId, long lastMessageUpdatedAt) {
        Logger.debug(TAG, "updateMessageRead() called with: conversationId = [" + conversationId + "], messageId = [" + messageId + "], updatedAt = [" + lastMessageUpdatedAt + "]");
        // The message's own updated_at is written back unchanged.
        return Single.just(getMessageDocumentRef(conversationId, messageId))
                .flatMap(messageDocumentRef -> updateMessageReadWrite(lastMessageUpdatedAt, messageDocumentRef));
    }

    private Single<Long> updateMessageReadWrite(long lastMessageUpdatedAt, DocumentReference messageDocumentRef) {
        long currentUserId = getCurrentUser().getId();
        HashMap<String, Object> map = new HashMap<>();
        map.put("not_received_ids", FieldValue.arrayRemove(currentUserId));
        map.put("not_read_ids", FieldValue.arrayRemove(currentUserId));
        map.put("updated_at", lastMessageUpdatedAt);
        // Clears both receipt lists for the current user in one update, without waiting.
        return updateDocumentFieldsAsyncWithoutWaiting(messageDocumentRef, map).andThen(Single.just(lastMessageUpdatedAt));
    }

    private Single<Message> updateMessageReceived(String conversationId, Message message) {
        return updateMessageReceived(conversationId, message.getId(), message.getUpdatedAt())
                .flatMap(updatedAt -> {
                    // Mirrors the write locally: only the received receipt is cleared, and the
                    // read receipt stays pending.
                    message.removeNotReceivedId(getCurrentUser().getId());
                    message.setUpdatedAt(updatedAt);
                    return Single.just(message);
                });
    }

    private Single<Long> updateMessageReceived(String conversationId, String messageId, long lastMessageUpdatedAt) {
        Logger.debug(TAG, "updateMessageReceived() called with: conversationId = [" + conversationId + "], messageId = [" + messageId + "], updatedAt = [" + lastMessageUpdatedAt + "]");

        return Single.just(getMessageDocumentRef(conversationId, messageId))
                .flatMap(messageDocumentRef -> updateMessageReceivedWrite(lastMessageUpdatedAt, messageDocumentRef));
    }

    private Single<Long> updateMessageReceivedWrite(long lastMessageUpdatedAt, DocumentReference messageDocumentRef) {
        HashMap<String, Object> map = new HashMap<>();
        // Only not_received_ids changes. not_read_ids keeps the user until the message is read.
        map.put("not_received_ids", FieldValue.arrayRemove(getCurrentUser().getId()));
        map.put("updated_at", lastMessageUpdatedAt);
        return updateDocumentFieldsAsyncWithoutWaiting(messageDocumentRef, map).andThen(Single.just(lastMessageUpdatedAt));
    }

    private Completable updateUserOnlineWrite(boolean online, ChatUser chatUser) {
        chatUser.setOnline(online);
        // The presence document is keyed by the ChatUser's string id, like the synchronous
        // variant, and the write is not awaited.
        return setDocumentWithMergeAsyncWithoutWaiting(chatUser, getRootDocumentRef().collection("users").document(chatUser.getId()))
                .ignoreElement();
    }

    private void writeTimeSolver(DocumentReference docRef, CompletableEmitter completableEmitter) {
        TimeSolver timeSolver = new TimeSolver();
        // The client's current time in the Etc/UTC zone is stored as the user timestamp.
        timeSolver.setUserTimestamp(DateHelper.getNowForTimeZone("Etc/UTC"));
        // Completion waits for the write Task, so the read in timeSolverAfterWrite starts only
        // after the write succeeds.
        setDocumentWithMergeSync(timeSolver, docRef)
                .addOnSuccessListener(aVoid -> completableEmitter.onComplete())
                .addOnFailureListener(completableEmitter::onError);
    }
}
