/*
 * Shows an event's "what's up" feed as a horizontal, page-snapping carousel that the presenter
 * loads as soon as the view is created. Taps are routed by getWhatsUpType to a session detail, an
 * attendee profile dialog, an announcement link, a custom list item or the refer link. The Builder
 * creates the fragment and then sets the event id, timezone and subcomponent. initDagger injects
 * through that subcomponent, falling back to EventLandingFragment's static one. The presenter
 * calls back through the WhatsUpView methods to navigate, scroll to a card or open the
 * announcements page. checkAction picks a contact, connect or disconnect action for an attendee
 * from its flags.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListModule;
import com.zalviren.carbon.dagger.controller.home.events.customlist.CustomListSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.model.base.WhatsUpItem;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.announcements.AnnouncementsToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.whatsup.adapter.WhatsUpAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

public class WhatsUpFragment extends BaseListFragment<WhatsUpItem, RecyclerView, WhatsUpAdapter, WhatsUpView, WhatsUpPresenter> implements WhatsUpView {

    /**
     * Injected in initDagger and handed to the base class through initPresenter.
     */
    @Inject
    protected WhatsUpPresenter presenter;
    @BindView(R.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @Inject
    protected OpenUriProvider openUriProvider;
    @Inject
    protected CarbonTelemetryListener telemetry;

    /**
     * Supplied by the Builder, or filled lazily by getEventLandingSubComponent from
     * EventLandingFragment when it was left null.
     */
    private EventLandingSubComponent eventLandingSubComponent;
    private long eventId;
    private String timezone;
    /**
     * Starts false and becomes true on the first scroll state change, with nothing setting it
     * back. It is exposed through isScrolled().
     */
    private boolean isScrolled;

    @Override
    protected WhatsUpPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected WhatsUpAdapter initRecyclerAdapter() {
        // Every tap is sent to telemetry first, then dispatched on the item's type code. Each case
        // casts to the class that matches that code.
        return new WhatsUpAdapter(new BaseRecyclerAdapter.ItemClickListener<WhatsUpItem>() {
            @Override
            public void onItemClicked(final WhatsUpItem whatsUpItem) {
                Logger.debug(TAG, "onItemClicked() called with: whatsUpItem = [" + whatsUpItem + "]");
                telemetry.trackWhatsUpClick(whatsUpItem);
                switch (whatsUpItem.getWhatsUpType()) {
                    case 1:
                        Session session = (Session) whatsUpItem;
                        addFragmentToParent(parentBaseContainerId, new AgendaDetailToolbarFragment.Builder()
                                .agendaSubComponent(createAgendaSubComponent())
                                .session(session)
                                .timezone(timezone)
                                .eventId(eventId)
                                .build());
                        break;
                    case 2:
                        // Taps on attendees with an unknown profile do nothing. Otherwise the
                        // dialog's profile callback runs checkAction with this attendee, not with
                        // the profile it was given.
                        Attendee item = (Attendee) whatsUpItem;
                        Profile profile = item.getProfile();
                        if (!profile.isUnknown()) {
                            new ProfileDialogFragment.Builder().profile(profile)
                                    .attendeeId(item.getId())
                                    .eventId(eventId)
                                    .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
                                        @Override
                                        public void onItemClicked(Profile selectedProfile) {
                                            Logger.debug(TAG, "onItemClicked() called with: profile = [" + selectedProfile + "]");
                                            checkAction(item);
                                        }
                                    })
                                    .show();
                        }
                        break;
                    case 3:
                        Announcement announcement = (Announcement) whatsUpItem;
                        // Announcement handling is in executeAnnouncementOpening, which has its
                        // own telemetry and error fallback.
                        executeAnnouncementOpening(announcement);
                        break;
                    case 4:
                        Item item2 = (Item) whatsUpItem;
                        // ListItemHelper decides how the item opens. A custom detail page is
                        // pushed only when it delivers an item through the callback.
                        ListItemHelper.openItem(getBaseActivity(), openUriProvider, item2, new OnAsyncSetter<Item>() {
                            @Override
                            public void onObjectResult(Item listItem) {
                                addFragmentToParent(parentBaseContainerId, new CustomDetailToolbarFragment.Builder()
                                        .item(listItem)
                                        .customListSubComponent(createCustomListSubComponent())
                                        .timezone(timezone)
                                        .eventId(eventId)
                                        .build());
                            }
                        });
                        break;
                    case 5:
                        telemetry.trackAppRefer();
                        openUriProvider.openUrl(EventHelper.getReferUrl());
                        break;
                    // Types outside 1 to 5, such as the welcome card, are logged and ignored.
                    default:
                        Logger.debug(TAG, "onItemClicked: welcomeCardType and do nothing");
                        break;
                }
            }
        }, telemetry);
    }

    @Override
    public synchronized boolean updateItem(WhatsUpItem item, boolean notifyChange) {
        // After the base update, an empty adapter switches the layout to its no-data state. For
        // example, this happens when the update removes the last remaining card.
        boolean updateItem = super.updateItem(item, notifyChange);
        if (listadapter.getItemCount() < 1) {
            onNoDataState();
        }
        return updateItem;
    }

    @Override
    protected WhatsUpView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // Uses the getter rather than the field, so injection still works when the Builder was
        // given no subcomponent.
        getEventLandingSubComponent().inject(this);
    }

    private AgendaSubComponent createAgendaSubComponent() {
        // Builds a new agenda subcomponent from the static landing subcomponent on every session
        // tap.
        return EventLandingFragment.getEventLandingSubComponent().createAgendaSubComponent(new AgendaModule());
    }

    private CustomListSubComponent createCustomListSubComponent() {
        return EventLandingFragment.getEventLandingSubComponent().createCustomListSubComponent(new CustomListModule());
    }

    /**
     * Asks OpenUrlItemHelper to open the announcement's internal link. Depending on which callback
     * fires, either a custom detail or an agenda detail fragment is pushed. The subscription is
     * registered through addDisposable.
     */
    private synchronized void executeAnnouncementOpening(Announcement announcement) {
        telemetry.trackAnnouncementClick(announcement);
        addDisposable(OpenUrlItemHelper.openInternalLinkItem(getBaseActivity(), openUriProvider, announcement, new OnAsyncSetter<CustomDetailToolbarFragment>() {
                    @Override
                    public void onObjectResult(CustomDetailToolbarFragment item) {
                        addFragmentToParent(parentBaseContainerId, item);
                    }
                }, new OnAsyncSetter<AgendaDetailToolbarFragment>() {
                    @Override
                    public void onObjectResult(AgendaDetailToolbarFragment item) {
                        addFragmentToParent(parentBaseContainerId, item);
                    }
                }).subscribeWith(new WorkerDisposableCompletableObserver(this, true, false) {
                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, falls back to asking the presenter for
                        // the announcement page.
                        super.onError(e);
                        presenter.executeAnnouncementPage(announcement);
                    }
                })
        );
    }

    private EventLandingSubComponent getEventLandingSubComponent() {
        // Lazy fallback: a subcomponent set by the Builder is kept, and the static one is used
        // only when none was given.
        if (eventLandingSubComponent == null) {
            eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent();
        }
        return eventLandingSubComponent;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // The carousel gets no item decoration.
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_whats_up;
    }

    @Override
    protected int initLayoutManagerOrientation() {
        // Cards are laid out side by side and scroll horizontally.
        return OrientationHelper.HORIZONTAL;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        // PagerSnapHelper settles the list on one card per page. The listener flags isScrolled on
        // any state change, including dragging, settling and idle.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScrolled = true;
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isScrollToTop() {
        return true;
    }

    @Override
    public boolean isScrolled() {
        return isScrolled;
    }

    /**
     * The checks run in a fixed order. Own profile opens the editor, and an inactive attendee gets
     * a message dialog instead of a connection change. A friend, or a pending request the user
     * sent, is disconnected, and everything else is connected. For example, a pending request sent
     * by the other user falls through to addConnection.
     */
    protected void checkAction(AttendeeItem attendee) {
        Logger.debug(TAG, "checkAction() called with: attendee = [" + attendee + "]");
        KeyboardUtils.hideKeyboard(getBaseActivity());
        final Profile profile = attendee.getProfile();

        if (profile.isMyself()) {
            presenter.openMeWithEdit();

        } else if (!attendee.isActive()) {
            dialogManager.showDialog(new AlertDialogBuilder()
                    .title(ResourceHelper.getFormattedString(R.string.contact_holder, profile.getFirstName()))
                    .positiveButton(R.string.send)
                    .inputEnabled(true)
                    .cancelable(false)
                    .onEditTextInputPostListener(new ActionItem.OnEditTextInputPostListener() {
                        @Override
                        public void OnEditTextInputPost(final String s) {
                            Logger.debug(TAG, "OnEditTextInputPost() called with: input = [" + s + "]");
                            // Blank input sends nothing and only shows a snackbar error.
                            if (TextUtilsFrame.isNotEmpty(s)) {
                                presenter.contactAttendee(eventId, attendee.getId(), s);
                            } else {
                                showSnackbarError(R.string.contact_no_input_error);
                            }
                        }
                    })
                    .inputHint(ResourceHelper.getString(R.string.message_hint))
                    .onClickListener(new DialogInterface.OnClickListener() {
                        // The dialog button only logs; sending happens in the input listener
                        // above.
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            Logger.debug(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
                        }
                    })
            );

        } else if (attendee.isFriend()) {
            presenter.removeConnection(profile.getUserId());

        } else if (attendee.isPending() && attendee.isSourceMyself()) {
            presenter.removeConnection(profile.getUserId());

        } else {
            presenter.addConnection(profile.getUserId());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the feed with the event id the Builder set, once the base view setup has run.
        presenter.executeWhatsUp(eventId);
    }

    public void executeWhatsUp() {
        // Public refresh entry point. Any Throwable from the presenter is logged rather than
        // passed to the caller.
        try {
            presenter.executeWhatsUp(eventId);
        } catch (Throwable e) {
            Logger.e(TAG, "executeWhatsUp: ", e);
        }
    }

    @Override
    public void goToHome() {
        // Restarts HomeActivity with clearTask set.
        new HomeActivity.Builder().clearTask(true).start(getBaseActivity());
    }

    @Override
    public void goToSelectedPosition(int position) {
        // Out-of-range positions are ignored. With 3 cards, position 3 fails the check and nothing
        // scrolls.
        if (listadapter.getItemCount() > position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void openAnnouncementPage(long componentId, String timezone) {
        // Passes the eventLandingSubComponent field as stored, which the Builder or
        // getEventLandingSubComponent fills, together with the timezone the presenter supplied.
        addFragmentToParent(parentBaseContainerId, new AnnouncementsToolbarFragment.Builder()
                .eventLandingSubComponent(eventLandingSubComponent)
                .componentId(componentId)
                .timezone(timezone)
                .build()
        );
    }

    protected void setEventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
        this.eventLandingSubComponent = eventLandingSubComponent;
    }

    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }


    /**
     * Gathers the event values and applies them after CoreBuilder.build creates the fragment.
     * Unset values stay at 0 for eventId and null for the others.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, WhatsUpFragment> {
        private EventLandingSubComponent eventLandingSubComponent;
        private long eventId;
        private String timezone;

        public Builder eventHomeSubComponent(EventLandingSubComponent eventLandingSubComponent) {
            this.eventLandingSubComponent = eventLandingSubComponent;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        @Override
        protected Class<WhatsUpFragment> initClass() {
            return WhatsUpFragment.class;
        }

        @Override
        public WhatsUpFragment build() {
            // The base builder creates the instance; the setters run afterwards so they act on
            // that instance.
            WhatsUpFragment fragment = super.build();
            fragment.setEventLandingSubComponent(eventLandingSubComponent);
            fragment.setEventId(eventId);
            fragment.setTimezone(timezone);
            return fragment;
        }
    }
}
