/*
 * Shows the events tab as three lists, upcoming, featured and past, plus a search field, and
 * forwards each user action to an EventListPresenterImpl that it builds itself. The presenter
 * pushes lists back through the EventListView methods, and each method swaps a fresh copy into the
 * matching adapter. The featured and past headers hide when their list is empty. A tap goes to the
 * presenter, which chooses between opening the event and asking for a code. A long tap on an
 * upcoming or past row asks to leave, and removeEvent then drops that event from those two lists.
 */
package com.zalviren.carbon.view.home.pages.events.eventlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.list.adapter.BaseEventListAdapter;
import com.zalviren.carbon.view.home.pages.events.search.adapter.TogetherEventListViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Home's events tab: a search field, the signed-in user's upcoming events, the featured events and
 * the user's past events; a tap opens my event's landing over the tab or asks another's code, a long
 * tap on my event offers to leave it.
 */
public class EventListFragment extends BaseFragment<EventListView, EventListPresenter> implements EventListView {

    /**
     * Built in initDagger and returned by initPresenter, so the base class and this fragment use
     * the same presenter.
     */
    private EventListPresenter presenterEventList;
    private EventAdapter adapter;
    private EventAdapter featuredAdapter;
    private EventAdapter pastAdapter;
    private TextView textFeaturedEvents;
    private TextView textPastEvents;

    @Override
    protected void initDagger() {
        // Not injected: the interactor comes from the home activity's component and telemetry from
        // the app component.
        presenterEventList = new EventListPresenterImpl(HomeActivity.getHomeControllerComponent().eventInteractor(),
                CarbonApp.getInstance().getAppComponent().telemetry());
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_event_list;
    }

    @Override
    protected EventListView initBaseView() {
        return this;
    }

    @Override
    protected EventListPresenter initPresenter() {
        return presenterEventList;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return getView().findViewById(R.id.multi_state_layout_event_list);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // One listener serves all three lists; the presenter tells my events apart from others.
        BaseRecyclerAdapter.ItemClickListener<Event> onEventClick = new BaseRecyclerAdapter.ItemClickListener<Event>() {
            @Override
            public void onItemClicked(Event item) {
                presenterEventList.onEventClick(item);
            }
        };
        // Upcoming and past rows take a long tap to leave; featured rows pass null and get no long
        // tap.
        adapter = new EventAdapter(onEventClick, this::showExitEventDialog);
        featuredAdapter = new EventAdapter(onEventClick, null);
        pastAdapter = new EventAdapter(onEventClick, this::showExitEventDialog);
        initRecyclerView(view.findViewById(R.id.recycler_event_list), adapter);
        initRecyclerView(view.findViewById(R.id.recycler_featured_event_list), featuredAdapter);
        initRecyclerView(view.findViewById(R.id.recycler_past_event_list), pastAdapter);
        textFeaturedEvents = view.findViewById(R.id.text_featured_events);
        textPastEvents = view.findViewById(R.id.text_past_events);
        ((SearchView) view.findViewById(R.id.search_view_event_list)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenterEventList.search(query);
                // Returning true marks the submit as handled; only submitting a query starts a
                // search.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field sends the empty query, which the presenter turns into a
                // reload of my events. Typing does nothing.
                if (newText.isEmpty()) {
                    presenterEventList.search(newText);
                }
                return false;
            }
        });
        // Adapters and headers exist before the base setup and the first load, so the show methods
        // always find them.
        super.onViewCreated(view, savedInstanceState);
        presenterEventList.loadMyEvents();
    }

    private void initRecyclerView(RecyclerView recyclerView, EventAdapter eventAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(eventAdapter);
    }

    @Override
    public void showEvents(List<Event> events) {
        // Copied into a new ArrayList, so the adapter never holds the list the presenter passed.
        adapter.swapItems(new ArrayList<>(events));
    }

    @Override
    public void showFeaturedEvents(List<Event> events) {
        featuredAdapter.swapItems(new ArrayList<>(events));
        // The featured header hides when the list is empty, e.g. during a search, which sends an
        // empty featured list.
        textFeaturedEvents.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPastEvents(List<Event> events) {
        pastAdapter.swapItems(new ArrayList<>(events));
        textPastEvents.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEventCodeDialog(Event event) {
        // The code entered in the dialog joins this same event.
        EventHelper.showEventCodeDialog(event, code -> presenterEventList.joinEvent(event, code));
    }

    @Override
    public void showCodeError(String title, String message) {
        EventHelper.showCodeError(dialogManager, title, message);
    }

    private void showExitEventDialog(Event event) {
        // The first listener leaves the event; the second only closes the dialog.
        EventHelper.showExitEventDialog(dialogManager, event,
                (dialog, which) -> presenterEventList.leaveEvent(event), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void removeEvent(Event event) {
        // The featured list is skipped, since only upcoming and past rows offer leaving.
        for (EventAdapter eventAdapter : new EventAdapter[]{adapter, pastAdapter}) {
            ArrayList<Event> events = new ArrayList<>(eventAdapter.getItemList());
            // Matches by id rather than by instance, so every row with that id goes; an absent
            // event leaves the list as it was.
            events.removeIf(item -> item.getId() == event.getId());
            eventAdapter.swapItems(events);
        }
    }

    /**
     * Events, one row each (picture and name); a tap goes to the click listener, a long tap to the
     * long click listener when there is one.
     */
    private static class EventAdapter extends BaseEventListAdapter<TogetherEventListViewHolder> {

        /**
         * Null for the featured adapter.
         */
        private final Consumer<Event> onLongClick;

        EventAdapter(BaseRecyclerAdapter.ItemClickListener<Event> itemClickListener, Consumer<Event> onLongClick) {
            super(new ArrayList<>(), itemClickListener);
            this.onLongClick = onLongClick;
        }

        @Override
        public void onBindViewHolder(@NonNull TogetherEventListViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Event event = itemList.get(position);
            // The check gives the same result for every row of one adapter, so a recycled holder
            // never keeps a listener it should not have.
            if (onLongClick != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    onLongClick.accept(event);
                    // Returning true consumes the long press.
                    return true;
                });
            }
        }

        @Override
        protected TogetherEventListViewHolder initViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout from initViewHolderLayoutId, which is the same row layout for
            // every view type.
            return new TogetherEventListViewHolder(inflateHolderView(parent, initViewHolderLayoutId(viewType)));
        }

        @Override
        protected int initViewHolderLayoutId(int viewType) {
            return R.layout.item_event_together;
        }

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
            // The small event placeholder goes in as Glide's placeholder option, shown until the
            // picture has loaded.
            GlideProvider.l(rowHolderImage.getContext(), eventImage, rowHolderImage,
                    RequestOptions.placeholderOf(initEventPlaceholderDrawableRes()), GlideProvider.b());
        }
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, EventListFragment> {
        @Override
        protected Class<EventListFragment> initClass() {
            return EventListFragment.class;
        }
    }
}
