package com.zalviren.carbon.view.home.pages.events.agendadetail;

import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;

/**
 * Presenter of the session detail screen: it reads the session again from Realm when the screen
 * was recreated without it.
 */
public class AgendaDetailToolbarPresenterImpl extends BaseToolbarFragmentPresenterImpl<AgendaDetailToolbarView>
        implements AgendaDetailToolbarPresenter {

    @Override
    public void fetchSession(long sessionId) {
        addDisposable(Single.create((SingleOnSubscribe<Session>) emitter -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                Session session = RealmInteractorImpl.getAndCopyFromRealmById(realm, Session.class, sessionId);
                if (session != null) {
                    emitter.onSuccess(session);
                } else {
                    emitter.onError(new NullPointerException("Could not fetch session with id: " + sessionId));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Session>(view, true) {
                    @Override
                    public void onSuccess(Session session) {
                        super.onSuccess(session);
                        AgendaDetailToolbarPresenterImpl.this.view.updateSession(session);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AgendaDetailToolbarPresenterImpl.this.view.onBackPressed();
                    }
                }));
    }
}
