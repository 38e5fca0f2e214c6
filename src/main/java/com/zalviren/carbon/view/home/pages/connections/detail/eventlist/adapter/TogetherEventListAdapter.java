/*
 * Binds the together-event rows and keeps a separate list of the events the user has joined. That
 * list is read from the last stored RealmMyEvents record and refilled by a Realm change listener.
 * The constructor opens the default Realm instance and attaches the listener. unbindAdapter
 * detaches the listener and closes that instance, so it must be called when the list goes away.
 * Row images are loaded from each event's picture URL with a small event placeholder.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.view.home.pages.events.list.adapter.BaseEventListAdapter;
import com.zalviren.carbon.view.home.pages.events.search.adapter.TogetherEventListViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.ListUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class TogetherEventListAdapter extends BaseEventListAdapter<TogetherEventListViewHolder> {

    @Override
    protected TogetherEventListViewHolder initViewHolder(ViewGroup parent, int viewType) {
        return new TogetherEventListViewHolder(inflateHolderView(parent, initViewHolderLayoutId(viewType)));
    }

    /**
     * Refilled as a whole on each Realm change, never merged, so it always mirrors the latest
     * stored record.
     */
    private final ArrayList<Event> myJoinedEventList = new ArrayList<>();
    private final Profile connectionProfile;
    /**
     * Formatted once at construction with the connection's first name, so later changes to the
     * profile do not update it.
     */
    private final String groupHolder;
    private final RealmResults<RealmMyEvents> realmMyEventsHolder;
    private final Realm realm;

    public TogetherEventListAdapter(Profile connectionProfile, ArrayList<Event> listdata, BaseRecyclerAdapter.ItemClickListener<Event> itemClickListener) {
        super(listdata, itemClickListener);
        this.connectionProfile = connectionProfile;
        // The profile is dereferenced here, so a null profile throws. The fragment guards against
        // this before constructing the adapter.
        groupHolder = ResourceHelper.u(R.string.connection_groups, connectionProfile.getFirstName());

        // This instance belongs to the adapter. unbindAdapter closes it, after which the results
        // queried from it can no longer be used.
        realm = Realm.getDefaultInstance();
        realmMyEventsHolder = RealmInteractorImpl.getLastResult(
                realm,
                RealmMyEvents.class
        );

        // The initial fill runs before the listener is attached, because the listener only reports
        // later changes.
        assignMyEventList(realmMyEventsHolder);

        realmMyEventsHolder.addChangeListener(new RealmChangeListener<RealmResults<RealmMyEvents>>() {
            @Override
            public void onChange(@NonNull RealmResults<RealmMyEvents> RealmMyEventResult) {
                Logger.a(TAG, "onChange() called with: realmMyEventsHolder = [" + RealmMyEventResult + "]");

                assignMyEventList(RealmMyEventResult);
            }
        });
    }

    private synchronized void assignMyEventList(RealmResults<RealmMyEvents> realmMyEventsHolder) {
        myJoinedEventList.clear();

        if (ListUtils.n(realmMyEventsHolder)) {
            // Only the last record is used. When that record or its event list is null, the joined
            // list stays empty after the clear above.
            RealmMyEvents latest = realmMyEventsHolder.last();
            if (latest != null) {
                List<Event> realmEventList = latest.getEvents();
                if (realmEventList != null) {
                    // The events are copied into plain lists, so the adapter keeps its own copy
                    // rather than the live Realm list.
                    myJoinedEventList.addAll(new ArrayList<>(realmEventList));
                }
            }
        }

        // Runs even when the list ended up empty, so rows that depended on the old joined list are
        // refreshed.
        postNotifyDataSetChanged();
    }

    @Override
    protected int initViewHolderLayoutId(int viewType) {
        return R.layout.item_event_together;
    }

    @DrawableRes
    @Override
    protected int initEventPlaceholderDrawableRes() {
        return R.drawable.ic_placeholder_event_small;
    }

    @Override
    protected String initEventImageUrl(Event event) {
        return event.getPictureUrl();
    }

    @Override
    protected void loadUrl(ImageView rowHolderImage, String eventImage) {
        // The placeholder comes from initEventPlaceholderDrawableRes, so changing that drawable
        // also changes what shows while an image loads.
        GlideProvider.l(rowHolderImage.getContext(), eventImage, rowHolderImage, RequestOptions.placeholderOf(initEventPlaceholderDrawableRes()), GlideProvider.b());
    }

    @Override
    public void unbindAdapter() {
        // Listeners are removed before the Realm instance closes, while the results are still
        // valid, and the base unbind runs last.
        RealmInteractorImpl.removeAllChangeListeners(realmMyEventsHolder);
        RealmInteractorImpl.closeRealmInstance(realm);
        super.unbindAdapter();
    }


}
