/*
 * Loads the Profile of the current session from Realm, pushes it to MeToolbarView, and keeps it
 * updated. attachView opens a Realm instance, reads the SessionManager results and registers a
 * change listener on them, then takes the last session manager and loads its profile
 * asynchronously. Each later change runs that chain again and also replaces the profile's accounts
 * with the account list read from Realm. realm and sessionManagerList are shared by these chains,
 * the listener, detachView and the event handlers. Two event-bus handlers turn edit mode on in the
 * view and remove the listeners.
 */
package com.zalviren.carbon.view.home.pages.me;

import androidx.annotation.NonNull;

import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.event.OpenEditModeInMePageEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.apache.commons.beanutils.BeanUtils;

public class MeToolbarPresenterImpl extends BaseToolbarFragmentPresenterImpl<MeToolbarView>
        implements MeToolbarPresenter {

    /**
     * Opened in attachView and closed in detachView. Both interactor calls in this class read from
     * it.
     */
    private Realm realm;
    /**
     * Kept so the change listener can be removed on detach or when a RemoveChangeListenerEvent
     * arrives.
     */
    private RealmResults<SessionManager> sessionManagerList;

    private final UserInteractor userInteractor;
    private final AccountInteractor accountInteractor;

    public MeToolbarPresenterImpl(UserInteractor userInteractor,
                                  AccountInteractor accountInteractor) {
        this.userInteractor = userInteractor;
        this.accountInteractor = accountInteractor;
    }

    @Override
    public void attachView(@NonNull MeToolbarView view, @NonNull CompositeDisposable compositeDisposable) {
        // Must be set before the chain below runs, because fetchSessionManagerList passes it to
        // the interactor.
        realm = Realm.getDefaultInstance();

        super.attachView(view, compositeDisposable);

        // The first load sends the profile as it is returned. Only the change-listener path merges
        // in the account list.
        this.addDisposable(fetchSessionManagerList()
                .flatMap(sessionManagers -> getSessionManager(sessionManagers))
                .flatMap(sessionManager -> sessionManager.getProfileAsync())
                .subscribeWith(new UserUpdateSingleObserver()));
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Listeners are removed while the Realm is still open, and then the instance is closed.
        RealmInteractorImpl.removeAllChangeListeners(sessionManagerList);
        RealmInteractorImpl.closeRealmInstance(realm);

        super.detachView(retainInstance);
    }

    /**
     * @dev observer
     */
    private class UserUpdateSingleObserver extends WorkerDisposableSingleObserver<Profile> {

        public UserUpdateSingleObserver() {
            super(view, true);
        }

        /**
         * Runs the base success handling first and then gives the profile to the view.
         */
        @Override
        public void onSuccess(Profile profile) {
            super.onSuccess(profile);

            view.updateProfileView(profile);
        }
    }

    /**
     * @dev helpers
     */

    // copy the given user profile with its AccountList
    // then return the updated profile
    private Single<Profile> checkProfileAccountList(Profile profile) {
        return accountInteractor.getProfileAccountList(realm, profile.getId())
                .map(ArrayList::new)
                .flatMap(accountList -> {
                    final Profile newProfile = new Profile();

                    // BeanUtils.copyProperties takes the destination first, so newProfile receives
                    // profile's properties. Its checked exceptions are thrown inside the lambda
                    // and reach the observer as an error.
                    BeanUtils.copyProperties(newProfile, profile);
                    newProfile.setAccounts(accountList);

                    return Single.just(newProfile);
                });
    }

    // fetching list of SessionManager and listening to its changes
    private Single<RealmResults<SessionManager>> fetchSessionManagerList() {
        return userInteractor.getSession(realm)
                .map(sessionManagers -> {
                    // Saved here because the listener can only be removed later through this
                    // field.
                    sessionManagerList = sessionManagers;

                    sessionManagers.addChangeListener(new RealmChangeListener<RealmResults<SessionManager>>() {
                        @Override
                        public void onChange(@NonNull RealmResults<SessionManager> results) {
                            Logger.a(TAG, "onChange() called with: sessionManagers = [" + results + "]");

                            // Each change adds a new chain to the disposables. If the results grow
                            // from one manager to two, the chain uses the second one.
                            MeToolbarPresenterImpl.this.addDisposable(getSessionManager(results)
                                    .flatMap(sessionManager -> sessionManager.getProfileAsync())
                                    .flatMap(profile -> checkProfileAccountList(profile))
                                    .subscribeWith(new UserUpdateSingleObserver()));
                        }
                    });

                    return sessionManagerList;
                });
    }

    private Single<SessionManager> getSessionManager(RealmResults<SessionManager> sessionManagers) {
        // Emits the last session manager. It fails with a NullPointerException "Session is null"
        // when ListUtils.n rejects the results or when last() returns null.
        return Single.create(emitter -> {
            if(ListUtils.n(sessionManagers)) {
                final SessionManager sessionManager = sessionManagers.last();

                if(sessionManager != null) {
                    emitter.onSuccess(sessionManager);
                    return;
                }
            }

            emitter.onError(new NullPointerException("Session is null"));
        });
    }

    /**
     * @dev event bus handlers
     */
    @Subscribe
    protected synchronized void handleOpenEditModeInMePageEvent(OpenEditModeInMePageEvent openEditModeInMePageEvent) {
        Logger.a(TAG, "handleOpenEditModeInMePageEvent() called with: openEditModeInMePageEvent = [" +
                openEditModeInMePageEvent + "]");

        // Forwarded without a check, because the view ignores the request when edit mode is
        // already on.
        view.openEditMode();
    }

    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.a(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" +
                removeChangeListenerEvent + "]");

        // Stops later changes from reloading the profile. The Realm stays open, and chains that
        // are already running are not disposed.
        RealmInteractorImpl.removeAllChangeListeners(sessionManagerList);
    }
}
