/*
 * Builds the agenda list of one component and keeps it current. executeFetchingSessionList records
 * the component id, then runs executeListTask. That task reads the component's sessions and every
 * stored meeting from Realm, puts the meetings among the start-time headers, and gives the
 * finished list to the view on the main thread. A join request goes through the session interactor
 * and ends as an UpdateSessionEvent. The @Subscribe handlers below turn these events into a
 * single-row update, or into a full rebuild when a meeting changes.
 */
package com.zalviren.carbon.view.home.pages.events.agenda.base;

import androidx.annotation.Nullable;

import com.google.common.eventbus.Subscribe;
import com.zalviren.carbon.model.entity.ConflictedSessionHolder;
import com.zalviren.carbon.model.entity.Meeting;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.event.UpdateMeetingEvent;
import com.zalviren.carbon.model.event.UpdateSessionEvent;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The agenda of one component: its stored sessions, ordered, with a header before each start
 * time. Joining goes to the backend; the answer (or the failed row) is posted as an
 * UpdateSessionEvent, which every list showing the session takes.
 */
public class BaseAgendaListPresenterImpl<V extends BaseAgendaListView> extends BaseListFragmentPresenterImpl<Session, V>
        implements BaseAgendaListPresenter<V> {

    /**
     * Sends join requests to the backend.
     */
    private final SessionInteractor sessionInteractor;
    private final OpenUriProvider openUriProvider;
    /**
     * Holds 0 until executeFetchingSessionList sets it. Until then, both the Realm query and the
     * event filter match component 0.
     */
    private long componentId;

    public BaseAgendaListPresenterImpl(SessionInteractor sessionInteractor, OpenUriProvider openUriProvider) {
        this.sessionInteractor = sessionInteractor;
        this.openUriProvider = openUriProvider;
    }

    @Override
    public void executeFetchingSessionList(long componentId, String timezone) {
        // The id is stored before the task runs, so this first load and every later rebuild after
        // a meeting event query the same component.
        this.componentId = componentId;
        executeListTask();
    }

    @Override
    public void executeListTask() {
        // The Realm instance is obtained asynchronously. Everything inside flatMap runs before the
        // result is moved to the main thread.
        addDisposable(RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm -> {
                    ArrayList<Session> sessions = new ArrayList<>(RealmInteractorImpl.copyArrayListProperties(realm,
                            realm.where(Session.class).equalTo("componentId", componentId).findAll()));
                    // my meetings join the list by start time, with no header of their own (the
                    // adapter shows them by day alone): each goes before the first later header
                    ArrayList<Session> meetings = new ArrayList<>();
                    // The meetings are taken without any componentId filter, and each is converted
                    // to a Session so it can share the list.
                    for (Meeting meeting : realm.where(Meeting.class).findAll()) meetings.add(Session.fromMeeting(meeting));
                    // Each meeting is inserted just ahead of the same first later header. So
                    // meetings with the same start time keep the order orderSessionList gives
                    // them.
                    SessionHelper.orderSessionList(meetings);
                    return SessionHelper.getSessionListAsStarterHeader(sessions).map(list -> {
                        for (Session meeting : meetings) {
                            int index = 0;
                            // Example: the list holds a 9:00 header and its rows, then an 11:00
                            // header. A 10:00 meeting passes the 9:00 header and its rows (not
                            // type 1) and stops at the 11:00 header. A meeting later than every
                            // header lands at the end. One earlier than the first header lands at
                            // index 0. The scan restarts at 0 for each meeting.
                            while (index < list.size() && (list.get(index).getListItemType() != 1
                                    || list.get(index).getStartTime() <= meeting.getStartTime())) index++;
                            list.add(index, meeting);
                        }
                        return list;
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<ArrayList<Session>>(view) {
                    @Override
                    public void onSuccess(ArrayList<Session> sessions) {
                        super.onSuccess(sessions);
                        // The view receives the whole rebuilt list on the main thread, because of
                        // the observeOn above.
                        view.fillItemList(sessions);
                    }
                }));
    }

    @Override
    public void openLiveData(long eventId, Session session) {
        // Opening the stream is left to SessionHelper. The observer is built with the view and the
        // flag true, as the detail screen's is.
        addDisposable(SessionHelper.openLiveData(openUriProvider, session)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
    }

    @Override
    public void openReplayData(long eventId, Session session) {
        addDisposable(SessionHelper.openReplayData(openUriProvider, session)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
    }

    /**
     * Asks for the opposite of the session's join status; a refusal shows its message.
     */
    @Override
    public void updateJoinStatus(long eventId, Session session, @Nullable ReminderOption reminderOption) {
        // The target state is computed from the session at the moment of the call. For example, a
        // joined session sends false.
        boolean newJoinStatus = !SessionHelper.isJoined(session);
        // When no reminder was chosen, null is sent as the reminder value.
        Integer reminderValue = reminderOption != null ? reminderOption.getValue() : null;
        addDisposable(sessionInteractor
                .updateJoinStatusJsonApi(eventId, session.getComponentId(), session.getId(), newJoinStatus, reminderValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new FrameSingleObserver<Session>() {
                    @Override
                    public void onSuccess(Session updated) {
                        super.onSuccess(updated);
                        // The answer is not applied here directly. It reaches this list, and every
                        // other subscriber, only through the bus.
                        eventBusManager.post(new UpdateSessionEvent(updated));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the joining flag and posting the session as it was lets every
                        // list redraw the row in its state before the request.
                        session.setJoining(false);
                        eventBusManager.post(new UpdateSessionEvent(session));
                        // A conflict answer carries the overlapping sessions: they are shown in
                        // the conflict dialog, as the search's join does.
                        if (e instanceof OnPurposeException && ((OnPurposeException) e).getData() instanceof ConflictedSessionHolder) {
                            OnPurposeException onPurposeException = (OnPurposeException) e;
                            view.showSessionConflictDialog(onPurposeException.getTitle(), onPurposeException.getMessage(),
                                    ((ConflictedSessionHolder) onPurposeException.getData()).getConflictedSessionList());
                        } else view.showSnackbarError(e.getMessage());
                    }
                }));
    }

    /**
     * A meeting changed (a realtime MEETING update): the list is built again.
     */
    @Subscribe
    public void handleUpdateMeetingEvent(UpdateMeetingEvent updateMeetingEvent) {
        // The rebuild runs only while a view is attached. It reads Realm again for the stored
        // componentId.
        if (view != null) executeListTask();
    }

    @Subscribe
    public void handleUpdateSessionEvent(UpdateSessionEvent updateSessionEvent) {
        Session session = updateSessionEvent.getObject();
        // Updates for sessions of other components are ignored, so events posted for other agendas
        // or from the detail screen leave this list untouched.
        if (view != null && session.getComponentId() == componentId) {
            // a session row of the list (headers are the other type)
            session.setListItemType(2);
            // isRemoved is passed to the view as its refresh argument.
            view.updateItem(session, updateSessionEvent.isRemoved());
        }
    }
}
