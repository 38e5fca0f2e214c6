/*
 * Loads a profile's accounts from Realm through the AccountInteractor. It copies them into a list,
 * sorts them by AccountHelper's order value and hands them to the view. The Realm instance lives
 * from attachView to detachView. A change listener on the latest query results re-runs the load
 * when the stored accounts change. Listeners on those results are removed before each reload, on
 * detach, and when a RemoveChangeListenerEvent arrives.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.accountlist;

import androidx.annotation.NonNull;

import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.account.AccountInteractor;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Function;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

public class ProfileAccountListPresenterImpl
        extends BaseListFragmentPresenterImpl<Account, ProfileAccountListView>
        implements ProfileAccountListPresenter {

    /**
     * Supplies the Realm query for a profile's accounts; given through the constructor.
     */
    private final AccountInteractor accountInteractor;

    //Realm
    private Realm realm;
    /**
     * Results of the latest query. Only these results have their listeners removed, on reload,
     * detach or the event.
     */
    private RealmResults<Account> accountRealmResults;

    public ProfileAccountListPresenterImpl(AccountInteractor accountInteractor) {
        this.accountInteractor = accountInteractor;
    }

    @Override
    public void attachView(ProfileAccountListView view, CompositeDisposable masterDisposable) {
        //Open the realm before attaching the view
        realm = Realm.getDefaultInstance();

        // executeProfileAccountList passes this realm to the interactor and to the copy step, so
        // it is opened before the base attach.
        super.attachView(view, masterDisposable);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Listeners are taken off the results before the realm they belong to is closed.
        RealmInteractorImpl.removeAllChangeListeners(accountRealmResults);
        RealmInteractorImpl.closeRealmInstance(realm);

        super.detachView(retainInstance);
    }

    //******************************************************************************************************************************************
    //  Execute
    //******************************************************************************************************************************************

    @Override
    public void executeProfileAccountList(long profileId) {
        // Clearing the previous results' listeners first keeps one listener active at a time.
        // Without it, each reload, including one started by the listener itself, would stack
        // another listener.
        RealmInteractorImpl.removeAllChangeListeners(accountRealmResults);

        addDisposable(accountInteractor.getProfileAccountList(realm, profileId)
                .flatMap((Function<RealmResults<Account>, SingleSource<ArrayList<Account>>>) realmResults -> {
                    // Kept so a later reload, detachView or the event can remove this listener.
                    accountRealmResults = realmResults;

                    // Reload the list whenever the stored accounts change
                    realmResults.addChangeListener(new RealmChangeListener<RealmResults<Account>>() {
                        @Override
                        public void onChange(@NonNull RealmResults<Account> realmResults) {
                            // Re-runs the whole query for the same profile id. That run removes
                            // this listener and attaches a new one to the fresh results.
                            executeProfileAccountList(profileId);
                        }
                    });

                    // The view receives an ArrayList built from the results rather than the
                    // RealmResults themselves.
                    return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, realmResults));
                })
                .subscribeWith(new WorkerDisposableSingleObserver<ArrayList<Account>>(view, true) {
                    @Override
                    public void onSuccess(ArrayList<Account> accounts) {
                        super.onSuccess(accounts);

                        // Ascending by order value, and Collections.sort is stable, so accounts
                        // with equal values keep their query order. For example, order values 3,
                        // 1, 2 end up as 1, 2, 3.
                        Collections.sort(accounts, (o1, o2) -> Integer.compare(AccountHelper.getOrderValue(o1.getTypeId()), AccountHelper.getOrderValue(o2.getTypeId())));
                        ProfileAccountListPresenterImpl.this.view.fillItemList(accounts);
                    }
                }));
    }

    /**
     * Runs for each RemoveChangeListenerEvent delivered through Guava's event bus. It stops
     * reloads on data changes until executeProfileAccountList is called again.
     */
    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.log(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");

        RealmInteractorImpl.removeAllChangeListeners(accountRealmResults);
    }
}
