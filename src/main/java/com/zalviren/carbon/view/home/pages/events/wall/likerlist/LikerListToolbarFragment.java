/*
 * A Builder carries the post detail subcomponent plus the component and post ids onto the fragment
 * instance. initDagger then uses that subcomponent to fill presenter, and onViewCreated configures
 * the toolbar before asking the presenter for the likers of eventId, componentId and postId.
 * Paging, the list and the adapter's behaviour come from the attendee list base classes. This
 * class only supplies the layout, view, presenter and adapter through their init hooks.
 */
package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailSubComponent;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BasePaginatedAttendeeAdapter;
import com.zalviren.carbon.view.home.pages.events.attendeelist.paginated.BasePaginatedAttendeeListFragment;

import javax.inject.Inject;

/**
 * The people who liked one wall post, page by page, as attendee rows under a toolbar with a back
 * arrow. Opened from the post detail's like line over the post detail.
 */
public class LikerListToolbarFragment
        extends BasePaginatedAttendeeListFragment<MiniAttendee, BasePaginatedAttendeeAdapter<MiniAttendee>, LikerListView, LikerListPresenter>
        implements LikerListView {

    /**
     * Filled by wallPostDetailSubComponent.inject(this) in initDagger. initPresenter returns this
     * same reference, so it is null until injection has run.
     */
    @Inject
    protected LikerListPresenter presenter;

    /**
     * Set only by Builder.build(). A fragment built without it throws NullPointerException in
     * initDagger at the inject call.
     */
    private WallPostDetailSubComponent wallPostDetailSubComponent;
    /**
     * componentId and postId are copied in by Builder.build() and stay 0 if the builder was not
     * given them. They reach executePostLiker unchanged.
     */
    private long componentId;
    private long postId;

    @Override
    protected void initDagger() {
        super.initDagger();
        wallPostDetailSubComponent.inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_liker_list;
    }

    @Override
    protected LikerListView initBaseView() {
        return this;
    }

    @Override
    protected LikerListPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected BasePaginatedAttendeeAdapter<MiniAttendee> initRecyclerAdapter() {
        // timezone, attendeeList and both click listeners are inherited from the base fragment and
        // passed straight to the adapter.
        return new BasePaginatedAttendeeAdapter<>(timezone, attendeeList, itemClickListener, addClickListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain a Toolbar with the id toolbar; otherwise findViewById returns
        // null and setTitle throws.
        androidx.appcompat.widget.Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wall_liker_list_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        toolbar.setNavigationOnClickListener(v -> activityBackPress());
        // Runs on every view creation, so each new view starts a fresh liker request with the
        // inherited eventId and the builder's ids.
        presenter.executePostLiker(eventId, componentId, postId);
    }

    /**
     * Holds the three values until build(), which lets the base builder create the fragment and
     * then copies them onto it. Each setter returns this for chaining.
     */
    public static class Builder extends BasePaginatedAttendeeListFragment.Builder<MiniAttendee, Builder, LikerListToolbarFragment> {
        private WallPostDetailSubComponent wallPostDetailSubComponent;
        private long componentId;
        private long postId;

        @Override
        protected Class<LikerListToolbarFragment> initClass() {
            return LikerListToolbarFragment.class;
        }

        public Builder wallPostDetailSubComponent(WallPostDetailSubComponent wallPostDetailSubComponent) {
            this.wallPostDetailSubComponent = wallPostDetailSubComponent;
            return this;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder postId(long postId) {
            this.postId = postId;
            return this;
        }

        @Override
        public LikerListToolbarFragment build() {
            LikerListToolbarFragment fragment = super.build();
            fragment.wallPostDetailSubComponent = wallPostDetailSubComponent;
            fragment.componentId = componentId;
            fragment.postId = postId;
            return fragment;
        }
    }
}
