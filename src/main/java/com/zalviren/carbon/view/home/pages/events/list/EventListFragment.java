/*
 * Connects an event list fragment to its layout. postCreateView finds the RecyclerView and the
 * multi-state frame layout by id before it hands the view to the base list fragment. The base list
 * fragment gets its list from initRecyclerView. EventListBuilder adds no members; it only limits
 * CoreBuilder's type parameters to event list fragments.
 */
package com.zalviren.carbon.view.home.pages.events.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.view.home.pages.events.list.adapter.BaseEventListAdapter;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * A list of events: the layout holds the list (recycler_event_list) in a multi-state layout
 * (multi_state_frame_layout); subclasses give the adapter, presenter and layout.
 */
public abstract class EventListFragment<A extends BaseEventListAdapter<?>, V extends BaseListFragmentView<Event>,
        P extends BaseListFragmentPresenter> extends BaseListFragment<Event, RecyclerView, A, V, P> {

    /**
     * Set only in postCreateView, so initRecyclerView returns null if the base class asks for the
     * list before that.
     */
    private RecyclerView recyclerEventList;

    @Override
    protected View postCreateView(View view) {
        recyclerEventList = view.findViewById(R.id.recycler_event_list);
        // Assigns the inherited field, not a local, so the base class sees the layout once
        // super.postCreateView runs.
        multiStateFrameLayout = view.findViewById(R.id.multi_state_frame_layout);
        return super.postCreateView(view);
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerEventList;
    }

    public abstract static class EventListBuilder<B extends EventListBuilder<B, F>, F extends EventListFragment<?, ?, ?>>
            extends BaseFragment.CoreBuilder<B, F> {
    }
}
