/*
 * Presenter for a paginated attendee list. It opens a Realm when the view attaches and closes it
 * on detach, and it loads the component for a given component id. Attendee actions are routed
 * either to the view (user dialog, action check, connection detail) or to network interactors,
 * whose results are handled by worker observers tied to the view. Methods annotated with
 * @Subscribe handle attendee and connection update events; attendee updates are debounced per item
 * before reaching the view. The realm field is valid only between attachView and detachView, so
 * every method that uses it must run in that window.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.event.OpenMePageWithEditEvent;
import com.zalviren.carbon.model.event.UpdateAttendeeEvent;
import com.zalviren.carbon.model.event.UpdateConnectionEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.base.paginated.BaseCarbonPaginatedListFragmentPresenterImpl;
import com.zalviren.carbon.view.home.HomeActivity;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.FrameCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;

import java.util.concurrent.TimeUnit;

public class BaseAttendeeListPresenterImpl<AttendeeType extends AttendeeItem, AttendeeListViewType extends BaseAttendeeListView<AttendeeType>> extends BaseCarbonPaginatedListFragmentPresenterImpl<AttendeeType, AttendeeListViewType> implements BaseAttendeeListPresenter<AttendeeType, AttendeeListViewType> {

    protected final EventInteractor eventInteractor;
    protected final AttendeeInteractor attendeeInteractor;
    protected final ConnectionInteractor connectionInteractor;

    /**
     * Stored so that refresh can call executeAttendeeList again with the same id.
     */
    protected long componentId;
    protected Component component;

    /**
     * Opened in attachView and closed in detachView; the helper lookups below query this instance.
     */
    protected Realm realm;

    public BaseAttendeeListPresenterImpl(EventInteractor eventInteractor, AttendeeInteractor attendeeInteractor,
                                         ConnectionInteractor connectionInteractor) {

        this.eventInteractor = eventInteractor;
        this.attendeeInteractor = attendeeInteractor;
        this.connectionInteractor = connectionInteractor;
    }

    @Override
    public void attachView(AttendeeListViewType view, CompositeDisposable disposable) {
        // Opened before super.attachView, so the instance already exists when the view becomes
        // attached.
        realm = Realm.getDefaultInstance();
        super.attachView(view, disposable);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Closed before super.detachView; any later use of realm in this presenter would hit a
        // closed instance.
        RealmInteractorImpl.closeRealmInstance(realm);
        super.detachView(retainInstance);
    }

    @Override
    public void executeAttendeeList(long componentId) {
        Logger.a(TAG, "executeAttendeeList() called with: componentId = [" + componentId + "]");
        // Switches the view to its content state, records the id and resolves the component from
        // the local Realm; no attendee fetch is started here.
        view.onContentState();
        this.componentId = componentId;
        component = ComponentHelper.getComponent(realm, componentId);
    }

    @Override
    public void findItemForAction(AttendeeItem item, long eventId, boolean isDialog) {
        Logger.a(TAG, "findItemForAction() called with: item = [" + item + "], eventId = [" + eventId + "], userDialog = [" + isDialog + "]");
        // Attendee and MiniAttendee items carry their own attendee id. Any other item is resolved
        // through its profile id to this event's attendee, and the id falls back to -1 when no
        // such attendee exists.
        if (item instanceof Attendee || item instanceof MiniAttendee) {
            continueWithAttendeeItem(item, item.getId(), isDialog);

        } else {
            Attendee attendee = AttendeeHelper.getEventAttendee(eventId, item.getProfile().getId());
            if (attendee != null)
                continueWithAttendeeItem(attendee, attendee.getId(), isDialog);

            else
                continueWithAttendeeItem(item, -1, isDialog);
        }
    }

    /**
     * A true isDialog opens the user dialog with the resolved id, which may be -1. Otherwise the
     * view is asked to check the action for the item.
     */
    private synchronized void continueWithAttendeeItem(AttendeeItem item, long id, boolean isDialog) {
        if (isDialog)
            view.openUserDialog(item, id);

        else
            view.checkAction(item);
    }

    @Override
    public void addConnection(long userId) {
        Logger.a(TAG, "addConnection() called with: userId = [" + userId + "]");
        // Added to the presenter's disposables so the request is tied to the presenter's
        // lifecycle. Success and failure are handled by the worker observer.
        addDisposable(
                connectionInteractor.addConnection(userId)
                        .subscribeWith(new WorkerDisposableSingleObserver<>(view, true))
        );
    }

    @Override
    public void contactAttendee(long sourceId, long targetId, String message) {
        addDisposable(
                attendeeInteractor.contact(sourceId, targetId, message)
                        .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // The success snackbar is shown only when the request completes;
                                // errors are left to the observer base class.
                                BaseAttendeeListPresenterImpl.this.view.showSnackbar(R.string.contact_success_message);
                            }
                        })
        );
    }

    @Override
    public void findConnectionForDetail(AttendeeType item) {
        Logger.a(TAG, "findConnectionForDetail() called with: item = [" + item + "]");
        // The id is null when the profile has no connection; in that case a retry error is shown
        // instead of opening the detail.
        Long connectionId = item.getProfile().getConnection() != null ? item.getProfile().getConnection().getId() : null;

        if (connectionId == null) {
            view.showSnackbarError(R.string.please_try_again);
            return;
        }
        view.openConnectionDetail(connectionId);
    }

    @Override
    public void removeConnection(long userId) {
        Logger.a(TAG, "removeConnection() called with: userId = [" + userId + "]");
        // Stays true when a network removal is started. Only the local path through
        // updateConnectionInteract can set it to false, and network failures are reported by the
        // observer, not by this flag.
        boolean succeeded = true;
        // A connection stored locally for this user means it exists on the server, so it is
        // removed there. Otherwise only the local interaction state is updated through the event
        // bus manager.
        if (ConnectionHelper.getConnectionByUserId(realm, userId) != null) {
            addDisposable(
                    connectionInteractor.removeConnection(userId)
                            .subscribeWith(new WorkerDisposableCompletableObserver(view, true))
            );

        } else
            succeeded = AttendeeHelper.updateConnectionInteract(realm, eventBusManager, userId);

        if (!succeeded) {
            view.showSnackbarError(R.string.please_try_again);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-runs with the stored id; before the first executeAttendeeList call this id is still
        // 0.
        executeAttendeeList(componentId);
    }

    /**
     * EVENTS
     */

    @Subscribe
    protected synchronized void handleUpdateAttendeeEvent(UpdateAttendeeEvent updateAttendeeEvent) {
        Logger.a(TAG, "handleUpdateAttendeeEvent() called with: updateAttendeeEvent = [" + updateAttendeeEvent + "]");
        // Debounces per attendee. Example: events for attendee 7 arrive at 0 ms and 200 ms. The
        // first sets lastUpdatedItemId to 7 and creates a new update disposable. The second sees
        // the same id, clears the pending timer and schedules a new one, so the view is updated
        // once, at about 700 ms.
        final AttendeeItem attendee = updateAttendeeEvent.getObject();

        if (attendee != null) {
            long attendeeId = attendee.getId();

            if (attendeeId != lastUpdatedItemId) {
                lastUpdatedItemId = attendeeId;
                createNextUpdateItemDisposable();

            } else
                clearUpdateItemDisposable();

            // The timer runs on the Android main thread, so updateAttendee and the view call
            // happen there.
            addUpdateItemDisposable(
                    Completable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribeWith(new FrameCompletableObserver() {
                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    BaseAttendeeListPresenterImpl.this.updateAttendee(attendee, updateAttendeeEvent.isRemoved());
                                }
                            })
            );
        }
    }

    protected synchronized void updateAttendee(AttendeeItem attendee, boolean isRemoved) {
        if (attendee != null) {
            try {
                // A banned attendee is passed to the view as removed. Exceptions thrown by the
                // view are logged and swallowed, so one failed update does not break event
                // handling.
                view.updateAttendee(attendee, isRemoved || attendee.isBanned());

            } catch (Exception e) {
                Logger.e(TAG, "updateAttendee: ", e);
            }
        }
    }

    @Subscribe
    protected synchronized void handleUpdateConnectionEvent(UpdateConnectionEvent updateConnectionEvent) {
        Logger.a(TAG, "handleUpdateConnectionEvent() called with: updateConnectionEvent = [" + updateConnectionEvent + "]");
        Connection connection = updateConnectionEvent.getObject();
        if (connection != null) {
            // The connection's user id identifies which attendee's local connection state is
            // updated.
            long userId = connection.getUser().getId();

            AttendeeHelper.updateConnectionInteract(realm, eventBusManager, userId);
        }
    }

    /**
     * Opens the Me page in edit mode, going to home first when not already there.
     */
    @Override
    public void openMeWithEdit() {
        if (view.getBaseActivity() instanceof HomeActivity) {
            eventBusManager.a(new OpenMePageWithEditEvent());

        } else {
            // The steps run in sequence: go home, wait 750 ms on the main thread, then post the
            // event, giving the home screen time to open before the event is sent.
            Completable.create(emitter -> {
                view.goToHome();
                emitter.onComplete();

            }).concatWith(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                    .concatWith(Completable.create(emitter -> {
                        eventBusManager.a(new OpenMePageWithEditEvent());
                        emitter.onComplete();

                    }))
                    .subscribe(new WorkerDisposableCompletableObserver(view, true));
        }
    }
}
