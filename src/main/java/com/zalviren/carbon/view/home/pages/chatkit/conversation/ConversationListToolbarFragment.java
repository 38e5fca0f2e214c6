/*
 * Shows the chat tab's conversation list and relays taps and lifecycle events to an injected
 * presenter, which calls back through the ConversationListToolbarView methods to fill, update,
 * remove or open conversations. initDagger fills presenterConversationList, and initPresenter
 * hands that field to the base class as its presenter. onViewCreated wires the RecyclerView, then
 * asks for the first page with a live listener. The inner adapter owns the displayed list, and
 * each fill or update re-sorts it newest first. onResume and onPause mark the chat user online and
 * offline.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.chatkit.ChatUser;
import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.chatkit.Message;
import com.zalviren.carbon.provider.helper.ConversationOpener;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The chat tab: my conversations, newest first, kept in sync by the presenter's listener. A tap
 * opens a conversation, a long press deletes it.
 */
public class ConversationListToolbarFragment extends BaseToolbarFragment<ConversationListToolbarView, ConversationListToolbarPresenter>
        implements ConversationListToolbarView {

    /**
     * Open reason passed to prepareConversation when a row is tapped.
     */
    private static final String OPEN_REASON_SHOW = "SHOW";

    /**
     * initPresenter returns this field, so it stays null unless the inject call in initDagger has
     * run first.
     */
    @Inject
    protected ConversationListToolbarPresenter presenterConversationList;

    /**
     * A fragment field, not a view field, so the list and its contents outlive a recreated view
     * while the fragment instance lives.
     */
    private final ConversationAdapter adapter = new ConversationAdapter();

    /**
     * The conversation opened last, with its opener.
     */
    private ConversationOpener openedConversation;

    @Override
    protected void initDagger() {
        super.initDagger();
        // Assigns presenterConversationList through the home activity's component.
        HomeActivity.getHomeControllerComponent().inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_conversation_list_toolbar;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.t(R.string.chat);
    }

    @Override
    protected ConversationListToolbarView initBaseView() {
        return this;
    }

    @Override
    protected ConversationListToolbarPresenter initPresenter() {
        return presenterConversationList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_conversation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        // Long.MAX_VALUE is the highest possible maxUpdatedAt, so no conversation's updatedAt lies
        // above it and the first page starts from the newest. true asks the presenter to also
        // attach its listener.
        presenter.fetchConversationList(Long.MAX_VALUE, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is marked online each time the tab resumes.
        presenter.updateChatUserOnlineStatus(true);
    }

    @Override
    public void onPause() {
        // The offline flag is sent before the base pause logic runs.
        presenter.updateChatUserOnlineStatus(false);
        super.onPause();
    }

    /**
     * Null until openConversation has run. After that it holds the opener of the latest opened
     * conversation.
     */
    public ConversationOpener getOpenedConversation() {
        return openedConversation;
    }

    //region ConversationListToolbarView

    @Override
    public void fillDialogList(List<Conversation> conversations) {
        // The whole list is replaced, not merged, so items missing from the new page disappear
        // from the screen.
        adapter.conversations.clear();
        adapter.conversations.addAll(conversations);
        adapter.sortAndNotify();
    }

    /**
     * Replaces the conversation with the same id, or adds it; the list stays newest first.
     */
    @Override
    public void handleItemUpdate(Conversation conversation) {
        // Example: the list is [A updatedAt 30, B updatedAt 20] and B arrives with 40. The index
        // is 1, so B is replaced in place. The sort then yields [B 40, A 30]. An unknown id is
        // appended and sorted the same way.
        int index = adapter.indexOf(conversation.getId());
        if (index >= 0) {
            adapter.conversations.set(index, conversation);
        } else {
            adapter.conversations.add(conversation);
        }
        adapter.sortAndNotify();
    }

    @Override
    public void notifyAdapter() {
        // Redraws every row without re-sorting.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogClick(Conversation conversation) {
        // The tap only asks the presenter. The page opens when the presenter calls
        // openConversation back.
        presenter.prepareConversation(conversation, OPEN_REASON_SHOW);
    }

    @Override
    public void openConversation(Conversation conversation, String conversationOpenReason, ConversationOpener conversationOpener) {
        // The opener is kept before the child page is added, so getOpenedConversation already
        // returns it while that page starts.
        openedConversation = conversationOpener;
        // The conversation page is added to the parent's R.id.frame_home_chat container and gets
        // only the opener.
        addFragmentToParent(R.id.frame_home_chat, new ConversationFragment.Builder()
                .conversationOpener(conversationOpener)
                .build());
    }

    @Override
    public void removeItemById(String conversationId) {
        // Unknown ids are ignored. Removing one item keeps the rest in order, so no re-sort is
        // needed, and notifyItemRemoved animates only that row.
        int index = adapter.indexOf(conversationId);
        if (index >= 0) {
            adapter.conversations.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    //endregion

    private class ConversationAdapter extends RecyclerView.Adapter<ConversationViewHolder> {

        /**
         * Newest first after each sortAndNotify. The fragment's view methods change it directly
         * and then notify.
         */
        private final List<Conversation> conversations = new ArrayList<>();

        /**
         * Linear scan by id. Returns the first match, or -1 when the id is absent.
         */
        int indexOf(String conversationId) {
            for (int i = 0; i < conversations.size(); i++) {
                if (conversations.get(i).getId().equals(conversationId)) return i;
            }
            return -1;
        }

        void sortAndNotify() {
            // The arguments are swapped to sort descending. For c1 at 10 and c2 at 20, compare(20,
            // 10) is positive, so c2 comes first. List.sort is stable, so equal timestamps keep
            // their current order.
            conversations.sort((c1, c2) -> Long.compare(c2.getUpdatedAt(), c1.getUpdatedAt()));
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConversationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
            Conversation conversation = conversations.get(position);
            holder.textName.setText(conversationTitle(conversation));
            Message lastMessage = conversation.getLastMessage();
            // A conversation without a last message shows an empty line.
            holder.textLastMessage.setText(lastMessage != null ? lastMessage.getText() : null);
            // Listeners are set again on every bind because holders are recycled for other
            // positions.
            holder.itemView.setOnClickListener(v -> onDialogClick(conversation));
            // The long press deletes at once and returns true, so the event is consumed and no
            // click follows.
            holder.itemView.setOnLongClickListener(v -> {
                presenter.deleteConversation(conversation);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    /**
     * The other members' names; the conversation's own name while they are not known.
     */
    private static String conversationTitle(Conversation conversation) {
        List<String> names = new ArrayList<>();
        if (conversation.getMembers() != null) {
            // The session user's id is turned into a String so it can be compared with member ids.
            String myId = String.valueOf(SessionManager.getCurrentUser().getId());
            for (ChatUser member : conversation.getMembers()) {
                if (!myId.equals(member.getId()) && member.getName() != null) names.add(member.getName());
            }
        }
        return names.isEmpty() ? conversation.getName() : String.join(", ", names);
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not search the layout
     * again.
     */
    private static class ConversationViewHolder extends RecyclerView.ViewHolder {

        final TextView textName;
        final TextView textLastMessage;

        ConversationViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            textLastMessage = itemView.findViewById(R.id.text_last_message);
        }
    }

    /**
     * Builds the fragment from initClass alone. It carries no arguments.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, ConversationListToolbarFragment> {

        @Override
        protected Class<ConversationListToolbarFragment> initClass() {
            return ConversationListToolbarFragment.class;
        }
    }
}
