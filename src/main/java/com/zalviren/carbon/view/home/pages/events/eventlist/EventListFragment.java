package com.zalviren.carbon.view.home.pages.events.eventlist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.eventlist.adapter.BaseEventListAdapter;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's events tab: the signed-in user's events; a tap opens the event's landing over the tab.
 */
public class EventListFragment extends BaseFragment<EventListView, EventListPresenter> implements EventListView {

    private EventListPresenter presenterEventList;
    private BaseEventListAdapter adapter;

    @Override
    protected void initDagger() {
        presenterEventList = new EventListPresenterImpl(HomeActivity.getHomeControllerComponent().eventInteractor());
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
        RecyclerView recyclerView = view.findViewById(R.id.recycler_event_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseEventListAdapter(new BaseEventListAdapter.ItemClickListener<Event>() {
            @Override
            public void onItemClicked(Event item) {
                presenterEventList.onEventClick(item);
            }
        });
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        presenterEventList.loadMyEvents();
    }

    @Override
    public void showEvents(List<Event> events) {
        adapter.swapItems(new ArrayList<>(events));
    }

    @Override
    public void openEventLanding(long eventId) {
        addFragmentToParent(R.id.frame_home_events, new EventLandingFragment.Builder().eventId(eventId).build());
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, EventListFragment> {
        @Override
        protected Class<EventListFragment> initClass() {
            return EventListFragment.class;
        }
    }
}
