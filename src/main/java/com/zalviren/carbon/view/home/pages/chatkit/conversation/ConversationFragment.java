/*
 * Shows one conversation from a ConversationOpener that the Builder hands in. Its preloaded
 * messages fill a MessageAdapter sorted by creation time, a Firestore listener adds newer ones,
 * and reaching the top pages in older ones. A second listener watches the conversation document's
 * typing ids, while the text field's content drives my own typing flag. Texts and pictures are
 * sent through firestoreInteractor (and firebaseStorageInteractor for uploads) with
 * messageStateHolder. Both listeners are removed, and my typing flag is reset, when the view is
 * destroyed.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.imagepicker.PickerBuilder;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.chatkit.ChatUser;
import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.model.chatkit.MessageStateHolder;
import com.zalviren.carbon.model.chatkit.entity.Image;
import com.zalviren.carbon.provider.helper.ConversationOpener;
import com.zalviren.carbon.provider.helper.FirestoreHelper;
import com.zalviren.carbon.provider.manager.firebase.storage.FirebaseStorageInteractor;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import kotlin.Unit;

/**
 * One conversation, opened from the chat tab: its messages decrypted, oldest at the top, older
 * ones paged in at the top and new ones arriving live. A text or a gallery picture is sent, my
 * typing is told to the others and theirs is shown, and a long press deletes my message.
 */
public class ConversationFragment extends BaseFragment<BaseView, BasePresenter> {

    /**
     * The most older messages asked for in one request when the list reaches its top.
     */
    private static final int MESSAGE_PAGE_SIZE = 20;

    @Inject
    FirestoreInteractor firestoreInteractor;

    @Inject
    FirebaseStorageInteractor firebaseStorageInteractor;

    /**
     * Holds the shown messages, oldest first; every insert goes through put, which keeps one entry
     * per id.
     */
    private final MessageAdapter adapter = new MessageAdapter();

    /**
     * A message being sent shows at once, and again when stored.
     */
    private final MessageStateHolder messageStateHolder = new MessageStateHolder() {
        @Override
        public Single<Message> onMessageCreatedAsync(Message message) {
            // The adapter is changed only on the main thread, hence runOnMainThread; the message
            // itself is passed on unchanged.
            runOnMainThread(() -> adapter.put(message));
            return Single.just(message);
        }

        @Override
        public Single<Message> onMessageErrorAsync(Throwable throwable) {
            return Single.error(throwable);
        }
    };

    /**
     * Set only by the Builder and not kept in the arguments; null means the view closes itself.
     */
    private ConversationOpener conversationOpener;
    /**
     * Both registrations are removed in onDestroyView; they stay null if the view closed before it
     * started listening.
     */
    private ListenerRegistration messageRegistration;
    private ListenerRegistration conversationRegistration;
    /**
     * Stops a second page request while one is in flight; it is reset on both success and error.
     */
    private boolean isLoadingOlder;
    /**
     * Turns false once a page comes back empty, and after that no more pages are asked for by this
     * fragment instance.
     */
    private boolean hasOlder = true;
    /**
     * The last typing state sent, so updateTyping writes to Firestore only when the state changes.
     */
    private boolean isTyping;

    private RecyclerView recyclerMessages;
    private TextView textTyping;
    private EditText editMessage;

    @Override
    protected void initDagger() {
        HomeActivity.getHomeControllerComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected BaseView initBaseView() {
        return this;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The opener is not kept with the saved state: a conversation that the system recreates
        // closes to the list.
        if (conversationOpener == null) {
            // Returning here leaves both registrations null and isTyping false, so onDestroyView
            // then needs nothing from the missing opener.
            removeSelf();
            return;
        }
        recyclerMessages = view.findViewById(R.id.recycler_messages);
        recyclerMessages.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerMessages.setAdapter(adapter);
        recyclerMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false at the top; this fires on every scroll event
                // there, and fetchOlderMessages' guards drop the repeats.
                if (!recyclerView.canScrollVertically(-1)) {
                    fetchOlderMessages();
                }
            }
        });
        textTyping = view.findViewById(R.id.text_typing);
        editMessage = view.findViewById(R.id.edit_message);
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts as typing; emptying the field, which sendText also
                // does, reports that typing stopped.
                updateTyping(s.length() > 0);
            }
        });
        view.findViewById(R.id.button_send).setOnClickListener(v -> sendText());
        view.findViewById(R.id.button_image).setOnClickListener(v -> new PickerBuilder(getBaseActivity(), PickerBuilder.SELECT_FROM_GALLERY)
                .c(this::sendImage)
                .e());

        // The preload has to come before listenForMessages, which reads the newest message shown
        // to set its query bound.
        for (Message message : conversationOpener.getMessageList()) adapter.put(message);
        scrollToBottom();
        listenForMessages();
        listenForTyping();
    }

    @Override
    public void onDestroyView() {
        if (messageRegistration != null) messageRegistration.remove();
        if (conversationRegistration != null) conversationRegistration.remove();
        updateTyping(false);
        super.onDestroyView();
    }

    private Conversation getConversation() {
        return conversationOpener.getConversation();
    }

    private static long getMyId() {
        return SessionManager.getCurrentUser().getId();
    }

    /**
     * The page of messages created before the oldest shown, until a page comes back empty.
     */
    private void fetchOlderMessages() {
        // Also skipped when the list is empty, because the oldest message's creation time is the
        // page boundary. Example: with messages at 100, 250 and 400, up to 20 messages are asked
        // for with 100 as the bound.
        if (isLoadingOlder || !hasOlder || adapter.messages.isEmpty()) return;
        isLoadingOlder = true;
        addDisposable(firestoreInteractor.getMessageList(getConversation().getId(), adapter.messages.get(0).getCreatedAtLong(), MESSAGE_PAGE_SIZE)
                .subscribe(messageList -> {
                    isLoadingOlder = false;
                    // Only an empty page ends paging; a short but non-empty page still allows one
                    // more request.
                    hasOlder = !messageList.isEmpty();
                    for (Message message : messageList) adapter.put(message);
                }, e -> {
                    isLoadingOlder = false;
                    Logger.e(TAG, "fetchOlderMessages: ", e);
                }));
    }

    /**
     * Messages added after the newest shown are decrypted (and marked read) as they come.
     */
    private void listenForMessages() {
        // With no message shown the bound is 0, so the query matches every message with a positive
        // created_at. Example: a newest message at 400 listens for created_at > 400.
        long newestCreatedAt = adapter.messages.isEmpty() ? 0 : adapter.messages.get(adapter.messages.size() - 1).getCreatedAtLong();
        messageRegistration = firestoreInteractor.getMessagesCollectionRef(getConversation().getId())
                .whereGreaterThan("created_at", newestCreatedAt)
                .addSnapshotListener((snapshot, e) -> {
                    if (e != null) {
                        Logger.e(TAG, "listenForMessages: ", e);
                        showSnackbarError(R.string.error_generic);
                        return;
                    }
                    FirestoreHelper.INSTANCE.initDocumentChangeList(snapshot, (type, document) -> {
                        Message message = FirestoreHelper.toObject(Message.class, document);
                        // Only additions not already in the adapter are handled, which skips
                        // messages already put by sending or paging; modified and removed changes
                        // are ignored.
                        if (type == DocumentChange.Type.ADDED && message != null && adapter.indexOf(message.getId()) < 0) {
                            addDisposable(firestoreInteractor.prepareMessage(getConversation().getId(), message, true)
                                    .subscribe(prepared -> {
                                        adapter.put(prepared);
                                        scrollToBottom();
                                    }, error -> Logger.e(TAG, "listenForMessages: ", error)));
                        }
                        // The Kotlin callback must return Unit.
                        return Unit.INSTANCE;
                    });
                });
    }

    /**
     * The conversation's typing_ids, without me, shown by the members' names.
     */
    private void listenForTyping() {
        conversationRegistration = firestoreInteractor.getConversationsCollectionRef()
                .whereEqualTo("id", getConversation().getId())
                .addSnapshotListener((snapshot, e) -> FirestoreHelper.INSTANCE.initDocumentChangeList(snapshot, (type, document) -> {
                    Conversation conversation = FirestoreHelper.toObject(Conversation.class, document);
                    List<String> names = new ArrayList<>();
                    if (conversation != null && getConversation().getMembers() != null) {
                        for (ChatUser member : getConversation().getMembers()) {
                            if (member.getPrimaryId() != getMyId() && conversation.getTypingIds().contains(member.getPrimaryId())) {
                                names.add(member.getName());
                            }
                        }
                    }
                    // When no one else is typing the value is null, which hides the label;
                    // otherwise the names are joined with commas, so two members give "A, B"
                    // inside conversation_typing.
                    TextUtilsFrame.setTextOrHide(names.isEmpty() ? null
                            : ResourceHelper.getString(R.string.conversation_typing, String.join(", ", names)), textTyping);
                    return Unit.INSTANCE;
                }));
    }

    /**
     * "Me" for my messages, else the sender's name among the members.
     */
    private String getSenderName(long senderId) {
        // A sender who is not among the members gives null, and onBindViewHolder then hides the
        // sender label.
        if (senderId == getMyId()) return ResourceHelper.getString(R.string.me);
        for (ChatUser member : getConversation().getMembers()) {
            if (member.getPrimaryId() == senderId) return member.getName();
        }
        return null;
    }

    private void updateTyping(boolean typing) {
        // Skipping unchanged states means only the switch between empty and non-empty text sends a
        // write, not every keystroke.
        if (isTyping == typing) return;
        isTyping = typing;
        firestoreInteractor.updateConversationTypingStatus(getConversation().getId(), typing)
                .subscribe(updatedAt -> {
                }, e -> Logger.e(TAG, "updateTyping: ", e));
    }

    /**
     * An empty text is not sent.
     */
    private void sendText() {
        String text = editMessage.getText().toString().trim();
        if (text.isEmpty()) return;
        // The field is cleared before the send, which also runs afterTextChanged and so reports
        // that typing stopped.
        editMessage.setText("");
        Conversation conversation = getConversation();
        // put replaces an entry with the same id, so a message emitted here with an id already
        // shown through messageStateHolder does not show twice.
        addDisposable(firestoreInteractor.createTextMessage(conversation.getId(), conversation.getMemberIds(), getMyId(), text, messageStateHolder)
                .subscribe(adapter::put, e -> Logger.e(TAG, "sendText: ", e)));
        scrollToBottom();
    }

    /**
     * The picture is uploaded to the chat's storage, and its URL sent as an image message.
     */
    private void sendImage(Uri imageUri) {
        Conversation conversation = getConversation();
        // The image message is created only after the upload returns its URL; the members' uids go
        // with the upload and the member ids go with the message.
        addDisposable(firebaseStorageInteractor.uploadToChat(imageUri, 2, conversation.getId(), conversation.getMemberUids())
                .flatMap(url -> firestoreInteractor.createImageMessage(conversation.getId(), conversation.getMemberIds(), getMyId(), new Image(url), messageStateHolder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    adapter.put(message);
                    scrollToBottom();
                }, e -> Logger.e(TAG, "sendImage: ", e)));
    }

    private void deleteMessage(Message message) {
        addDisposable(firestoreInteractor.deleteMessage(getConversation().getId(), message.getId())
                .subscribe(() -> adapter.remove(message.getId()), e -> Logger.e(TAG, "deleteMessage: ", e)));
    }

    private void scrollToBottom() {
        // The guard keeps an empty list from scrolling to position -1.
        if (adapter.getItemCount() > 0) recyclerMessages.scrollToPosition(adapter.getItemCount() - 1);
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        /**
         * Kept sorted by creation time after every put, so indexes here match adapter positions.
         */
        private final List<Message> messages = new ArrayList<>();

        /**
         * A linear search by id that returns -1 when the id is absent.
         */
        int indexOf(String messageId) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equals(messageId)) return i;
            }
            return -1;
        }

        /**
         * Replaces the message with the same id, or adds it; oldest first.
         */
        void put(Message message) {
            int index = indexOf(message.getId());
            if (index >= 0) {
                messages.set(index, message);
            } else {
                messages.add(message);
            }
            // Sorting after each put puts a message in its place whichever way it came in: older
            // paged messages, added at the end, move to the top.
            messages.sort((m1, m2) -> Long.compare(m1.getCreatedAtLong(), m2.getCreatedAtLong()));
            // The whole list is refreshed because the sort may have moved any row.
            notifyDataSetChanged();
        }

        void remove(String messageId) {
            int index = indexOf(messageId);
            if (index >= 0) {
                messages.remove(index);
                notifyItemRemoved(index);
            }
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            Message message = messages.get(position);
            // The sender label and the body hide when empty, so a message with an image and no
            // text shows only the picture.
            TextUtilsFrame.setTextOrHide(getSenderName(message.getSenderId()), holder.textSender);
            TextUtilsFrame.setTextOrHide(message.getText(), holder.textBody);
            String imageUrl = message.getImage() != null ? message.getImage().getUrl() : null;
            holder.imageMessage.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
            if (imageUrl != null) {
                Glide.with(holder.imageMessage).load(imageUrl).into(holder.imageMessage);
            }
            // Only my own messages react to a long press; for anyone else's, false leaves the
            // press unconsumed.
            holder.itemView.setOnLongClickListener(v -> {
                if (message.getSenderId() != getMyId()) return false;
                deleteMessage(message);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder {

        final TextView textSender;
        final TextView textBody;
        final ImageView imageMessage;

        MessageViewHolder(View itemView) {
            super(itemView);
            textSender = itemView.findViewById(R.id.text_sender);
            textBody = itemView.findViewById(R.id.text_body);
            imageMessage = itemView.findViewById(R.id.image_message);
        }
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, ConversationFragment> {

        /**
         * A plain field rather than an argument: build sets it on the new instance, so it is not
         * there when the system recreates the fragment.
         */
        private ConversationOpener conversationOpener;

        public Builder conversationOpener(ConversationOpener conversationOpener) {
            this.conversationOpener = conversationOpener;
            return this;
        }

        @Override
        protected Class<ConversationFragment> initClass() {
            return ConversationFragment.class;
        }

        @Override
        public ConversationFragment build() {
            // super.build() creates the fragment first, and the opener is then set on that
            // instance.
            ConversationFragment fragment = super.build();
            fragment.conversationOpener = conversationOpener;
            return fragment;
        }
    }
}
