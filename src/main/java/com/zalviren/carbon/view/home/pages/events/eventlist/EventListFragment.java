package com.zalviren.carbon.view.home.pages.events.eventlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.list.adapter.BaseEventListAdapter;
import com.zalviren.carbon.view.home.pages.events.search.adapter.TogetherEventListViewHolder;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's events tab: the signed-in user's events; a tap opens the event's landing over the tab.
 */
public class EventListFragment extends BaseFragment<EventListView, EventListPresenter> implements EventListView {

    private EventListPresenter presenterEventList;
    private EventAdapter adapter;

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
        adapter = new EventAdapter(new BaseRecyclerAdapter.ItemClickListener<Event>() {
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

    /**
     * My events, one row each (picture and name); a tap goes to the click listener.
     */
    private static class EventAdapter extends BaseEventListAdapter<TogetherEventListViewHolder> {

        EventAdapter(BaseRecyclerAdapter.ItemClickListener<Event> itemClickListener) {
            super(new ArrayList<>(), itemClickListener);
        }

        @Override
        protected TogetherEventListViewHolder initViewHolder(ViewGroup parent, int viewType) {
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
