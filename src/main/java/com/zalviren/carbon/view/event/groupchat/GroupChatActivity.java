/*
 * initExtras reads the chat's ids from the launch intent, and onBindView wires the message list
 * and send button. onActivityCreated then derives the event id from the component and starts the
 * presenter, passing only the ids above zero. The presenter delivers messages through the
 * GroupChatView methods, which change the adapter's list in place and redraw it whole. onDestroy
 * detaches the presenter and then disposes the CompositeDisposable it was given. The Builder puts
 * the four ids into the intent under the same keys that initExtras reads.
 */
package com.zalviren.carbon.view.event.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.SimpleActivity;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.GroupChatMessage;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The group chat of an item, session or live stream: its messages, newest at the bottom,
 * kept live by GroupChatPresenterImpl, and a field to send one.
 */
public class GroupChatActivity extends SimpleActivity implements GroupChatView {

    /**
     * Shared by Builder.addExtras and initExtras. If a key changes on only one side, the id reads
     * back as 0 and is treated as absent.
     */
    private static final String EXTRA_COMPONENT_ID = "componentId";
    private static final String EXTRA_ITEM_ID = "itemId";
    private static final String EXTRA_SESSION_ID = "sessionId";
    private static final String EXTRA_LIVE_STREAM_ID = "liveStreamId";

    @Inject
    GroupChatPresenter presenterGroupChat;

    /**
     * Handed to the presenter in attachView and disposed in onDestroy, so the subscriptions added
     * to it end with the activity.
     */
    private final CompositeDisposable chatDisposables = new CompositeDisposable();
    private final MessageAdapter adapter = new MessageAdapter();

    private long componentId;
    private long itemId;
    /**
     * In these three id fields, 0 means none. onActivityCreated turns it into null for the
     * presenter.
     */
    private long sessionId;
    private long liveStreamId;
    private long eventId;

    private RecyclerView recyclerMessages;
    private LinearLayoutManager layoutManager;
    private EditText editMessage;

    @Override
    protected void initDagger() {
        HomeActivity.getHomeControllerComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void initExtras(@NonNull Bundle extras) {
        // getLong returns 0 for a missing extra, which later means the id is absent.
        componentId = extras.getLong(EXTRA_COMPONENT_ID);
        itemId = extras.getLong(EXTRA_ITEM_ID);
        sessionId = extras.getLong(EXTRA_SESSION_ID);
        liveStreamId = extras.getLong(EXTRA_LIVE_STREAM_ID);
    }

    @Override
    protected void onBindView() {
        recyclerMessages = findViewById(R.id.recycler_group_chat);
        layoutManager = new LinearLayoutManager(this);
        recyclerMessages.setLayoutManager(layoutManager);
        recyclerMessages.setAdapter(adapter);
        editMessage = findViewById(R.id.edit_message);
        findViewById(R.id.button_send).setOnClickListener(v -> sendMessage());
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Component component = ComponentHelper.getComponent(componentId);
        // If the component is not found, eventId becomes 0.
        eventId = component != null ? component.getEventId() : 0;
        // The view and disposable are attached first, so they are in place when initChat starts.
        presenterGroupChat.attachView(this, chatDisposables);
        // Ids of 0 or less become null. For example, sessionId 0 passes null and sessionId 42
        // passes 42, while the last two arguments are always null here.
        presenterGroupChat.initChat(eventId, componentId, sessionId > 0 ? sessionId : null,
                liveStreamId > 0 ? liveStreamId : null, itemId > 0 ? itemId : null, null, null);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first, then the subscriptions in chatDisposables are disposed,
        // and both happen before the base class is destroyed.
        presenterGroupChat.detachView(false);
        chatDisposables.dispose();
        super.onDestroy();
    }

    /**
     * The text stays in the field when the chat is not ready to send.
     */
    private void sendMessage() {
        // Trimming means whitespace-only input counts as empty and is never sent.
        String text = editMessage.getText().toString().trim();
        // The presenter is not called for empty text. The field is cleared only when sendMessage
        // returns true.
        if (!text.isEmpty() && presenterGroupChat.sendMessage(text, eventId, componentId)) {
            editMessage.setText("");
        }
    }

    //region GroupChatView

    @Override
    public void addItems(@NonNull ArrayList<GroupChatMessage> messages, boolean atEnd, boolean scrollToBottom) {
        addItems(messages, atEnd, scrollToBottom, false);
    }

    @Override
    public void addItems(@NonNull ArrayList<GroupChatMessage> messages, boolean atEnd, boolean scrollToBottom, boolean isOrderNeeded) {
        // atEnd appends and otherwise prepends. For example, adding [a, b] with atEnd false to [c,
        // d] gives [a, b, c, d].
        if (atEnd) {
            adapter.messages.addAll(messages);
        } else {
            adapter.messages.addAll(0, messages);
        }
        if (isOrderNeeded) {
            // List.sort is stable, so messages with the same createdAt keep the order they had
            // after insertion.
            adapter.messages.sort((m1, m2) -> Long.compare(m1.getCreatedAt(), m2.getCreatedAt()));
        }
        // The whole list is redrawn, since rows may have been added at either end or reordered.
        adapter.notifyDataSetChanged();
        onContentState();
        if (scrollToBottom) {
            scrollToBottom();
        }
    }

    @Override
    public void updateItems(@NonNull ArrayList<GroupChatMessage> messages) {
        for (GroupChatMessage message : messages) {
            // Each message is looked up by a linear scan. A message whose id is not in the list is
            // skipped, not added.
            int index = adapter.indexOf(message.getId());
            if (index >= 0) {
                adapter.messages.set(index, message);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteItemsWithId(@NonNull ArrayList<String> messageIds) {
        // A message is removed if its id appears anywhere in messageIds. Ids not present change
        // nothing.
        adapter.messages.removeIf(message -> messageIds.contains(message.getId()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fillBackMessageInput(@Nullable String body) {
        // A null body leaves the field empty.
        editMessage.setText(body);
    }

    @Override
    public boolean isLastItemCompletelyVisible() {
        // With an empty list both sides are -1 (no visible position, and 0 - 1), so this returns
        // true.
        return layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    @Override
    public void scrollToBottom() {
        // The guard avoids scrolling to position -1 when there are no messages.
        if (adapter.getItemCount() > 0) {
            recyclerMessages.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * The profile dialog belongs to the attendees' screens; here only the name is shown.
     */
    @Override
    public void openUserDialog(long eventId, @NonNull Attendee attendee) {
        showToast(attendee.getProfile().getFullName());
    }

    @NonNull
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void goToHome() {
        // Home is started before this activity finishes, so the app is not left without a screen
        // in between.
        new HomeActivity.Builder().start(this);
        finish();
    }

    @Override
    public void activityBackPress() {
        finish();
    }

    @Override
    public int initBackStackCountLimitOnBackPress() {
        return 0;
    }

    @Override
    public boolean isInsider() {
        return false;
    }

    @Override
    public void onResumeOnReturn() {
    }

    @Override
    public void setMenuVisibility(boolean visible) {
    }

    //endregion

    private class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        private final List<GroupChatMessage> messages = new ArrayList<>();

        /**
         * Returns the first position whose id equals messageId, or -1 when there is none.
         */
        int indexOf(String messageId) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equals(messageId)) return i;
            }
            return -1;
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            // Only the message body is shown in a row.
            holder.textBody.setText(messages.get(position).getBody());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder {

        final TextView textBody;

        MessageViewHolder(View itemView) {
            super(itemView);
            // The text view is found once when the holder is created, and it is reused on every
            // bind.
            textBody = itemView.findViewById(R.id.text_body);
        }
    }

    /**
     * Builds the launch intent. Ids left unset go out as 0, and the activity treats 0 as absent.
     */
    public static class Builder extends BaseActivity.CoreBuilder<Builder, GroupChatActivity> {

        private long componentId;
        private long itemId;
        private long sessionId;
        private long liveStreamId;

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder itemId(long itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder sessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder liveStreamId(long liveStreamId) {
            this.liveStreamId = liveStreamId;
            return this;
        }

        @Override
        protected Class<GroupChatActivity> initClass() {
            return GroupChatActivity.class;
        }

        @Override
        protected Intent addExtras(Intent intent) {
            // All four ids are always written, including those that are 0, under the keys that
            // initExtras reads.
            return super.addExtras(intent)
                    .putExtra(EXTRA_COMPONENT_ID, componentId)
                    .putExtra(EXTRA_ITEM_ID, itemId)
                    .putExtra(EXTRA_SESSION_ID, sessionId)
                    .putExtra(EXTRA_LIVE_STREAM_ID, liveStreamId);
        }
    }
}
