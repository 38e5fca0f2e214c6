/*
 * Shared base for attendee list screens in an event. Its Builder builds the fragment and then
 * pushes the event id, timezone, starting attendee list and agenda detail subcomponent into it.
 * Row and add-button clicks become presenter lookups, and presenter callbacks come back to open a
 * contact dialog, a profile pop-up, connection detail or the home screen. Lists are ordered
 * through AttendeeHelper.orderList both when set from the Builder and when fillItemList receives
 * them. Attendee updates from elsewhere patch the first matching item in the adapter's whole list
 * and can switch the screen to its no-data state.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailModule;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailSubComponent;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.BaseAttendeeAdapter;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The type parameters bind the item, adapter, view and presenter to one attendee type, so
 * presenter results can be handed straight to the adapter.
 */
public abstract class BaseAttendeeListFragment<
        AttendeeType extends AttendeeItem,
        AttendeeAdapterType extends BaseAttendeeAdapter<AttendeeType>,
        AttendeeListViewType extends BaseAttendeeListView<AttendeeType>,
        AttendeeListPresenterType extends BaseAttendeeListPresenter<AttendeeType, AttendeeListViewType>>
        extends BasePaginatedListFragment<
        AttendeeType,
        RecyclerView,
        AttendeeAdapterType,
        AttendeeListViewType,
        AttendeeListPresenterType>
        implements BaseAttendeeListView<AttendeeType> {

    /**
     * Must be injected before any row click, since itemClickListener uses it unconditionally.
     */
    @Inject
    protected CarbonTelemetryListener telemetry;

    @BindView(R.id.multi_state_layout)
    protected MultiStateFrameLayout multiStateFrameLayout;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    /**
     * Replaced wholesale by setAttendeeList; it starts empty, so it is never null before the
     * Builder runs.
     */
    protected ArrayList<AttendeeType> attendeeList = new ArrayList<>();

    /**
     * Stays 0 until the Builder sets it, and that value is sent with tracking and presenter calls.
     */
    protected long eventId;
    protected String timezone;

    /**
     * May be null after build; getAgendaDetailSubComponent creates and caches one on first use.
     */
    protected AgendaDetailSubComponent agendaDetailSubComponent;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_attendee_list;
    }


    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    /**
     * The one-argument form always sorts.
     */
    protected void setAttendeeList(ArrayList<AttendeeType> attendeeList) {
        setAttendeeList(attendeeList, true);
    }

    protected void setAttendeeList(ArrayList<AttendeeType> attendeeList, boolean sort) {
        // Keeps the given list reference and passes that same list to prepareList.
        this.attendeeList = attendeeList;
        if (sort) {
            prepareList(attendeeList);
        }
    }

    /**
     * prepares the given attendee list by sorting it
     */
    protected void prepareList(ArrayList<AttendeeType> attendeeList) {
        AttendeeHelper.orderList(attendeeList);
    }

    /**
     * A row click tracks the event and attendee ids; a friend then goes to a connection-detail
     * lookup, and anyone else goes to an action lookup with the flag true.
     */
    protected final BaseRecyclerAdapter.ItemClickListener<AttendeeType> itemClickListener = new BaseRecyclerAdapter.ItemClickListener<AttendeeType>() {

        @Override
        public void onItemClicked(AttendeeType item) {
            Logger.a(TAG, "onItemClicked() called item with: item = [" + item + "]");
            KeyboardUtils.a(getBaseActivity());
            telemetry.trackAttendeeClick(eventId, item.getId());
            if (item.isFriend()) {
                presenter.findConnectionForDetail(item);
            } else {
                presenter.findItemForAction(item, eventId, true);
            }
        }
    };

    /**
     * Runs the same action lookup as a non-friend row click, but with the flag false.
     */
    protected final BaseRecyclerAdapter.ItemClickListener<AttendeeType> addClickListener = new BaseRecyclerAdapter.ItemClickListener<AttendeeType>() {

        @Override
        public void onItemClicked(AttendeeType item) {
            Logger.a(TAG, "onAddClicked() called with: item = [" + item + "]");
            presenter.findItemForAction(item, eventId, false);
        }
    };

    @Override
    public boolean isPageFetchingActive() {
        // Always false, so this fragment never reports page fetching as active.
        return false;
    }

    @Override
    public synchronized boolean updateItem(AttendeeType item, boolean autoSort) {
        // After a sorted update that leaves no item-type rows, for example when the last attendee
        // was filtered out, the no-data state is shown.
        boolean updated = super.updateItem(item, autoSort);
        if (updated && autoSort && listadapter.getItemCountAsItemType() < 1) {
            onNoDataState();
        }
        return updated;
    }

    @Override
    public void updateAttendee(AttendeeItem attendee, boolean autoSort) {
        try {
            // Iterates over a copy, so updateItem can change the adapter's own list without
            // disturbing this loop.
            ArrayList<AttendeeItem> attendees = new ArrayList<>(listadapter.getWholeItemList());

            for (int i = 0, length = attendees.size(); i < length; i++) {
                AttendeeItem thisAttendee = attendees.get(i);
                // The default match compares getId values with ==, and subclasses can override the
                // rule.
                if (!checkMatchesOnAttendeeUpdate((AttendeeType) thisAttendee, attendee)) continue;

                // Only the status is carried over, and only when both sides are Attendee;
                // otherwise the local item is passed on unchanged.
                if (thisAttendee instanceof Attendee && attendee instanceof Attendee) {
                    Attendee me = (Attendee) thisAttendee;
                    me.setStatus(((Attendee) attendee).getStatus());
                }

                updateItem((AttendeeType) thisAttendee, autoSort);
                // Stops at the first match, so later items with the same id are not updated.
                break;
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateAttendee: ", e);
        }
    }

    protected boolean checkMatchesOnAttendeeUpdate(AttendeeType localAttendee, AttendeeItem compareAttendee) {
        return localAttendee.getId() == compareAttendee.getId();
    }

    @Override
    public void checkAction(AttendeeItem attendee) {
        Logger.a(TAG, "checkAction() called with: attendee = [" + attendee + "]");
        KeyboardUtils.a(getBaseActivity());

        Profile profile = attendee.getProfile();

        // Your own profile opens edit, an inactive attendee gets a message dialog, and an active
        // one has their connection toggled.
        if (profile.isMyself()) {
            presenter.openMeWithEdit();
        } else if (!attendee.isActive()) {
            ActionItem.OnEditTextInputPostListener listener = new ActionItem.OnEditTextInputPostListener() {

                @Override
                public void OnEditTextInputPost(String value) {
                    Logger.a(TAG, "OnEditTextInputPost() called with: input = [" + value + "]");
                    // The message is sent only when TextUtilsFrame.n accepts the input; otherwise
                    // an error snackbar is shown instead.
                    if (TextUtilsFrame.n(value)) {
                        presenter.contactAttendee(eventId, attendee.getId(), value);
                    } else showSnackbarError(R.string.contact_no_input_error);
                }
            };

            // Cancelling only logs; nothing is sent.
            DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.a(TAG, "onClick() called with: dialog = [" + dialog + "], which = [" + which + "]");
                }
            };

            // The title names the attendee by first name and the positive button uses the send
            // string; the input listener, message hint and cancel listener are attached here.
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder()
                    .N(ResourceHelper.u(R.string.contact_holder, profile.getFirstName()))
                    .J(R.string.send)
                    .n(true)
                    .r(false)
                    .D(listener)
                    .l(ResourceHelper.t(R.string.message_hint))
                    .G(cancelClickListener);

            dialogManager.showDialog(alertDialogBuilder);
        } else {
            // Friends and requests you sent yourself are removed; anything else, such as a pending
            // request from the other person, leads to addConnection.
            if (attendee.isFriend()) {
                presenter.removeConnection(profile.getUserId());
            } else if (attendee.isPending() && attendee.isSourceMyself()) {
                presenter.removeConnection(profile.getUserId());
            } else {
                presenter.addConnection(profile.getUserId());
            }
        }
    }

    @Override
    public void goToHome() {
        new HomeActivity.Builder()
                .clearTask(true)
                .start(getBaseActivity());
    }

    @Override
    public void openUserDialog(AttendeeItem item, long attendeeId) {
        new ProfileDialogFragment.Builder()
                .profile(item.getProfile())
                .attendeeId(attendeeId)
                .eventId(this.eventId)
                .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {

                    @Override
                    public void onItemClicked(Profile profile) {
                        Logger.a(TAG, "onItemClicked() called with: profile = [" + profile + "]");
                        // Uses the item passed to openUserDialog, not the clicked Profile, and the
                        // flag false, the same as the add button.
                        BaseAttendeeListFragment.this.presenter.findItemForAction(item, BaseAttendeeListFragment.this.eventId, false);
                    }
                })
                .show();
    }

    @Override
    public void openConnectionDetail(long connectionId) {
        // The detail screen gets a new connections subcomponent and this screen's timezone, and is
        // added to the parent container.
        ConnectionDetailToolbarFragment connectionDetail = new ConnectionDetailToolbarFragment.Builder()
                .parentBaseContainerId(parentBaseContainerId)
                .connectionId(connectionId)
                .connectionsSubComponent(createConnectionsSubComponent())
                .timezone(timezone)
                .build();
        addFragmentToParent(parentBaseContainerId, connectionDetail);
    }

    private ConnectionsSubComponent createConnectionsSubComponent() {
        // Each call creates a new subcomponent; nothing is cached.
        return HomeActivity.getHomeControllerComponent().createConnectionsSubComponent(new ConnectionsModule());
    }

    @Override
    public synchronized void fillItemList(ArrayList<AttendeeType> attendeeList) {
        // Sorting happens before the base class fills the adapter, so the rows arrive already
        // ordered.
        prepareList(attendeeList);
        super.fillItemList(attendeeList);
    }

    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    protected void setAgendaDetailSubComponent(AgendaDetailSubComponent agendaDetailSubComponent) {
        this.agendaDetailSubComponent = agendaDetailSubComponent;
    }

    protected final AgendaDetailSubComponent getAgendaDetailSubComponent() {
        // Built once and cached, which requires EventLandingFragment's subcomponent to exist at
        // the first call.
        if (agendaDetailSubComponent == null) {
            agendaDetailSubComponent = EventLandingFragment.getEventLandingSubComponent()
                    .createAgendaSubComponent(new AgendaModule())
                    .createAgendaDetailSubComponent(new AgendaDetailModule());
        }

        return agendaDetailSubComponent;
    }

    public abstract static class Builder<
            AttendeeType extends AttendeeItem,
            BuilderType extends Builder<AttendeeType, BuilderType, ?>,
            AttendeeListFragmentType extends BaseAttendeeListFragment<AttendeeType, ?, ?, ?>>
            extends BaseFragment.CoreBuilder<BuilderType, AttendeeListFragmentType> {

        private AgendaDetailSubComponent agendaDetailSubComponent;
        /**
         * Defaults to an empty list, so build hands the fragment null only if a caller passes
         * null.
         */
        private ArrayList<AttendeeType> attendeeList = new ArrayList<>();
        private long eventId;
        private String timezone;

        public BuilderType agendaDetailSubComponent(AgendaDetailSubComponent agendaDetailSubComponent) {
            this.agendaDetailSubComponent = agendaDetailSubComponent;
            // The unchecked cast relies on each subclass declaring itself as BuilderType.
            return (BuilderType) this;
        }

        public BuilderType attendeeList(ArrayList<AttendeeType> attendeeList) {
            this.attendeeList = attendeeList;
            return (BuilderType) this;
        }

        public BuilderType eventId(long eventId) {
            this.eventId = eventId;
            return (BuilderType) this;
        }

        public BuilderType timezone(String timezone) {
            this.timezone = timezone;
            return (BuilderType) this;
        }

        @Override
        public AttendeeListFragmentType build() {
            // The values are applied after the base build creates the fragment; the one-argument
            // setAttendeeList sorts the Builder's list.
            AttendeeListFragmentType attendeeListFragment = super.build();
            attendeeListFragment.setAgendaDetailSubComponent(agendaDetailSubComponent);
            attendeeListFragment.setAttendeeList(attendeeList);
            attendeeListFragment.setEventId(eventId);
            attendeeListFragment.setTimezone(timezone);
            return attendeeListFragment;
        }
    }
}
