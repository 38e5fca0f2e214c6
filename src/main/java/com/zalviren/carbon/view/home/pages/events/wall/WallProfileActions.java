package com.zalviren.carbon.view.home.pages.events.wall;

import com.zalviren.carbon.model.event.OpenMePageWithEditEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.realm.Realm;

import java.util.concurrent.TimeUnit;

/**
 * The actions the wall's screens (list, post detail, comments) offer on a post's or comment's
 * author: add or remove the connection, send a message, edit my own profile. Each returns the
 * work to add to the presenter's disposables (null when nothing runs).
 */
public class WallProfileActions {

    private final ConnectionInteractor connectionInteractor;
    private final AttendeeInteractor attendeeInteractor;

    public WallProfileActions(ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
        this.connectionInteractor = connectionInteractor;
        this.attendeeInteractor = attendeeInteractor;
    }

    public Disposable addConnection(BaseView view, long userId) {
        return connectionInteractor.addConnection(userId).subscribeWith(new WorkerDisposableSingleObserver<>(view, true));
    }

    /**
     * A stored connection is removed at the backend; without one only the attendee's
     * interaction state changes. A failed local change asks the user to try again.
     */
    public Disposable removeConnection(BaseView view, long userId, Runnable onNotChanged) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (ConnectionHelper.getConnectionByUserId(realm, userId) != null) {
                return connectionInteractor.removeConnection(userId)
                        .subscribeWith(new WorkerDisposableCompletableObserver(view, true));
            }
            if (!AttendeeHelper.updateConnectionInteract(realm, BasePresenterImpl.getEventBusManager(), userId)) {
                onNotChanged.run();
            }
            return null;
        }
    }

    public Disposable contactAttendee(BaseView view, long eventId, long attendeeId, String message) {
        return attendeeInteractor.contact(eventId, attendeeId, message)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true));
    }

    /**
     * Inside HomeActivity the Me page opens at once in edit mode; elsewhere home is started first.
     */
    public Disposable openMeWithEdit(BaseView view, BaseActivity activity, Runnable goToHome) {
        EventBusManager bus = BasePresenterImpl.getEventBusManager();
        if (activity instanceof HomeActivity) {
            bus.post(new OpenMePageWithEditEvent());
            return null;
        }
        return Completable.create(emitter -> {
                    goToHome.run();
                    emitter.onComplete();
                })
                .concatWith(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        bus.post(new OpenMePageWithEditEvent());
                    }
                });
    }
}
