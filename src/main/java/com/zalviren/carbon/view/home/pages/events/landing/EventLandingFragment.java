/*
 * Builds an opened event's landing screen. After wiring, it fetches the event's components, sorts
 * them by order value into a clickable list, and then loads the whole event to add a banner
 * carousel and What's Up cards in child containers. Row taps and component-open bus events both go
 * through openComponent. openComponent maps a component type to a screen pushed onto the home
 * events container, or to an external URL or stream. The static subcomponent is shared with the
 * event pages. The bus registration and loading popup made during view setup are undone in
 * onDestroyView.
 */
package com.zalviren.carbon.view.home.pages.events.landing;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.provider.enums.ComponentType;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.view.home.pages.events.attendeelist.AttendeeListFragment;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.event.OpenComponentDetailEvent;
import com.zalviren.carbon.provider.enums.ComponentType;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.provider.widget.EventLoadingPopupWindow;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.wall.list.WallListFragment;
import com.zalviren.carbon.view.home.pages.events.agenda.AgendaListFragment;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.banner.BannersFragment;
import com.zalviren.carbon.view.home.pages.events.landing.search.GlobalSearchToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.lobby.LobbyFragment;
import com.zalviren.carbon.view.home.pages.events.whatsup.WhatsUpFragment;
import com.zalviren.carbon.view.home.pages.events.followus.FollowUsFragment;
import com.zalviren.carbon.view.home.pages.events.qr.QrItemFragment;
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.CustomComponentListFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.videoRoomList.VideoRoomListFragment;
import com.zalviren.carbon.view.home.pages.events.map.maplist.MapListToolbarFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.function.Consumer;

import com.google.common.eventbus.Subscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The landing screen of an opened event: one entry per component of the event, in the event's
 * order. It holds the event's subcomponent that the event's pages take; it stays null until the
 * landing builds it.
 */
public class EventLandingFragment extends BaseFragment<BaseView, BasePresenter> implements BaseView {

    /**
     * Static, so event pages reach it through getEventLandingSubComponent without holding this
     * fragment. Every initDagger call replaces it, so with several landings the one wired last is
     * returned.
     */
    private static EventLandingSubComponent eventLandingSubComponent;

    /**
     * Written by Builder.build right after the base builder creates the instance. Every load,
     * search and screen opened from here uses this id.
     */
    private long eventId;
    private EventInteractor eventInteractor;
    private OpenUriProvider openUriProvider;
    /**
     * Replaced on every showEventLoadingPopup call, so dismissal and the banners fragment's getter
     * both see only the popup stored last.
     */
    private EventLoadingPopupWindow eventLoadingPopupWindow;
    /**
     * Built with the instance, before any view exists. A row tap calls back into openComponent
     * through the method reference.
     */
    private final ComponentAdapter adapter = new ComponentAdapter(this::openComponent);

    /**
     * Returns null until some landing's initDagger has run.
     */
    public static EventLandingSubComponent getEventLandingSubComponent() {
        return eventLandingSubComponent;
    }

    @Override
    protected void initDagger() {
        // The interactor and URI provider come from the home controller component, and a fresh
        // landing subcomponent is created from it here.
        eventInteractor = HomeActivity.getHomeControllerComponent().eventInteractor();
        openUriProvider = HomeActivity.getHomeControllerComponent().openUriProvider();
        eventLandingSubComponent = HomeActivity.getHomeControllerComponent().createEventLandingSubComponent();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_event_landing;
    }

    @Override
    protected BaseView initBaseView() {
        return this;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // Found through getView(), so this only works once the fragment's view exists.
        return getView().findViewById(R.id.multi_state_layout_event_landing);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_event_landing_components);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Search opens in the home events container over the landing, not inside it, carrying this
        // event's id and its timezone from EventHelper.
        view.findViewById(R.id.image_event_landing_search).setOnClickListener(v ->
                addFragmentToParent(R.id.frame_home_events, new GlobalSearchToolbarFragment.Builder()
                        .parentBaseContainerId(R.id.frame_home_events)
                        .eventId(eventId)
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .build()));
        // Needed for handleOpenComponentDetailEvent to receive bus posts. It is matched by the
        // unregister in onDestroyView.
        BasePresenterImpl.getEventBusManager().register(this);
        // The loading state shows until the component fetch answers.
        onLoadState();
        addDisposable(eventInteractor.getComponents(eventId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(components -> {
                    // The emitted list is copied before sorting, so it is never reordered in
                    // place. For example, order values 3, 1, 2 are listed as 1, 2, 3. List.sort is
                    // stable, so equal order values keep the order in which they were emitted.
                    ArrayList<Component> sorted = new ArrayList<>(components);
                    sorted.sort(Comparator.comparingInt(Component::getOrderValue));
                    adapter.swapItems(sorted);
                    // An empty result shows the no-data state and any other shows the content, but
                    // both go on to loadEvent.
                    if (sorted.isEmpty()) {
                        onNoDataState();
                    } else {
                        onContentState();
                    }
                    // Runs only when the component fetch succeeds. A fetch error shows a snackbar,
                    // and banners and cards are then never added.
                    loadEvent();
                }, e -> showSnackbarError(e.getMessage())));
    }

    /**
     * Loads the whole event (detail, banners, each component's content), then puts the banner
     * carousel (home layout "banners") and the What's Up cards above the components, once.
     */
    private void loadEvent() {
        // The popup appears before the request starts. doFinally closes it whether the load
        // succeeds, fails or is disposed.
        showEventLoadingPopup();
        addDisposable(eventInteractor.loadEventCompletely(eventId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissEventLoadingPopup)
                .subscribe(event -> {
                    // Any child fragment already present means banners or cards were added by an
                    // earlier run, so a repeated load adds nothing.
                    if (!getChildFragmentManager().getFragments().isEmpty()) {
                        return;
                    }
                    // Banners are added only when the home layout is exactly "banners". Calling
                    // equals on the literal also handles a null layout, which skips them.
                    if ("banners".equals(event.getHomeLayout())) {
                        addFragment(R.id.frame_event_landing_banners, new BannersFragment.Builder()
                                .parentBaseContainerId(R.id.frame_home_events)
                                .eventId(eventId)
                                .onEventLoadingPopupGetter(new OnAsyncGetter<EventLoadingPopupWindow, Void>() {
                                    @Override
                                    public EventLoadingPopupWindow onGet() {
                                        return eventLoadingPopupWindow;
                                    }
                                })
                                .build());
                    }
                    // The What's Up cards are added for every home layout and receive the shared
                    // landing subcomponent.
                    addFragment(R.id.frame_event_landing_whats_up, new WhatsUpFragment.Builder()
                            .parentBaseContainerId(R.id.frame_home_events)
                            .eventHomeSubComponent(eventLandingSubComponent)
                            .eventId(eventId)
                            .timezone(EventHelper.getEventTimezone(eventId))
                            .build());
                }, e -> showSnackbarError(e.getMessage())));
    }

    /**
     * A progress popup over the landing while the whole event loads.
     */
    private void showEventLoadingPopup() {
        // A new popup on each call, wrapping a bare progress bar, sized to its content.
        eventLoadingPopupWindow = new EventLoadingPopupWindow();
        eventLoadingPopupWindow.setContentView(new ProgressBar(getContext()));
        eventLoadingPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        eventLoadingPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the fragment's view and centred with no offset, so the view must exist at
        // this point.
        eventLoadingPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    private void dismissEventLoadingPopup() {
        // Null only before the first showEventLoadingPopup. This method is reached from both
        // doFinally and onDestroyView, so it can run twice for one popup.
        if (eventLoadingPopupWindow != null) {
            eventLoadingPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops bus deliveries once the view is gone. The popup anchored to this view is closed
        // here too.
        BasePresenterImpl.getEventBusManager().unregister(this);
        dismissEventLoadingPopup();
        super.onDestroyView();
    }

    /**
     * The banner carousel and the What's Up cards are content: back does not pop them.
     */
    @Override
    public int initBackStackCountLimitOnBackPress() {
        // The limit equals the current child back stack size.
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * Opens a component's screen over the landing by its type (a link or a stream opens outside); a type
     * without a screen opens nothing.
     */
    private void openComponent(Component component) {
        // The component's type id picks the target. Most types push a screen onto the home events
        // container, on top of the landing.
        switch (component.getTypeId()) {
            case ComponentType.ATTENDEES:
                // Only the attendee and announcement screens receive the landing subcomponent.
                addFragmentToParent(R.id.frame_home_events, new AttendeeListFragment.Builder()
                        .componentId(component.getId())
                        .eventLandingSubComponent(eventLandingSubComponent)
                        .parentBaseContainerId(R.id.frame_home_events)
                        .eventId(eventId)
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .build());
                break;
            // List items and sponsors share the custom component list screen.
            case ComponentType.LIST_ITEMS:
            case ComponentType.SPONSORS:
                addFragmentToParent(R.id.frame_home_events, new CustomComponentListFragment.Builder()
                        .componentId(component.getId())
                        .eventId(eventId)
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .build());
                break;
            case ComponentType.MAPS:
                addFragmentToParent(R.id.frame_home_events, new MapListToolbarFragment.Builder()
                        .eventId(eventId)
                        .componentId(component.getId())
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .build());
                break;
            // Whether session reminders are on is read from the component through ComponentHelper
            // and passed to the agenda.
            case ComponentType.SCHEDULE:
                addFragmentToParent(R.id.frame_home_events, new AgendaListFragment.Builder()
                        .componentId(component.getId())
                        .eventId(eventId)
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .isSessionReminderEnabled(ComponentHelper.isSessionReminderEnabled(component))
                        .parentBaseContainerId(R.id.frame_home_events)
                        .build());
                break;
            case ComponentType.ANNOUNCEMENTS:
                addFragmentToParent(R.id.frame_home_events, new AnnouncementsToolbarFragment.Builder()
                        .eventLandingSubComponent(eventLandingSubComponent)
                        .componentId(component.getId())
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .build());
                break;
            case ComponentType.WALL:
                addFragmentToParent(R.id.frame_home_events, new WallListFragment.Builder()
                        .parentBaseContainerId(R.id.frame_home_events)
                        .eventId(eventId)
                        .componentId(component.getId())
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .build());
                break;
            // Lobby, social accounts and QR receive only the event and component ids, with no
            // timezone.
            case ComponentType.LOBBY:
                addFragmentToParent(R.id.frame_home_events, new LobbyFragment.Builder()
                        .eventId(eventId)
                        .componentId(component.getId())
                        .build());
                break;
            case ComponentType.SOCIAL_ACCOUNTS:
                addFragmentToParent(R.id.frame_home_events, new FollowUsFragment.Builder()
                        .eventId(eventId)
                        .componentId(component.getId())
                        .build());
                break;
            // Opens no screen here: it fetches the web item and hands its URL to the URI provider.
            // A failed fetch shows a snackbar.
            case ComponentType.WEB_ITEM:
                addDisposable(eventInteractor.getWebItem(eventId, component.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(webItem -> openUriProvider.openUrl(webItem.getUrl()), e -> showSnackbarError(e.getMessage())));
                break;
            case ComponentType.QR:
                addFragmentToParent(R.id.frame_home_events, new QrItemFragment.Builder()
                        .eventId(eventId)
                        .componentId(component.getId())
                        .build());
                break;
            case ComponentType.LIVE_STREAM:
                // the component's live stream in the player, as the agenda's join-live opens a session's
                addDisposable(eventInteractor.getLiveStream(eventId, component.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapCompletable(liveStream -> SessionHelper.openStreamItem(openUriProvider, liveStream))
                        .subscribeWith(new WorkerDisposableCompletableObserver(this, true)));
                break;
            case ComponentType.VIDEO_ROOMS:
                // The only screen here that takes the component's name, as its title.
                addFragmentToParent(R.id.frame_home_events, new VideoRoomListFragment.Builder()
                        .componentId(component.getId())
                        .title(component.getName())
                        .eventId(eventId)
                        .timezone(EventHelper.getEventTimezone(eventId))
                        .parentBaseContainerId(R.id.frame_home_events)
                        .build());
                break;
            // Any type id not matched above opens nothing and shows no message.
            default:
                break;
        }
    }

    /**
     * A push about a component of this event (e.g. its sessions removed) opens the component's screen.
     */
    @Subscribe
    public void handleOpenComponentDetailEvent(OpenComponentDetailEvent openComponentDetailEvent) {
        // Resolved by id through ComponentHelper. A missing component, or one of another event, is
        // ignored, so only the landing of that component's own event reacts.
        Component component = ComponentHelper.getComponent(openComponentDetailEvent.getComponentId());
        if (component != null && component.getEventId() == eventId) {
            // Guava's EventBus calls subscribers on the posting thread, so the open is moved to
            // the main thread for the fragment transaction.
            runOnMainThread(() -> openComponent(component));
        }
    }

    /**
     * A static nested class keeps no implicit link to the landing; its only route back is the
     * click consumer.
     */
    private static class ComponentAdapter extends BaseRecyclerAdapter<Component, ComponentViewHolder> {
        private final Consumer<Component> onComponentClick;

        ComponentAdapter(Consumer<Component> onComponentClick) {
            this.onComponentClick = onComponentClick;
        }

        @Override
        protected ComponentViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
            return new ComponentViewHolder(inflateHolderView(viewGroup, R.layout.item_event_landing_component));
        }

        @Override
        public void onBindViewHolder(@NonNull ComponentViewHolder holder, int position) {
            // The row layout's root must be a TextView, as the cast assumes. The listener is set
            // again on every bind, so a recycled row opens the component it now shows.
            Component component = itemList.get(position);
            ((TextView) holder.itemView).setText(component.getName());
            holder.itemView.setOnClickListener(v -> onComponentClick.accept(component));
        }
    }

    private static class ComponentViewHolder extends BaseRecyclerViewHolder {
        ComponentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds the landing for one event; the id goes into the field after the base builder creates
     * the fragment.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, EventLandingFragment> {

        private long eventId;

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        @Override
        protected Class<EventLandingFragment> initClass() {
            return EventLandingFragment.class;
        }

        @Override
        public EventLandingFragment build() {
            EventLandingFragment fragment = super.build();
            fragment.eventId = eventId;
            return fragment;
        }
    }
}
