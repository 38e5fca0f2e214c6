/*
 * Backs the shake result list, which mixes header rows (type 1) with shaker user rows showing
 * avatar, name, title, company and connection state. The constructor opens a default Realm that
 * lives as long as the adapter. It is used to read the latest RealmMyEvents snapshot, kept current
 * through a change listener, and to look up each user's connection while binding. unbindAdapter
 * removes that listener and closes the Realm, so no rows can be bound after it.
 */
package com.zalviren.carbon.view.home.pages.shake.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.ShakerResultItem;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Header;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ShakerUser;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.view.home.pages.events.agenda.adapter.HeaderViewHolder;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.AttendeeViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ShakeResultAdapter extends BaseRecyclerAdapter<ShakerResultItem, BaseRecyclerViewHolder> {

    private final String join, home;
    /**
     * Opened in the constructor and closed only in unbindAdapter; onBindUser queries it on every
     * bind.
     */
    private Realm realm;
    /**
     * Kept as a field so its change listener can be removed in unbindAdapter.
     */
    private final RealmResults<RealmMyEvents> realmMyEventsHolder;
    private ItemClickListener<ShakerResultItem> itemClickListener, addClickListener;

    /**
     * Copy of the events from the last RealmMyEvents entry, rebuilt on each change.
     */
    private ArrayList<Event> myJoinedEventList = new ArrayList<>();

    public ShakeResultAdapter(ArrayList<ShakerResultItem> itemList,
                       ItemClickListener<ShakerResultItem> itemClickListener,
                       ItemClickListener<ShakerResultItem> addClickListener) {
        super(itemList);
        this.itemClickListener = itemClickListener;
        this.addClickListener = addClickListener;

        realm = Realm.getDefaultInstance();

        join = ResourceHelper.getString(R.string.search_join);
        home = ResourceHelper.getString(R.string.search_home);

        realmMyEventsHolder = RealmInteractorImpl.getLastResult(realm, RealmMyEvents.class);
        assignMyEventList(realmMyEventsHolder);

        // Later Realm updates arrive here; each one rebuilds the copied event list and refreshes
        // the rows.
        realmMyEventsHolder.addChangeListener(new RealmChangeListener<RealmResults<RealmMyEvents>>() {
            @Override
            public void onChange(@NonNull RealmResults<RealmMyEvents> element) {
                Logger.trace(TAG, "onChange() called with: realmMyEventsHolder = [" + element + "]");

                assignMyEventList(element);
            }
        });
    }

    /**
     * Clears first, so an empty result leaves an empty list. Only the last entry of the results is
     * read, and its events are copied into a new list before they are added. The rows are
     * refreshed in every case, even when nothing was found.
     */
    private synchronized void assignMyEventList(RealmResults<RealmMyEvents> realmMyEventsHolderOn) {
        myJoinedEventList.clear();
        if (ListUtils.isNotEmpty(realmMyEventsHolderOn)) {
            final RealmMyEvents realmMyEventsValue = realmMyEventsHolderOn.last();
            if (realmMyEventsValue != null) {
                final List<Event> eventList = realmMyEventsValue.getEvents();
                if (eventList != null) {
                    myJoinedEventList.addAll(new ArrayList<>(eventList));
                }
            }
        }

        postNotifyDataSetChanged();
    }

    /**
     * The type comes straight from the item, so initViewHolder and onBindViewHolder agree on which
     * holder each row gets.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getItemType();
    }

    @Override
    protected BaseRecyclerViewHolder initViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder baseViewHolder;

        // view type 1 is a header, every other type is a shaker user
        if (viewType != 1) {
            final AttendeeViewHolder holder = new AttendeeViewHolder(
                    inflateHolderView(parent, R.layout.item_attendee));

            // The add button and the whole row get the two separate listeners passed to the
            // constructor.
            ListUtils.setItemClickListener(holder.textAddCheck, holder, addClickListener, itemList);
            ListUtils.setItemClickListener(holder.itemView, holder, itemClickListener, itemList);

            baseViewHolder = holder;
        } else {
            final HeaderViewHolder holder = new HeaderViewHolder(
                    inflateHolderView(parent, R.layout.item_header));
            baseViewHolder = holder;
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        ShakerResultItem item = itemList.get(position);
        // Any type other than 1 is cast to ShakerUser, and its holder to AttendeeViewHolder, so
        // items of every other type must be ShakerUser instances.
        if (item.getItemType() != 1) {
            onBindUser((ShakerUser) item, (AttendeeViewHolder) holder);
        } else {
            Header header = (Header) item;
            ((HeaderViewHolder) holder).textHeader.setText(header.getName());
            ((HeaderViewHolder) holder).textHeader.setAllCaps(true);
        }
    }

    private void onBindUser(ShakerUser user, AttendeeViewHolder holder) {
        final Context context = holder.imageAvatar.getContext();
        GlideProvider.loadImage(context, user.getPictureUrl(), holder.imageAvatar,
                RequestOptions.circleCropTransform(),
                new RequestOptions().placeholder(R.drawable.ic_placeholder_avatar));

        holder.textFullName.setText(user.getFullName());
        TextUtilsFrame.setTextToView(user.getTitle(), holder.textTitle);
        TextUtilsFrame.setTextToView(user.getCompany(), holder.textCompany);

        // Unknown profiles get neither the add button nor the friend details, and binding stops
        // here.
        boolean isUnknown = Profile.fromShakerUser(user).isUnknown();
        if (isUnknown) {
            holder.textAddCheck.setVisibility(View.GONE);
            holder.linearAttendeeFriend.setVisibility(View.GONE);
            return;
        }

        // A null connection means there is no link to this user; it falls into the non-friend
        // branch with the plain add button.
        Connection connection = ConnectionHelper.getConnectionByUserId(realm, user.getId());
        boolean isFriend = (connection != null) && connection.isFriend();
        if (isFriend) {
            holder.textAddCheck.setVisibility(View.GONE);
            // Shows the time elapsed between the connection's connectedAt and the current chat
            // time.
            holder.textAddedDate.setText(DateHelper.getElapsedTimeText(DateHelper.parseDate(ChatHelper.getNowForChat()),
                    DateHelper.parseDate(connection.getConnectedAt())));
            holder.imageOneToOne.setVisibility(connection.hasMeeting() ? View.VISIBLE : View.GONE);
            holder.imageNote.setVisibility(connection.hasNote() ? View.VISIBLE : View.GONE);
            holder.imageFavorite.setVisibility(connection.isBookmarked() ? View.VISIBLE : View.GONE);
            holder.linearAttendeeFriend.setVisibility(View.VISIBLE);
        } else {
            holder.linearAttendeeFriend.setVisibility(View.GONE);

            final boolean isPending = (connection != null) && connection.isPending();
            // Only a pending request sent by the current user gets the sent style. For example, a
            // pending request from the other side still shows the normal add background.
            holder.textAddCheck.setBackgroundResource(isPending && connection.isSourceMyself() ?
                    R.drawable.bg_rounded_attendee_action_sent : R.drawable.bg_rounded_attendee_action);

            int stringId = R.string.add;
            int drawableId = R.drawable.ic_add_dark_grey;
            // The same condition as the background switches the label and icon to sent, so all
            // three always match.
            if (isPending && connection.isSourceMyself()) {
                stringId = R.string.sent;
                drawableId = R.drawable.ic_play_dark_grey;
            }

            holder.textAddCheck.setText(stringId);
            holder.textAddCheck.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(drawableId), null, null, null);
            holder.textAddCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unbindAdapter() {
        // Listeners are removed first, while the results still belong to an open Realm, then the
        // Realm is closed.
        RealmInteractorImpl.removeAllChangeListeners(realmMyEventsHolder);
        RealmInteractorImpl.closeRealmInstance(realm);
        super.unbindAdapter();
    }

}
