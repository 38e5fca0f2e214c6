/*
 * Shows one component's announcements in a list under a toolbar titled with that component's name.
 * The builder supplies the component id, the timezone and optionally the event landing
 * subcomponent. initDagger injects the presenter. onViewCreated builds the adapter and asks the
 * presenter to load, and the presenter answers through fillAnnouncementList. A tapped row goes to
 * openAnnouncement, which records the tap and lets the link helper build a custom detail or agenda
 * detail fragment, which is then added over this page.
 */
package com.zalviren.carbon.view.home.pages.events.announcements;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.announcements.adapter.AnnouncementListAdapter;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The announcements of one component, newest first, post times in the event's timezone. A row with
 * a target opens it (item, session or link) over this page.
 */
public class AnnouncementsToolbarFragment extends BaseToolbarFragment<AnnouncementsToolbarView, AnnouncementsToolbarPresenter>
        implements AnnouncementsToolbarView {

    /**
     * Set by injection in initDagger; initPresenter hands this same instance to the base fragment,
     * so it is null until injection has run.
     */
    @Inject
    protected AnnouncementsToolbarPresenter presenter;
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;

    /**
     * Given by the builder or, when the builder gave none, taken from the event landing page in
     * initDagger.
     */
    private EventLandingSubComponent eventLandingSubComponent;
    /**
     * Stays 0 when the builder is never given a component id; ComponentHelper then finds no
     * component and the page shows no data.
     */
    private long componentId;
    /**
     * Handed to the adapter as is, so rows format post times in this zone; it is null when the
     * builder got no timezone.
     */
    private String timezone;
    /**
     * Created in onViewCreated; fillAnnouncementList relies on it already existing.
     */
    private AnnouncementListAdapter adapter;

    @Override
    protected void initDagger() {
        super.initDagger();
        // The builder's subcomponent wins; the static one from the event landing page is only a
        // fallback.
        if (eventLandingSubComponent == null) {
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent();
        }
        eventLandingSubComponent.inject(this);
    }

    @Override
    protected AnnouncementsToolbarPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected AnnouncementsToolbarView initBaseView() {
        return this;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_announcements_toolbar;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // Needs the fragment's view, so it can only be called once the view has been created.
        return getView().findViewById(R.id.multi_state_layout_announcements);
    }

    @Override
    protected int initNavigationIconRes() {
        // Sets the back button's spoken description as a side effect, so toolbar must already
        // exist when this runs.
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected String initToolbarTitle() {
        Component component = ComponentHelper.getComponent(componentId);
        // A component id that ComponentHelper doesn't know gives a null title instead of an
        // exception.
        return component != null ? component.getName() : null;
    }

    @Override
    public void onNavigationClick() {
        super.onNavigationClick();
        // After the base handling, the tap acts like the system back button.
        activityBackPress();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter gets the timezone as it stands now, so the builder must set it before the
        // view is created.
        adapter = new AnnouncementListAdapter(new BaseRecyclerAdapter.ItemClickListener<Announcement>() {
            @Override
            public void onItemClicked(Announcement announcement) {
                openAnnouncement(announcement);
            }
        }, timezone, telemetry);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_announcements);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The recycler and adapter are in place before the base setup and before the load starts.
        // The presenter's answer therefore always finds an adapter to swap into.
        super.onViewCreated(view, savedInstanceState);
        // The presenter may answer at once with the no-data state when the component is unknown,
        // or later on the main thread with the list.
        presenter.executeAnnouncementList(componentId);
    }

    @Override
    public void fillAnnouncementList(ArrayList<Announcement> announcementList) {
        // Rows are swapped before the state changes, so the content state never shows the previous
        // list.
        adapter.swapItems(announcementList);
        // Zero announcements shows the no-data state, even though the adapter was still emptied.
        if (announcementList.isEmpty()) {
            onNoDataState();
        } else {
            onContentState();
        }
    }

    /**
     * Opens the announcement's target in the container this page is in.
     */
    private void openAnnouncement(Announcement announcement) {
        // The tap is recorded before opening starts, so it counts even when opening then fails.
        telemetry.trackAnnouncementClick(announcement);
        // The returned completable is subscribed here and registered with addDisposable. Either
        // detail fragment is added with getId(), the container holding this fragment, so it is
        // placed over the announcements.
        addDisposable(OpenUrlItemHelper.openInternalLinkItem(getBaseActivity(), openUriProvider, announcement,
                new OnAsyncSetter<CustomDetailToolbarFragment>() {
                    @Override
                    public void onObjectResult(CustomDetailToolbarFragment fragment) {
                        addFragmentToParent(getId(), fragment);
                    }
                }, new OnAsyncSetter<AgendaDetailToolbarFragment>() {
                    @Override
                    public void onObjectResult(AgendaDetailToolbarFragment fragment) {
                        addFragmentToParent(getId(), fragment);
                    }
                }).subscribeWith(new WorkerDisposableCompletableObserver(this, true)));
    }

    /**
     * Collects the three page arguments and copies them onto the fragment right after the base
     * builder creates it.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, AnnouncementsToolbarFragment> {
        private EventLandingSubComponent eventLandingSubComponent;
        private long componentId;
        private String timezone;

        @Override
        protected Class<AnnouncementsToolbarFragment> initClass() {
            return AnnouncementsToolbarFragment.class;
        }

        @Override
        public AnnouncementsToolbarFragment build() {
            // The base builder creates the fragment first; the fields below are then written on
            // that instance directly.
            AnnouncementsToolbarFragment fragment = super.build();
            fragment.eventLandingSubComponent = eventLandingSubComponent;
            fragment.componentId = componentId;
            fragment.timezone = timezone;
            return fragment;
        }

        public Builder eventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
            this.eventLandingSubComponent = eventLandingSubComponent;
            return this;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }
    }
}
